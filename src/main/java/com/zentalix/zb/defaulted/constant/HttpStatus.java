/*
 * HTTP outcome codes with user-facing messages. 600, 601 and 999 are codes outside HTTP, used for
 * no connection, timeout and general failure.
 */
package com.zentalix.zb.defaulted.constant;

import java.util.HashMap;
import java.util.Map;

/**
 * HTTP 状态及其提示文字。V_NO_CONNECTION 和 V_TIMEOUT 是连不上服务器和超时时使用的状态。toString 返回提示文字。
 */
public enum HttpStatus {
	V200(200, "成功"), V404(404, "请求的地址不存在"), V500(500, "服务器内部错误"),
	V_NO_CONNECTION(600, "无法连接服务器，请检查网络"), V_TIMEOUT(601, "连接服务器超时"),
	V_999(999, "网络异常，请稍后再试");

	/**
	 * Filled in the static block from values() so a raw int can be turned into its message.
	 * Unknown codes give null.
	 */
	public static final Map<Integer, String> map = new HashMap<Integer, String>();
	static {
		for (HttpStatus s : values())
			map.put(s.value, s.message);
	}

	private final int value;
	private final String message;

	HttpStatus(int value, String message) {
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
