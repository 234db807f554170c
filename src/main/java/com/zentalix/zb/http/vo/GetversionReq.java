package com.zentalix.zb.http.vo;

/** 软件版本检查请求(getversion) */
public class GetversionReq extends Req {
	/**
	 * Version check request naming the client type and software. Null fields are left out of the
	 * sent XML.
	 */
	private String clienttype;
	private String softname;

	public String getClienttype() {
		return clienttype;
	}

	public void setClienttype(String clienttype) {
		this.clienttype = clienttype;
	}

	public String getSoftname() {
		return softname;
	}

	public void setSoftname(String softname) {
		this.softname = softname;
	}
}
