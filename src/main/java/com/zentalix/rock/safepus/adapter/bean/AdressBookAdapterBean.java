/*
 * Plain data holder for one address-book row. It carries expand, checked and right-button flags, a
 * list of child rows, and the UserlinkInfoResp it was built from. No field is tied to another:
 * child, expand and checked are all set separately by whoever builds the rows.
 */
package com.zentalix.rock.safepus.adapter.bean;

import java.util.ArrayList;
import java.util.List;
import com.zentalix.zb.http.vo.UserlinkInfoResp;

/** 通讯录列表项，type 0 分组，1 联系人 */
public class AdressBookAdapterBean {
	private int id;
	private String name;
	private int groupid;
	private int level;
	private int type;
	private boolean rightBtnVisible;
	/**
	 * Starts as an empty list, so getChild returns null only after setChild(null). setChild
	 * replaces the list object itself rather than copying into it.
	 */
	private List<AdressBookAdapterBean> child = new ArrayList<AdressBookAdapterBean>();
	private UserlinkInfoResp resp;
	private String groupName;
	private String phoneNumber;
	private boolean expand;
	private boolean checked;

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

	public boolean isRightBtnVisible() {
		return rightBtnVisible;
	}

	public void setRightBtnVisible(boolean rightBtnVisible) {
		this.rightBtnVisible = rightBtnVisible;
	}

	/**
	 * Returns the live list, so adding to it changes this row's children directly.
	 */
	public List<AdressBookAdapterBean> getChild() {
		return child;
	}

	public void setChild(List<AdressBookAdapterBean> child) {
		this.child = child;
	}

	public UserlinkInfoResp getResp() {
		return resp;
	}

	public void setResp(UserlinkInfoResp resp) {
		this.resp = resp;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public boolean isExpand() {
		return expand;
	}

	public void setExpand(boolean expand) {
		this.expand = expand;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
