/*
 * Callback receiving a successful request's response beans and status.
 */
package com.zentalix.zb.http.services;

import com.zentalix.zb.http.vo.Resp;

import java.util.Vector;

/**
 * 请求成功后的下一步处理。
 */
public interface DoHandler {
	void doNext(Vector<Resp> datas, int status);
}
