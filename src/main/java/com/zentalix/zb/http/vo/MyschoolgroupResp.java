/*
 * Reply carrying the signed-in user's school, grade and class details in one Userinfo object. Each
 * field's name matches a reply element. Both nested classes are static and Serializable, so they
 * need no outer instance and can be serialized along with the Resp that holds them.
 */
package com.zentalix.zb.http.vo;

import java.io.Serializable;

/** 我的学校班级信息应答 */
public class MyschoolgroupResp extends Resp {
	/**
	 * A single object rather than a list; it stays null until the reply supplies it.
	 */
	private Userinfo userinfo;

	public Userinfo getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(Userinfo userinfo) {
		this.userinfo = userinfo;
	}

	/** 学生信息 */
	public static class Student implements Serializable {
	}

	/** 用户信息 */
	public static class Userinfo implements Serializable {
		private String account;
		private String username;
		/**
		 * user_type is an int and user_role a String, kept side by side as separate values; a
		 * missing user_type reads as 0.
		 */
		private int user_type;
		private String user_role;
		private String schoolname;
		private String gradename;
		private String classname;

		public String getAccount() {
			return account;
		}

		public void setAccount(String account) {
			this.account = account;
		}

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public int getUser_type() {
			return user_type;
		}

		public void setUser_type(int user_type) {
			this.user_type = user_type;
		}

		public String getUser_role() {
			return user_role;
		}

		public void setUser_role(String user_role) {
			this.user_role = user_role;
		}

		public String getSchoolname() {
			return schoolname;
		}

		public void setSchoolname(String schoolname) {
			this.schoolname = schoolname;
		}

		public String getGradename() {
			return gradename;
		}

		public void setGradename(String gradename) {
			this.gradename = gradename;
		}

		public String getClassname() {
			return classname;
		}

		public void setClassname(String classname) {
			this.classname = classname;
		}
	}
}
