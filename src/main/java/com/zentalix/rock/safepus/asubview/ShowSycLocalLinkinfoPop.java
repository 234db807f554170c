/*
 * Popup for whole phone-book actions with status 2 and 3, carrying no per-item data.
 */
package com.zentalix.rock.safepus.asubview;

import android.app.Activity;

import com.zentalix.rock.safepus.activity.R;

/**
 * 本机通讯录整体操作: 2 同步到平台, 3 发短信; obj 为 null
 */
public class ShowSycLocalLinkinfoPop extends RockPop {
	public ShowSycLocalLinkinfoPop(Activity activity, PopCallback callback) {
		super(activity, callback, R.layout.pop_syc_local_linkman);
		initButton(R.id.Button_syclink, 2);
		initButton(R.id.Button_smscloud, 3);
	}

	@Override
	protected Object data() {
		// Callers get null for every action, so they tell the actions apart only by status or by
		// which callback overload runs.
		return null;
	}
}
