/*
 * Lists announcements or notices, optionally narrowed by a key string and a start to end range.
 * key, start and end are dropped from the request while null, but type is an int and is always
 * sent.
 */
package com.zentalix.zb.http.vo;

import java.util.Date;

/** 查询公告列表请求(querynotice)，type 0 公告，1 通知 */
public class QuerynoticeReq extends Req {
	private String key;
	private Date start;
	private Date end;
	private int type;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public Date getStart() {
		return start;
	}

	public void setStart(Date start) {
		this.start = start;
	}

	public Date getEnd() {
		return end;
	}

	public void setEnd(Date end) {
		this.end = end;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
