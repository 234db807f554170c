/*
 * Request logging in by account and IMEI. Both are sent as elements when not null.
 */
package com.zentalix.zb.http.vo;

/** IMEI 登录请求(imeilogin) */
public class ImeiloginReq extends Req {
	private String account;
	private String imei;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}
}
