/*
 * Same shape as SendsmsReq plus a source_type string. The contact list is stored by reference as
 * the caller holds it, so it is not copied.
 */
package com.zentalix.zb.http.vo;

import java.util.List;

/** 通过 BOP 群发短信请求(sendsms_ab) */
public class Sendsms_abReq extends Req {
	private String content;
	private List<UserlinkInfoResp> mobiles;
	private String source_type;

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

	public String getSource_type() {
		return source_type;
	}

	public void setSource_type(String source_type) {
		this.source_type = source_type;
	}
}
