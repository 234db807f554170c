/*
 * Base user bean with a username and password, plus a check for trial account names.
 */
package com.zentalix.zb.defaulted.vo;

/** 用户基类 */
public class DefaultUser {
	private String username;
	private String password;

	/** 试用账号 */
	public static boolean isTestUser(String username) {
		// Null is never a trial user. test matches in any case, and the two numeric names match
		// only exactly.
		return username != null && (username.equalsIgnoreCase("test") || username.equals("10010") || username.equals("10018"));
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
