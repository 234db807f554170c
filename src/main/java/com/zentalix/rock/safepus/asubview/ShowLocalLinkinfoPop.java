package com.zentalix.rock.safepus.asubview;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zentalix.rock.safepus.activity.R;

/**
 * 本机联系人的操作: 2 系统短信, 3 平台短信; obj 为号码
 */
public class ShowLocalLinkinfoPop {
	private Activity activity;
	private PopCallback callback;
	private PopupWindow popwindow;
	private TextView textLinkman;
	private TextView textNumber;
	private String number;

	public ShowLocalLinkinfoPop(Activity activity, PopCallback callback) {
		this.activity = activity;
		this.callback = callback;
		View view = View.inflate(activity, R.layout.pop_local_opera_info, null);
		textLinkman = (TextView) view.findViewById(R.id.TextView_linkman);
		textNumber = (TextView) view.findViewById(R.id.TextView_number);
		initButton(view, R.id.Button_smslocal, 2);
		initButton(view, R.id.Button_smscloud, 3);
		view.findViewById(R.id.Button_canel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowLocalLinkinfoPop.this.callback.callback(null);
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
				callback.callback(status, number);
				popwindow.dismiss();
			}
		});
	}

	/**
	 * data: {姓名, 号码}
	 */
	public void setData(String[] data) {
		textLinkman.setText(data[0]);
		number = data[1];
		textNumber.setText(number);
	}

	public void showSelectLoginPopWindows() {
		popwindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}
}
