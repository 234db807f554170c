/*
 * Base for centered action popups. A subclass passes its layout, wires each action button through
 * initButton with a status code, and supplies data(). A click reports the status and data()
 * through PopCallback, then dismisses the popup. The layout must contain Button_canel, because the
 * constructor attaches the cancel handler to it.
 */
package com.zentalix.rock.safepus.asubview;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zentalix.rock.safepus.activity.R;

/**
 * 居中显示的操作弹窗: 每个按钮以自己的编号和 data() 回调 PopCallback 后关闭; Button_canel 回调 callback(null)。
 */
public abstract class RockPop {
	private final Activity activity;
	private final PopCallback callback;
	private final PopupWindow popwindow;
	protected final View view;

	protected RockPop(Activity activity, PopCallback callback, int layout) {
		this.activity = activity;
		this.callback = callback;
		view = View.inflate(activity, layout, null);
		// The listener uses popwindow, which is assigned just below. This works because a click
		// can only happen after the constructor has finished.
		view.findViewById(R.id.Button_canel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RockPop.this.callback.callback(null);
				popwindow.dismiss();
			}
		});
		popwindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Being focusable and having a background drawable lets an outside touch or the back key
		// close the window. That way of closing never calls the callback.
		popwindow.setFocusable(true);
		popwindow.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.shape_square));
		popwindow.setOutsideTouchable(true);
	}

	/** 回调给调用者的对象 */
	protected abstract Object data();

	protected View initButton(int id, final int status) {
		View button = view.findViewById(id);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// data() is read at click time, so the caller gets whatever value the subclass was
				// given most recently.
				callback.callback(status, data());
				popwindow.dismiss();
			}
		});
		return button;
	}

	public void showSelectLoginPopWindows() {
		popwindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}
}
