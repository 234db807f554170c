/*
 * Shows the about page with a top title bar. The left button closes the page and the right button
 * does nothing. The text view below the bar shows the app name and its version.
 */
package com.zentalix.rock.safepus.activity.common;

import android.os.Bundle;
import android.widget.TextView;

import com.zentalix.rock.safepus.abs.SuperTopTitleActivity;
import com.zentalix.rock.safepus.activity.R;
import com.zentalix.zb.util.PhoneUtil;

/**
 * 关于: 应用名称, 版本和简介
 */
public class AboutPage extends SuperTopTitleActivity {

	TextView version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		super.initConfig("关于", true, "返回上级", false, "");
		version = (TextView) findViewById(R.id.version);
		// The text is the app label, two spaces, "V" and the version_name value. For example,
		// label "App" and version "1.2" give "App  V1.2".
		version.setText(getString(getApplication().getApplicationInfo().labelRes) + "  V"
				+ (String) PhoneUtil.getVersion(this).get("version_name"));
	}

	@Override
	public void topLeftClickHandler() {
		finish();
	}

	@Override
	public void topRightClickHandler() {
	}
}
