/*
 * Static registry of live activities guarded by the class lock; it is used to finish them all and
 * then kill the process.
 */
package com.zentalix.zb.util;

import android.app.Activity;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity 登记表：SuperActivity 在 onCreate 时登记、onDestroy 时注销，finishAll 用于退出程序。
 */
public class ActivityUtil {
	private static final List<Activity> activities = new ArrayList<Activity>();

	public static synchronized void addActivity(Activity activity) {
		// Registering the same activity twice keeps a single entry.
		if (!activities.contains(activity))
			activities.add(activity);
	}

	public static synchronized void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * 退出程序：结束所有登记的 Activity(嵌在 TabActivity 中的页面结束时其父页面随之结束)，再结束进程，
	 * 这样未登记的页面(如主页面 TabActivity)也一并退出。
	 */
	public static void finishAll() {
		List<Activity> list;
		// The list is copied and cleared under the lock and the activities are finished outside
		// it, so removeActivity calls from onDestroy never change the list being iterated.
		synchronized (ActivityUtil.class) {
			list = new ArrayList<Activity>(activities);
			activities.clear();
		}
		for (Activity activity : list) {
			if (!activity.isFinishing())
				activity.finish();
		}
		// Nothing after this call runs.
		Process.killProcess(Process.myPid());
	}
}
