/*
 * Popup for a phone-book contact that offers system SMS (2) and platform SMS (3). It shows the
 * name and number from setData but reports only the number.
 */
package com.zentalix.rock.safepus.asubview;

import android.app.Activity;
import android.widget.TextView;

import com.zentalix.rock.safepus.activity.R;

/**
 * 本机联系人的操作: 2 系统短信, 3 平台短信; obj 为号码
 */
public class ShowLocalLinkinfoPop extends RockPop {
	private TextView textLinkman;
	private TextView textNumber;
	private String number;

	public ShowLocalLinkinfoPop(Activity activity, PopCallback callback) {
		super(activity, callback, R.layout.pop_local_opera_info);
		textLinkman = (TextView) view.findViewById(R.id.TextView_linkman);
		textNumber = (TextView) view.findViewById(R.id.TextView_number);
		initButton(R.id.Button_smslocal, 2);
		initButton(R.id.Button_smscloud, 3);
	}

	@Override
	protected Object data() {
		return number;
	}

	/**
	 * data: {姓名, 号码}
	 */
	public void setData(String[] data) {
		// Needs at least two elements, with the name at index 0 and the number at index 1. A
		// shorter array throws ArrayIndexOutOfBoundsException.
		textLinkman.setText(data[0]);
		number = data[1];
		textNumber.setText(number);
	}
}
