/*
 * Handler bound to the main looper, so its messages run on the UI thread whichever thread creates
 * it.
 */
package com.zentalix.rock.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 播放器回调, 消息在主线程处理 (what == 200 表示播放失败)
 */
public class CallBack extends Handler {

	public CallBack() {
		super(Looper.getMainLooper());
	}
}
