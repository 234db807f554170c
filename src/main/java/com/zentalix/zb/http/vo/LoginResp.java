/*
 * Holds the login reply: a numeric user type plus the sessionid and token strings the server
 * issues, each set from the reply element of the same name as the Resp rule describes.
 */
package com.zentalix.zb.http.vo;

/** 登录应答 */
public class LoginResp extends Resp {
	private int usertype;
	private String sessionid;
	private String token;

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

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
