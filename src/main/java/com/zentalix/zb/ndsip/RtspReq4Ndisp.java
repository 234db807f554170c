/*
 * Builds one control request as RTSP text. The constructor fixes the CSeq, setNdispCmd supplies
 * the command, and toString renders the message.
 */
package com.zentalix.zb.ndsip;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 媒体控制请求(RTSP SET_PARAMETER，Ndisp 头带四字母控制命令，如 uppr、zmin、ch01、msch)
 */
public class RtspReq4Ndisp {
	// 连接建立时播放器的 DESCRIBE 用 CSeq 1，控制命令从 2 开始递增
	private static final AtomicInteger nextCSeq = new AtomicInteger(2);
	private String url;
	private int cseq;
	private String ndispCmd;

	public RtspReq4Ndisp(String url) {
		this.url = url;
		// The counter is static, so CSeq keeps rising across all instances and connections.
		// getAndIncrement gives concurrent constructors distinct numbers, e.g. 2 then 3.
		this.cseq = nextCSeq.getAndIncrement();
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getCSeq() {
		return cseq;
	}

	public String getNdispCmd() {
		return ndispCmd;
	}

	public void setNdispCmd(String ndispCmd) {
		this.ndispCmd = ndispCmd;
	}

	/** 请求文本；url 为空时用 *，由服务器按同一连接的 DESCRIBE 确定设备 */
	@Override
	public String toString() {
		String target = url == null || url.length() == 0 ? "*" : url;
		// With no url and command zmin this gives SET_PARAMETER * RTSP/1.0, then CSeq: 2, then
		// Ndisp: zmin, and an empty line that ends the headers.
		return "SET_PARAMETER " + target + " RTSP/1.0\r\n"
				+ "CSeq: " + cseq + "\r\n"
				+ "Ndisp: " + ndispCmd + "\r\n"
				+ "\r\n";
	}
}
