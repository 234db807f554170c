/*
 * Status codes carried in the reply XML, each with a message shown to users. 400 and 403 share the
 * same text.
 */
package com.zentalix.zb.defaulted.constant;

import java.util.HashMap;
import java.util.Map;

/**
 * 应答 XML 的 status 及其提示文字。toString 返回提示文字。
 */
public enum XmlStatus {
	V200(200, "操作成功"), V400(400, "验证码不正确"), V401(401, "用户名或密码错误"),
	V402(402, "用户不存在"), V403(403, "验证码不正确"), V404(404, "请求的数据不存在"),
	V405(405, "用户已停用"), V406(406, "没有权限"), V407(407, "手机号码有误或不存在"),
	V408(408, "参数错误"), V409(409, "账号已在其他设备上登陆"), V_999(999, "服务器处理失败，请稍后再试");

	/**
	 * Built once from values(). Looking up a code that is not listed, such as 410, returns null,
	 * so callers need their own fallback such as V_999.
	 */
	public static final Map<Integer, String> map = new HashMap<Integer, String>();
	static {
		for (XmlStatus s : values())
			map.put(s.value, s.message);
	}

	private final int value;
	private final String message;

	XmlStatus(int value, String message) {
		this.value = value;
		this.message = message;
	}

	public int getValue() {
		return value;
	}

	@Override
	public String toString() {
		return message;
	}
}
