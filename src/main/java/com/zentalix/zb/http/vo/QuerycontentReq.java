/*
 * Fetches the body of one announcement or notice by id; type says which of the two kinds the id
 * belongs to.
 */
package com.zentalix.zb.http.vo;

/** 查询公告内容请求(querycontent)，type 0 公告，1 通知 */
public class QuerycontentReq extends Req {
	private int id;
	private int type;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
