/*
 * A request carried to the worker thread. execute runs it through the HttpClient and stores the
 * Response, then executed delivers the Task itself to the handler.
 */
package com.zentalix.zb.http.services;

import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.defaulted.http.Response;
import com.zentalix.zb.defaulted.msghandler.MessageHandler;
import com.zentalix.zb.http.vo.Req;

/**
 * 一个接口请求：命令、请求对象、执行它的 HttpClient，结果作为 Message 发给 handler。
 */
public class Task {
	private String cmd;
	private Req reqVo;
	private HttpClient httpClient;
	private MessageHandler handler;
	/**
	 * Milliseconds, used for both the connect and read timeouts, so 30000 is 30 seconds each.
	 */
	private int timeout = 30000;
	private Response response;

	/** 在工作线程执行请求，然后交回结果 */
	public void execute() {
		response = httpClient.execute(cmd, reqVo, timeout);
		// response is set before delivery, so handlers can read getResponse. Without a handler the
		// result stays only on the Task.
		executed();
	}

	protected void executed() {
		if (handler != null)
			handler.sendMessage(handler.obtainMessage(0, this));
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public Req getReqVo() {
		return reqVo;
	}

	public void setReqVo(Req reqVo) {
		this.reqVo = reqVo;
	}

	public void setHttpClient(HttpClient httpClient) {
		this.httpClient = httpClient;
	}

	public void setHandler(MessageHandler handler) {
		this.handler = handler;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public Response getResponse() {
		return response;
	}
}
