/*
 * Request for the media server list; account and usetype are Strings, so either one is left out of
 * the request while it stays null.
 */
package com.zentalix.zb.http.vo;

/** 流媒体服务器列表请求(mediaserverList) */
public class MediaServerlistReq extends Req {
	private String account;
	private String usetype;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getUsetype() {
		return usetype;
	}

	public void setUsetype(String usetype) {
		this.usetype = usetype;
	}
}
