/*
 * Holds one saved username and password pair as plain strings, with no checks on either value.
 */
package com.zentalix.rock.safepus.adapter.bean;

/** 登录历史账号 */
public class LoginAdapterBean {
	private String username;
	private String password;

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
