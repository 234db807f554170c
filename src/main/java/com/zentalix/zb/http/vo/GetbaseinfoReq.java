/*
 * Base information request. systemid is sent as an element only when not null.
 */
package com.zentalix.zb.http.vo;

/** 获取基础信息请求(getbaseinfo) */
public class GetbaseinfoReq extends Req {
	private String systemid;

	public String getSystemid() {
		return systemid;
	}

	public void setSystemid(String systemid) {
		this.systemid = systemid;
	}
}
