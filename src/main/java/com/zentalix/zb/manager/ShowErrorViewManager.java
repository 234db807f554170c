/*
 * Shakes an input view to flag bad input, after inits has sized the shake from the screen density.
 */
package com.zentalix.zb.manager;

import android.content.Context;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * 输入错误提示：输入框获得焦点并左右抖动；未 inits 时不处理
 */
public class ShowErrorViewManager {
	private static final ShowErrorViewManager instance = new ShowErrorViewManager();
	// 抖动幅度(像素)，inits 时按屏幕密度换算
	private float shakeOffset;

	private ShowErrorViewManager() {
	}

	public static ShowErrorViewManager getInstance() {
		return instance;
	}

	public void inits(Context context) {
		// 8 dp converted to pixels, e.g. density 2.0 gives 16 px.
		shakeOffset = 8 * context.getResources().getDisplayMetrics().density;
	}

	public void showErrorView(View view) {
		if (shakeOffset == 0)
			return;
		view.requestFocus();
		TranslateAnimation shake = new TranslateAnimation(0, shakeOffset, 0, 0);
		shake.setDuration(500);
		// CycleInterpolator(4) runs four sine cycles within the 500 ms, so the view swings between
		// -shakeOffset and +shakeOffset and ends back at 0.
		shake.setInterpolator(new CycleInterpolator(4));
		view.startAnimation(shake);
	}
}
