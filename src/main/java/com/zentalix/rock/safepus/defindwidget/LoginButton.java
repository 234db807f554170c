/*
 * A Button that records whether a login is in progress and switches its caption between a busy
 * text and the normal login label.
 */
package com.zentalix.rock.safepus.defindwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class LoginButton extends Button {
	private boolean loginning = false;

	public LoginButton(Context context, AttributeSet attrs) {

		super(context, attrs);
	}

	public boolean isLoginning() {
		return loginning;
	}

	public void setLoginning(boolean loginning) {
		this.loginning = loginning;
		if (loginning) {
			setText("正在登陆...");
		} else {
			setText("登        陆");
		}
	}

}
