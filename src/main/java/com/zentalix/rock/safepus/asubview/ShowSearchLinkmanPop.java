package com.zentalix.rock.safepus.asubview;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.zentalix.rock.safepus.activity.R;

/**
 * 按关键字查找联系人: 0 查老师, 3 查家长; obj 为关键字
 */
public class ShowSearchLinkmanPop {
	private Activity activity;
	private PopCallback callback;
	private PopupWindow popwindow;
	private EditText editKey;

	public ShowSearchLinkmanPop(Activity activity, PopCallback callback) {
		this.activity = activity;
		this.callback = callback;
		View view = View.inflate(activity, R.layout.pop_seardh_linkman_info, null);
		editKey = (EditText) view.findViewById(R.id.EditText_key);
		initButton(view, R.id.Button_teach, 0);
		initButton(view, R.id.Button_parent, 3);
		view.findViewById(R.id.Button_canel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowSearchLinkmanPop.this.callback.callback(null);
				popwindow.dismiss();
			}
		});
		popwindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popwindow.setFocusable(true);
		popwindow.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.shape_square));
		popwindow.setOutsideTouchable(true);
	}

	private void initButton(View view, int id, final int status) {
		view.findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.callback(status, editKey.getText().toString().trim());
				popwindow.dismiss();
			}
		});
	}

	public void showSelectLoginPopWindows() {
		popwindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}
}
