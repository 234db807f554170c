/*
 * Plain bean describing how a player reaches a device. It holds the type, the account, the
 * channel, the RTSP address, the streaming servers, a second credential pair and the transport
 * choice.
 */
package com.zentalix.zb.defaulted.vo;

import java.net.InetSocketAddress;

/** 播放器的连接描述：设备类型、账号、通道、RTSP 地址与流媒体服务器 */
public class DataSource {
	private String cpuType;
	private String conntype;
	private String username;
	private String password;
	private String ch;
	private String rtspUrl;
	private String tutk_uid;
	/**
	 * Null until set. The getter returns the stored array itself.
	 */
	private InetSocketAddress[] rtspServers;
	private String auth2_username;
	private String auth2_password;
	/**
	 * False unless set.
	 */
	private boolean streamUsingTCP;

	public String getCpuType() {
		// Returns an empty string instead of null, so callers can compare it without a null check.
		return cpuType == null ? "" : cpuType;
	}

	public void setCpuType(String cpuType) {
		this.cpuType = cpuType;
	}

	public String getConntype() {
		return conntype;
	}

	public void setConntype(String conntype) {
		this.conntype = conntype;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getCh() {
		return ch;
	}

	public void setCh(String ch) {
		this.ch = ch;
	}

	public String getRtspUrl() {
		return rtspUrl;
	}

	public void setRtspUrl(String rtspUrl) {
		this.rtspUrl = rtspUrl;
	}

	public String getTutk_uid() {
		return tutk_uid;
	}

	public void setTutk_uid(String tutk_uid) {
		this.tutk_uid = tutk_uid;
	}

	public InetSocketAddress[] getRtspServers() {
		return rtspServers;
	}

	public void setRtspServers(InetSocketAddress[] rtspServers) {
		this.rtspServers = rtspServers;
	}

	public String getAuth2_username() {
		return auth2_username;
	}

	public void setAuth2_username(String auth2_username) {
		this.auth2_username = auth2_username;
	}

	public String getAuth2_password() {
		return auth2_password;
	}

	public void setAuth2_password(String auth2_password) {
		this.auth2_password = auth2_password;
	}

	public boolean isStreamUsingTCP() {
		return streamUsingTCP;
	}

	public void setStreamUsingTCP(boolean streamUsingTCP) {
		this.streamUsingTCP = streamUsingTCP;
	}
}
