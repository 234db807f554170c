/*
 * Reply holding the single isptz string of the userinfo command.
 */
package com.zentalix.zb.http.vo;

/** 用户信息应答 */
public class UserInfoResp extends Resp {
	private String isptz;

	public String getIsptz() {
		return isptz;
	}

	public void setIsptz(String isptz) {
		this.isptz = isptz;
	}
}
