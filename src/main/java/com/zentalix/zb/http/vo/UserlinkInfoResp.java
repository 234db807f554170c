/*
 * One contact, used both as a row filled from the reply and as an entry of the mobiles list in
 * SendsmsReq and Sendsms_abReq. Its mobiles string can hold several |-separated numbers.
 */
package com.zentalix.zb.http.vo;

/** 联系人，mobiles 为以 | 分隔的号码 */
public class UserlinkInfoResp extends Resp {
	private int id;
	private String username;
	private String account;
	private String mobiles;
	private int schoolgroupid;
	private int usertype;
	/**
	 * transient keeps the UI selection out of Java serialization. The underscore-prefixed
	 * accessors break the getX/setX pattern, so select is not treated as a bean property.
	 */
	private transient boolean select;

	/** 界面选中标记，不作为属性保存 */
	public boolean _getSelect() {
		return select;
	}

	public void _setSelect(boolean select) {
		this.select = select;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getMobiles() {
		return mobiles;
	}

	public void setMobiles(String mobiles) {
		this.mobiles = mobiles;
	}

	public int getSchoolgroupid() {
		return schoolgroupid;
	}

	public void setSchoolgroupid(int schoolgroupid) {
		this.schoolgroupid = schoolgroupid;
	}

	public int getUsertype() {
		return usertype;
	}

	public void setUsertype(int usertype) {
		this.usertype = usertype;
	}
}
