/*
 * One card-swipe record giving the name, the time, the message text and a photo address. All four
 * are kept as Strings exactly as received; card_time is never parsed into a Date.
 */
package com.zentalix.zb.http.vo;

/** 刷卡记录 */
public class QuerycardResp extends Resp {
	private String name;
	private String card_time;
	private String smsinfo;
	private String photo_url;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCard_time() {
		return card_time;
	}

	public void setCard_time(String card_time) {
		this.card_time = card_time;
	}

	public String getSmsinfo() {
		return smsinfo;
	}

	public void setSmsinfo(String smsinfo) {
		this.smsinfo = smsinfo;
	}

	public String getPhoto_url() {
		return photo_url;
	}

	public void setPhoto_url(String photo_url) {
		this.photo_url = photo_url;
	}
}
