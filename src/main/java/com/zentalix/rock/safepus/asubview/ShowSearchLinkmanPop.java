/*
 * Popup with a keyword field and two search buttons that report status 0 and 3.
 */
package com.zentalix.rock.safepus.asubview;

import android.app.Activity;
import android.widget.EditText;

import com.zentalix.rock.safepus.activity.R;

/**
 * 按关键字查找联系人: 0 查老师, 3 查家长; obj 为关键字
 */
public class ShowSearchLinkmanPop extends RockPop {
	private EditText editKey;

	public ShowSearchLinkmanPop(Activity activity, PopCallback callback) {
		super(activity, callback, R.layout.pop_seardh_linkman_info);
		editKey = (EditText) view.findViewById(R.id.EditText_key);
		initButton(R.id.Button_teach, 0);
		initButton(R.id.Button_parent, 3);
	}

	@Override
	protected Object data() {
		// Read at click time and trimmed, so a blank or all-space field gives an empty string.
		return editKey.getText().toString().trim();
	}
}
