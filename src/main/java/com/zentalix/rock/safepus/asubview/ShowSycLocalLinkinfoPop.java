package com.zentalix.rock.safepus.asubview;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zentalix.rock.safepus.activity.R;

/**
 * 本机通讯录整体操作: 2 同步到平台, 3 发短信; obj 为 null
 */
public class ShowSycLocalLinkinfoPop {
	private Activity activity;
	private PopCallback callback;
	private PopupWindow popwindow;

	public ShowSycLocalLinkinfoPop(Activity activity, PopCallback callback) {
		this.activity = activity;
		this.callback = callback;
		View view = View.inflate(activity, R.layout.pop_syc_local_linkman, null);
		initButton(view, R.id.Button_syclink, 2);
		initButton(view, R.id.Button_smscloud, 3);
		view.findViewById(R.id.Button_canel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowSycLocalLinkinfoPop.this.callback.callback(null);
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
				callback.callback(status, null);
				popwindow.dismiss();
			}
		});
	}

	public void showSelectLoginPopWindows() {
		popwindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}
}
