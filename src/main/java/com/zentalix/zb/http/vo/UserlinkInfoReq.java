/*
 * Pages through contacts, narrowed by usertype, schoolgroupid and an optional key. Only key, a
 * String, can be left out; the four ints are always sent and default to 0.
 */
package com.zentalix.zb.http.vo;

/** 联系人列表请求(userlinkinfo) */
public class UserlinkInfoReq extends Req {
	private int usertype;
	private int schoolgroupid;
	private String key;
	private int pageno;
	private int pagesize;

	public int getUsertype() {
		return usertype;
	}

	public void setUsertype(int usertype) {
		this.usertype = usertype;
	}

	public int getSchoolgroupid() {
		return schoolgroupid;
	}

	public void setSchoolgroupid(int schoolgroupid) {
		this.schoolgroupid = schoolgroupid;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public int getPageno() {
		return pageno;
	}

	public void setPageno(int pageno) {
		this.pageno = pageno;
	}

	public int getPagesize() {
		return pagesize;
	}

	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}
}
