/*
 * Popup for one platform contact's number. It offers call (1), system SMS (2) and platform SMS
 * (3). setData must run before showing, so that the label and the reported number match.
 */
package com.zentalix.rock.safepus.asubview;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.zentalix.rock.safepus.activity.R;

/**
 * 平台联系人号码的操作: 1 拨打电话, 2 系统短信, 3 平台短信; obj 为号码
 */
public class ShowLinkinfoPop extends RockPop {
	private TextView textNumber;
	private String number;

	public ShowLinkinfoPop(Activity activity, PopCallback callback, int userType) {
		super(activity, callback, R.layout.pop_linkman_info);
		textNumber = (TextView) view.findViewById(R.id.TextView_number);
		initButton(R.id.Button_phonecloud, 1);
		initButton(R.id.Button_smslocal, 2);
		View smscloud = initButton(R.id.Button_smscloud, 3);
		// 类型 3 的用户没有平台短信
		if (userType == 3) {
			smscloud.setVisibility(View.GONE);
		}
	}

	@Override
	protected Object data() {
		return number;
	}

	public void setData(String number) {
		// This stored value is what data() hands to the callback. It is null until setData is
		// called.
		this.number = number;
		textNumber.setText(number);
	}
}
