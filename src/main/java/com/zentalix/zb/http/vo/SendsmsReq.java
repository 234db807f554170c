/*
 * Bulk SMS request: one content text for the contacts in mobiles, reusing UserlinkInfoResp entries
 * whose mobiles field holds |-separated numbers.
 */
package com.zentalix.zb.http.vo;

import java.util.List;

/** 群发短信请求(sendsms) */
public class SendsmsReq extends Req {
	private String content;
	private List<UserlinkInfoResp> mobiles;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<UserlinkInfoResp> getMobiles() {
		return mobiles;
	}

	public void setMobiles(List<UserlinkInfoResp> mobiles) {
		this.mobiles = mobiles;
	}
}
