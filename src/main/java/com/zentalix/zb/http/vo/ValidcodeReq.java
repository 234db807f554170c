/*
 * Asks the server to issue a verification code for the given account.
 */
package com.zentalix.zb.http.vo;

/** 获取验证码请求(validcode) */
public class ValidcodeReq extends Req {
	private String account;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}
}
