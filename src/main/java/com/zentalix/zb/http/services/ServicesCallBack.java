/*
 * Callback for service requests. Subclasses handle success, while HTTP and XML failures are only
 * logged by default.
 */
package com.zentalix.zb.http.services;

import com.zentalix.zb.util.LogUtil;

import java.util.Vector;

/**
 * 服务类请求的回调。失败的默认处理只记日志。
 */
public abstract class ServicesCallBack {
	public abstract void successCallback(Vector datas, int status);

	public void shandleXmlNot200(int xmlStatus) {
		LogUtil.info("xml status " + xmlStatus);
	}

	public void shandleHttpNot200(int httpStatus) {
		LogUtil.info("http status " + httpStatus);
	}
}
