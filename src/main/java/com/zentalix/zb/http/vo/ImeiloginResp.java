/*
 * Bean for an IMEI login reply. usertype is parsed as an int, 0 when empty, and sessionid is kept
 * as text.
 */
package com.zentalix.zb.http.vo;

/** IMEI 登录应答 */
public class ImeiloginResp extends Resp {
	private int usertype;
	private String sessionid;

	public int getUsertype() {
		return usertype;
	}

	public void setUsertype(int usertype) {
		this.usertype = usertype;
	}

	public String getSessionid() {
		return sessionid;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}
}
