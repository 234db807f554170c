/*
 * Formats a Date in the default time zone. A new SimpleDateFormat is built on each call because
 * that class is not thread-safe.
 */
package com.zentalix.zb.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期格式化
 */
public class DateUtil {

	/** yyyy-MM-dd HH:mm:ss，可按字符串排序 */
	public static String getFormatString(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	/** yyyy-MM-dd */
	public static String getDateStringYYYY_MM_DD(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}
}
