/*
 * Password recovery request with an account and a validation code, each sent when set.
 */
package com.zentalix.zb.http.vo;

/** 找回密码请求(findpwd) */
public class FindPwdReq extends Req {
	private String account;
	private String validcode;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getValidcode() {
		return validcode;
	}

	public void setValidcode(String validcode) {
		this.validcode = validcode;
	}
}
