/*
 * Data holder for one device-list row. It carries display fields, an expand flag, an online value
 * and the DevicelistResp it was built from.
 */
package com.zentalix.rock.safepus.adapter.bean;

import com.zentalix.zb.http.vo.DevicelistResp;

/** 设备列表项，type 0 分组，1 设备 */
public class DeviceAdapterBean {
	private int id;
	private String name;
	private int groupid;
	private int level;
	private int type;
	/**
	 * False by default, so a new row starts collapsed.
	 */
	private boolean expand;
	/**
	 * Kept as an int rather than a boolean, so callers compare it against numeric codes.
	 */
	private int isonline;
	private String groupName;
	/**
	 * Null until setResp is called.
	 */
	private DevicelistResp resp;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getGroupid() {
		return groupid;
	}

	public void setGroupid(int groupid) {
		this.groupid = groupid;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isExpand() {
		return expand;
	}

	public void setExpand(boolean expand) {
		this.expand = expand;
	}

	public int getIsonline() {
		return isonline;
	}

	public void setIsonline(int isonline) {
		this.isonline = isonline;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public DevicelistResp getResp() {
		return resp;
	}

	public void setResp(DevicelistResp resp) {
		this.resp = resp;
	}
}
