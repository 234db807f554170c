/*
 * Button that keeps a fetching flag and switches its label to match.
 */
package com.zentalix.rock.safepus.defindwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class ValidcodeButton extends Button {
	/**
	 * The flag starts false, but the label keeps its layout text until setGetvalidcode is first
	 * called.
	 */
	private boolean getvalidcode = false;

	public ValidcodeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isGetvalidcode() {
		return getvalidcode;
	}

	/**
	 * 标记与文字同步: 获取中显示进度文字, 否则恢复初始文字
	 */
	public void setGetvalidcode(boolean getvalidcode) {
		this.getvalidcode = getvalidcode;
		if (getvalidcode) {
			setText("正在获取...");
		} else {
			setText("获取验证码");
		}
	}

}
