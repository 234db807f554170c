/*
 * Card-swipe record query bounded by s_date and e_date, filtered by type and returned one page at
 * a time.
 */
package com.zentalix.zb.http.vo;

import java.util.Date;

/** 查询刷卡记录请求(querycard) */
public class QuerycardReq extends Req {
	private Date s_date;
	private Date e_date;
	private int type;
	/**
	 * pageno and pagesize are ints, so under the Req rule they are always sent and go out as 0
	 * when never set.
	 */
	private int pageno;
	private int pagesize;

	public Date getS_date() {
		return s_date;
	}

	public void setS_date(Date s_date) {
		this.s_date = s_date;
	}

	public Date getE_date() {
		return e_date;
	}

	public void setE_date(Date e_date) {
		this.e_date = e_date;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getPageno() {
		return pageno;
	}

	public void setPageno(int pageno) {
		this.pageno = pageno;
	}

	public int getPagesize() {
		return pagesize;
	}

	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}
}
