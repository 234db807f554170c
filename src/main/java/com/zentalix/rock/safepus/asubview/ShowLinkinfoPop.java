package com.zentalix.rock.safepus.asubview;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zentalix.rock.safepus.activity.R;

/**
 * 平台联系人号码的操作: 1 拨打电话, 2 系统短信, 3 平台短信; obj 为号码
 */
public class ShowLinkinfoPop {
	private Activity activity;
	private PopCallback callback;
	private PopupWindow popwindow;
	private TextView textNumber;
	private String number;

	public ShowLinkinfoPop(Activity activity, PopCallback callback, int userType) {
		this.activity = activity;
		this.callback = callback;
		View view = View.inflate(activity, R.layout.pop_linkman_info, null);
		textNumber = (TextView) view.findViewById(R.id.TextView_number);
		initButton(view, R.id.Button_phonecloud, 1);
		initButton(view, R.id.Button_smslocal, 2);
		Button smscloud = initButton(view, R.id.Button_smscloud, 3);
		// 类型 3 的用户没有平台短信
		if (userType == 3) {
			smscloud.setVisibility(View.GONE);
		}
		view.findViewById(R.id.Button_canel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowLinkinfoPop.this.callback.callback(null);
				popwindow.dismiss();
			}
		});
		popwindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popwindow.setFocusable(true);
		popwindow.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.shape_square));
		popwindow.setOutsideTouchable(true);
	}

	private Button initButton(View view, int id, final int status) {
		Button button = (Button) view.findViewById(id);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.callback(status, number);
				popwindow.dismiss();
			}
		});
		return button;
	}

	public void setData(String number) {
		this.number = number;
		textNumber.setText(number);
	}

	public void showSelectLoginPopWindows() {
		popwindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}
}
