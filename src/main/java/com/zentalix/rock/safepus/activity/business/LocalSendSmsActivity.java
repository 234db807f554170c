/*
 * Lets the user send an SMS from this phone to the number passed in the "phoneNumber" extra and
 * reports the result in a toast. onCreate shows the number and registers the inner receiver for
 * "SENT_SMS_ACTION". The send button splits the typed text and sends each part with a
 * PendingIntent carrying that same action. Each send result comes back to the receiver. onDestroy
 * unregisters the receiver, so it is only live while the activity exists.
 */
package com.zentalix.rock.safepus.activity.business;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zentalix.rock.safepus.abs.SuperTopTitleActivity;
import com.zentalix.rock.safepus.activity.R;
import com.zentalix.zb.util.LogUtil;

import java.util.List;

public class LocalSendSmsActivity extends SuperTopTitleActivity {

	private TextView texAddress;
	private EditText ediSmsContent;
	private Button btnSend;

	/**
	 * Matches only "SENT_SMS_ACTION", the action string the send PendingIntent carries; if one
	 * string changes without the other, no result toasts appear.
	 */
	private IntentFilter sendFilter;

	private SendStatusReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.local_send_sms);
		initConfig("本机发送短信", true, "", false, "");
		texAddress = (TextView) findViewById(R.id.tex_address);
		ediSmsContent = (EditText) findViewById(R.id.edi_sms_content);
		btnSend = (Button) findViewById(R.id.btn_send);
		// The launching intent must carry extras, because getExtras() returns null otherwise and
		// this line throws.
		texAddress.setText(this.getIntent().getExtras().getString("phoneNumber"));
		sendFilter = new IntentFilter();
		sendFilter.addAction("SENT_SMS_ACTION");
		receiver = new SendStatusReceiver();
		// 当Action字符串为SENT_SMS_ACTION的时候，调用receiver进行处理。
		registerReceiver(receiver, sendFilter);
		this.initListener();
	}

	public void initListener() {
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("SENT_SMS_ACTION");
				// One PendingIntent is shared by every part, so the receiver can fire once per
				// part; a text split into 3 parts can show up to 3 toasts.
				PendingIntent pi = PendingIntent.getBroadcast(LocalSendSmsActivity.this, 0, intent, 0);
				String phoneNumner = texAddress.getText().toString();
				String content = ediSmsContent.getText().toString();
				SmsManager smsManager = SmsManager.getDefault();
				// 拆分短信内容（手机短信长度限制）
				List<String> ls = smsManager.divideMessage(content);
				showToolTipText("正在使用本机发送短信！");
				for (String s : ls) {
					// A null service-centre address uses the default one, and a null delivery
					// intent means only the sent result is reported, not delivery.
					smsManager.sendTextMessage(phoneNumner, null, s, pi, null);
				}
			}
		});
	}

	@Override
	public void topLeftClickHandler() {
		this.finish();
	}

	@Override
	public void topRightClickHandler() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 程序退出时取消注册
		unregisterReceiver(receiver);
	}

	/**
	 * It is a non-static inner class so it can call the activity's showToolTipText.
	 */
	class SendStatusReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 判断短信是否发送成功
			LogUtil.info("getResultCode():");
			// The result code is the one the SMS system attaches to the sent broadcast; any value
			// other than RESULT_OK is reported as failure.
			if (getResultCode() == Activity.RESULT_OK) {
				showToolTipText("短信发送成功！");
			} else {
				showToolTipText("短信发送失败！");
			}
		}

	}

}
