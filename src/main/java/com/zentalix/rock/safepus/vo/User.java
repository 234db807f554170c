/*
 * Extends DefaultUser with a user type, session and token strings, and three permission flags held
 * as the strings "1" or "0".
 */
package com.zentalix.rock.safepus.vo;

import com.zentalix.zb.defaulted.vo.DefaultUser;

/** 当前登录用户，角色 "1" 有权限，"0" 无 */
public class User extends DefaultUser {
	/**
	 * Defaults to 0 until setUserType is called.
	 */
	private int userType;
	private String sessionid;
	private String token;
	/**
	 * All three role flags default to "0", so a fresh User has none of these permissions until a
	 * flag is set to "1".
	 */
	private String rolevideo = "0";
	private String rolenotify = "0";
	private String rolePublishNotify = "0";

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public String getSessionid() {
		return sessionid;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getRolevideo() {
		return rolevideo;
	}

	public void setRolevideo(String rolevideo) {
		this.rolevideo = rolevideo;
	}

	public String getRolenotify() {
		return rolenotify;
	}

	public void setRolenotify(String rolenotify) {
		this.rolenotify = rolenotify;
	}

	public String getRolePublishNotify() {
		return rolePublishNotify;
	}

	public void setRolePublishNotify(String rolePublishNotify) {
		this.rolePublishNotify = rolePublishNotify;
	}
}
