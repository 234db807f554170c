/*
 * Singleton vibration helper. inits fetches the system Vibrator, and vibratorExecute fires a 100
 * ms vibration only when the vibrator exists and setVibratorAble(true) has been called.
 */
package com.zentalix.zb.manager;

import android.content.Context;
import android.os.Vibrator;

/**
 * 震动提示：开启时短震一次；未 inits 时不震动
 */
public class VibratorManeger {
	private static final VibratorManeger instance = new VibratorManeger();
	private Vibrator vibrator;
	private boolean vibratorAble;

	private VibratorManeger() {
	}

	public static VibratorManeger getInstance() {
		return instance;
	}

	public void inits(Context context) {
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}

	public void setVibratorAble(boolean vibratorAble) {
		this.vibratorAble = vibratorAble;
	}

	public void vibratorExecute(Context context) {
		if (vibrator == null || !vibratorAble)
			return;
		vibrator.vibrate(100);
	}
}
