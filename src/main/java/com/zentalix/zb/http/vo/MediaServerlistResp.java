/*
 * One media server address; MediaServerUtil treats entries with equal ipaddress and port as one
 * server and keeps only the first.
 */
package com.zentalix.zb.http.vo;

/** 流媒体服务器地址 */
public class MediaServerlistResp extends Resp {
	private String ipaddress;
	private int port;

	public String getIpaddress() {
		return ipaddress;
	}

	public void setIpaddress(String ipaddress) {
		this.ipaddress = ipaddress;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}
}
