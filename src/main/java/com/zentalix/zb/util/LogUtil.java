/*
 * Thin wrappers over android.util.Log; message objects go through String.valueOf, so a null
 * message logs as "null".
 */
package com.zentalix.zb.util;

import android.content.Context;
import android.util.Log;

/**
 * 日志(android.util.Log)，以类的简单名作 tag
 */
public class LogUtil {

	public static void info(String message) {
		Log.i(LogUtil.class.getSimpleName(), message);
	}

	public static void info(Class<?> cls, Object message) {
		Log.i(tag(cls), String.valueOf(message));
	}

	public static void debug(Class<?> cls, Object message) {
		Log.d(tag(cls), String.valueOf(message));
	}

	/** 记录页面提示文字 */
	public static void logByToolTipText(Context context, String message) {
		Log.i(tag(context.getClass()), message);
	}

	// 匿名类的简单名为空，此时用完整类名
	private static String tag(Class<?> cls) {
		String name = cls.getSimpleName();
		// For an anonymous class this uses a name such as Outer$1 as the tag.
		return name.length() > 0 ? name : cls.getName();
	}
}
