/*
 * Small null-aware string checks.
 */
package com.zentalix.rock.utils;

/**
 * 字符串工具
 */
public class StringUtil {

	/**
	 * null 或 "" 时为 true
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * 手机号码: 11 位数字 (与 ValidcodeService 的检查一致)
	 */
	public static boolean isPhoneNumber(String str) {
		// Any 11 ASCII digits pass, for example "01234567890". A leading + or any space fails,
		// because matches must cover the whole string.
		return str != null && str.matches("\\d{11}");
	}
}
