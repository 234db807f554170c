/*
 * Starts activities, always attaching a Bundle, so getExtras() on the started activity has extras
 * to return.
 */
package com.zentalix.zb.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 页面跳转
 */
public class IntentUtil {

	/** 打开页面，附带一个空的 Bundle(目标页面可直接读取 getExtras()) */
	public static void switchIntent(Activity activity, Class<?> cls) {
		switchIntent(activity, cls, new Bundle());
	}

	/** 打开页面，bundle 作为 extras */
	public static void switchIntent(Activity activity, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(activity, cls);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	/** 在清空的任务栈中打开页面(之前的页面全部关闭)，如注销后回到登录页 */
	public static void switchIntentClearAllActivityCache(Activity activity, Class<?> cls) {
		Intent intent = new Intent(activity, cls);
		intent.putExtras(new Bundle());
		// CLEAR_TASK works only together with NEW_TASK. The task is emptied before cls starts, so
		// Back leaves the app instead of returning to earlier pages.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
	}
}
