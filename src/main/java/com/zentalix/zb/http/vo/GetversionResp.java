/*
 * Bean filled from a version reply's data element with the latest version string and download URL.
 */
package com.zentalix.zb.http.vo;

/** 软件版本应答：最新版本号与下载地址 */
public class GetversionResp extends Resp {
	private String version;
	private String url;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
