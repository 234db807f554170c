/*
 * Outcome of one exchange: the HTTP status code and the parsed reply.
 */
package com.zentalix.zb.defaulted.http;

/**
 * 一次请求的结果：HTTP 状态和解析后的应答（HTTP 失败时应答为空）。
 */
public class Response {
	private final int httpStatus;
	private final XmlHandler xmlHandler;

	public Response(int httpStatus, XmlHandler xmlHandler) {
		this.httpStatus = httpStatus;
		// A null reply becomes an empty XmlHandler whose XML status stays V_999, so callers need
		// no null checks.
		this.xmlHandler = xmlHandler != null ? xmlHandler : new XmlHandler();
	}

	public int getHttpStatus() {
		return httpStatus;
	}

	public XmlHandler getXmlHandler() {
		return xmlHandler;
	}
}
