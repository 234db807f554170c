/*
 * Pages through students who have not arrived at school. pageno, pagesize and timetype are ints,
 * so all three are always sent, as 0 when unset.
 */
package com.zentalix.zb.http.vo;

/** 未到校记录请求(uncardinfo) */
public class UncardinfoReq extends Req {
	private int pageno;
	private int pagesize;
	private int timetype;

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

	public int getTimetype() {
		return timetype;
	}

	public void setTimetype(int timetype) {
		this.timetype = timetype;
	}
}
