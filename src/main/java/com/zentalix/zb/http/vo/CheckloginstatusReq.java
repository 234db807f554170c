package com.zentalix.zb.http.vo;

/** 检查登录状态请求(checkloginstatus) */
public class CheckloginstatusReq extends Req {
	/**
	 * Request checking an account's session. account and sessionid are sent as elements only when
	 * not null.
	 */
	private String account;
	private String sessionid;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getSessionid() {
		return sessionid;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}
}
