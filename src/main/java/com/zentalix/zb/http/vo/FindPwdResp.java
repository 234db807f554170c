/*
 * Bean for a password recovery reply, filled from a password element.
 */
package com.zentalix.zb.http.vo;

/** 找回密码应答 */
public class FindPwdResp extends Resp {
	private String password;

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
