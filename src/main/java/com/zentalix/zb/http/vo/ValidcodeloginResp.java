/*
 * Reply of a code login. password arrives encoded and can be turned back into text with
 * Base64Util.getFromBASE64, which yields null on malformed input.
 */
package com.zentalix.zb.http.vo;

/** 验证码登录应答，password 为 BASE64 编码 */
public class ValidcodeloginResp extends Resp {
	private String password;
	private String sessionid;

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getSessionid() {
		return sessionid;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}
}
