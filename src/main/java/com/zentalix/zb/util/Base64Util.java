/*
 * Decodes BASE64 text into a UTF-8 string, e.g. "YWJj" gives "abc".
 */
package com.zentalix.zb.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * BASE64 解码(UTF-8 文本)
 */
public class Base64Util {

	/**
	 * 将 BASE64 文本解码为字符串；参数为 null 或不是合法的 BASE64 时返回 null
	 */
	public static String getFromBASE64(String s) {
		if (s == null)
			return null;
		try {
			byte[] b = Base64.decode(s, Base64.DEFAULT);
			return new String(b, "UTF-8");
		} catch (IllegalArgumentException e) {
			return null;
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always available in Java, so this branch is not expected to run.
			return null;
		}
	}
}
