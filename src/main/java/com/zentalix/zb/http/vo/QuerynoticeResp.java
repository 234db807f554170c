/*
 * One list entry. Its id is the value QuerycontentReq sends back to fetch the body. publish_date
 * stays a String in the stated zero-padded format, so text order matches time order.
 */
package com.zentalix.zb.http.vo;

/** 公告，publish_date 格式 yyyy-MM-dd HH:mm:ss */
public class QuerynoticeResp extends Resp {
	private int id;
	private String title;
	private String publish_date;
	private String publisher;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPublish_date() {
		return publish_date;
	}

	public void setPublish_date(String publish_date) {
		this.publish_date = publish_date;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}
}
