/*
 * Request binding an IMEI to the account, with a new password. Each non-null getter is sent as an
 * element.
 */
package com.zentalix.zb.http.vo;

/** 绑定手机 IMEI 请求(bindimei) */
public class BindimeiReq extends Req {
	private String newpassword;
	private String imei;

	public String getNewpassword() {
		return newpassword;
	}

	public void setNewpassword(String newpassword) {
		this.newpassword = newpassword;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}
}
