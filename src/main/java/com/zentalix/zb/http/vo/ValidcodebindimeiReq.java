/*
 * Sends the account, the received validcode and the device imei together. The fields are identical
 * to ValidcodeloginReq; only the request type differs.
 */
package com.zentalix.zb.http.vo;

/** 验证码绑定 IMEI 请求(validcodebindimei) */
public class ValidcodebindimeiReq extends Req {
	private String account;
	private String validcode;
	private String imei;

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

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}
}
