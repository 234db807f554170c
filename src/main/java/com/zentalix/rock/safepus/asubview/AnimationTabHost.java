/*
 * TabHost that can animate tab switches. When animation is on, the old tab content slides out and
 * the new one slides in, and the direction comes from comparing the two tab indexes.
 */
package com.zentalix.rock.safepus.asubview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TabHost;

import com.zentalix.rock.safepus.activity.R;

/**
 * 切换时带滑动动画的 TabHost: 向右边的 tab 切换时旧页向左滑出, 新页从右滑入; 反之亦然
 */
public class AnimationTabHost extends TabHost {
	/**
	 * Off by default, so the host acts as a plain TabHost until setOpenAnimation(true) is called.
	 */
	private boolean openAnimation = false;

	public AnimationTabHost(Context context) {
		super(context);
	}

	public AnimationTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOpenAnimation(boolean openAnimation) {
		this.openAnimation = openAnimation;
	}

	@Override
	public void setCurrentTab(int index) {
		int old = getCurrentTab();
		// 只在真正切换时做动画 (首个 tab 加入前 old 为 -1)
		if (!openAnimation || old < 0 || old == index) {
			super.setCurrentTab(index);
			return;
		}
		// The old view must be taken before super.setCurrentTab, because after that call
		// getCurrentView returns the new tab's view.
		View oldView = getCurrentView();
		super.setCurrentTab(index);
		// For example, going from tab 0 to tab 2 makes toRight true, so the old page gets left_out
		// and the new page gets right_in.
		boolean toRight = index > old;
		// 旧页已被设为 GONE, 带动画的子 View 仍会画完动画
		if (oldView != null) {
			oldView.startAnimation(AnimationUtils.loadAnimation(getContext(),
					toRight ? R.anim.left_out : R.anim.right_out));
		}
		View newView = getCurrentView();
		if (newView != null) {
			newView.startAnimation(AnimationUtils.loadAnimation(getContext(),
					toRight ? R.anim.right_in : R.anim.left_in));
		}
	}
}
