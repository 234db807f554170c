/*
 * Bean filled by XmlHandler from one data element of a device list reply, with one setter per
 * child tag.
 */
package com.zentalix.zb.http.vo;

/** 设备列表应答，type 为设备类型(未设置时为空串) */
public class DevicelistResp extends Resp {
	private String id;
	private String name;
	private String groupid;
	/**
	 * Stays 0 when the tag is missing or empty, since XmlHandler turns empty numeric text into 0.
	 */
	private int isonline;
	private String type;
	private String conntype;
	private String device_username;
	private String device_password;
	private String ch;
	private String url;
	private String tutk_uid;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public int getIsonline() {
		return isonline;
	}

	public void setIsonline(int isonline) {
		this.isonline = isonline;
	}

	public String getType() {
		// Null becomes an empty string, so type can be compared directly.
		return type == null ? "" : type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getConntype() {
		return conntype;
	}

	public void setConntype(String conntype) {
		this.conntype = conntype;
	}

	public String getDevice_username() {
		return device_username;
	}

	/**
	 * A <device_username> tag reaches this setter. The underscore must match exactly, since only
	 * case is ignored.
	 */
	public void setDevice_username(String device_username) {
		this.device_username = device_username;
	}

	public String getDevice_password() {
		return device_password;
	}

	public void setDevice_password(String device_password) {
		this.device_password = device_password;
	}

	public String getCh() {
		return ch;
	}

	public void setCh(String ch) {
		this.ch = ch;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTutk_uid() {
		return tutk_uid;
	}

	public void setTutk_uid(String tutk_uid) {
		this.tutk_uid = tutk_uid;
	}
}
