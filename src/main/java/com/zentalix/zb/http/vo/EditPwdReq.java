/*
 * Password change request. Only the new value is declared in this class.
 */
package com.zentalix.zb.http.vo;

/** 修改密码请求(editpwd)，password 为旧密码 */
public class EditPwdReq extends Req {
	private String newpassword;

	public String getNewpassword() {
		return newpassword;
	}

	public void setNewpassword(String newpassword) {
		this.newpassword = newpassword;
	}
}
