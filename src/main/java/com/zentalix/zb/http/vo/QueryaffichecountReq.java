/*
 * Asks how many new announcements exist; startTime is the only filter and, being a Date, is
 * omitted while null.
 */
package com.zentalix.zb.http.vo;

import java.util.Date;

/** 查询新公告数量请求(queryaffichecount) */
public class QueryaffichecountReq extends Req {
	private Date startTime;

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}
}
