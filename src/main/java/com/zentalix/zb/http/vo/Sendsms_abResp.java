/*
 * Counts from a bulk send, success_count and fail_count. Both read 0 when the reply omits them,
 * because ints default to 0.
 */
package com.zentalix.zb.http.vo;

/** 群发短信结果 */
public class Sendsms_abResp extends Resp {
	private int success_count;
	private int fail_count;

	public int getSuccess_count() {
		return success_count;
	}

	public void setSuccess_count(int success_count) {
		this.success_count = success_count;
	}

	public int getFail_count() {
		return fail_count;
	}

	public void setFail_count(int fail_count) {
		this.fail_count = fail_count;
	}
}
