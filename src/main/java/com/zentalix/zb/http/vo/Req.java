/*
 * Common base of every request. Subclasses only add bean properties on top of username and
 * password, so those credentials travel with each request unless left null. accessUrl only selects
 * where the request goes.
 */
package com.zentalix.zb.http.vo;

import java.io.Serializable;

/**
 * 请求对象超类。accessUrl 是请求的地址，不随请求发送；其余有 getter 的属性都作为请求元素发送，为 null 的不发送。
 */
public abstract class Req implements Serializable {
	private static final long serialVersionUID = 1L;
	private String accessUrl;
	private String username;
	private String password;

	public String getAccessUrl() {
		return accessUrl;
	}

	public void setAccessUrl(String accessUrl) {
		this.accessUrl = accessUrl;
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
}
