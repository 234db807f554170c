/*
 * Reads query-row values as text or as numbers.
 */
package com.zentalix.zb.util;

import java.util.Map;

/**
 * 读取数据库查询行(值为 String 或 null)
 */
public class MapUtil {

	public static String getString(Map<String, Object> map, String key) {
		Object value = map.get(key);
		return value == null ? null : value.toString();
	}

	/** 解析为整数，值为空时返回 0 */
	public static int getInt(Map<String, Object> map, String key) {
		String value = getString(map, key);
		if (value == null || value.trim().length() == 0)
			return 0;
		// Blanks around the value are ignored, so " 12 " gives 12; non-numeric text throws
		// NumberFormatException.
		return Integer.parseInt(value.trim());
	}
}
