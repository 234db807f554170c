/*
 * Collects a notice title, body and recipients and sends them to the server as a sendaffiche
 * request. The recipients sit in the static chooseItem list of maps, which this class only reads;
 * onRestart turns it into the recipient label when the user comes back to this screen. The send
 * button checks the title, the body and the recipients, in that order, before submitNotice builds
 * and queues the request. The reply handler reports success and sets a flag on the application
 * object. Back and the top-left button bring BottomMenuHomePage to the front instead of finishing,
 * so the typed text stays.
 */
package com.zentalix.rock.safepus.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentalix.rock.safepus.abs.SuperTopTitleActivity;
import com.zentalix.rock.safepus.activity.R;
import com.zentalix.rock.safepus.activity.business.ChooseNoticeName;
import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.defaulted.msghandler.MessageHandler;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.http.services.Task;
import com.zentalix.zb.http.vo.SendafficheReq;
import com.zentalix.zb.manager.MusicManeger;
import com.zentalix.zb.manager.ShowErrorViewManager;
import com.zentalix.zb.manager.VibratorManeger;
import com.zentalix.zb.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class SendNotice extends SuperTopTitleActivity {

	Button Button_sendsms;
	EditText EditText_userlinkinfo;// 公告标题
	EditText EditText_smsinfo;// 公告内容

	TextView edit_chooseAddressee;
	private LinearLayout linChooseUser;
	private CheckBox cheSendSms;

	/**
	 * Static, so it outlives this activity. Each map is read by the keys "name" (for the label)
	 * and "id" (an Integer used as the school group id), and nothing in this class clears the
	 * list.
	 */
	public static List<HashMap<String, Object>> chooseItem = new ArrayList<HashMap<String, Object>>();
	ImageView chooseParent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sendnotice);
		super.initConfig("发布公告", true, "", false, "");
		initViews();
		initEvent();
	}

	public void initViews() {
		Button_sendsms = (Button) findViewById(R.id.Button_sendsms);
		EditText_smsinfo = (EditText) findViewById(R.id.EditText_smsinfo);
		EditText_userlinkinfo = (EditText) findViewById(R.id.EditText_userlinkinfo);
		edit_chooseAddressee = (TextView) findViewById(R.id.edit_chooseaddressee);

		linChooseUser = (LinearLayout) findViewById(R.id.lin_choose_user);
		cheSendSms = (CheckBox) findViewById(R.id.che_send_sms);

	}

	public void initEvent() {
		linChooseUser.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SendNotice.this, ChooseNoticeName.class);
				// REORDER_TO_FRONT brings an existing ChooseNoticeName instance forward instead of
				// creating another, so that screen keeps its state.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
		});
		// 发送公告
		Button_sendsms.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each check stops at the first failure and gives a notice, a vibration, an error
				// highlight on the field and an error sound. The title is checked first, then the
				// content, then the recipients.
				if (EditText_userlinkinfo.getText().toString() == null
						|| EditText_userlinkinfo.getText().toString()
								.equals("")) {
					showToolTipText("公告标题不能为空!");
					VibratorManeger.getInstance().vibratorExecute(
							SendNotice.this);
					ShowErrorViewManager.getInstance().showErrorView(
							EditText_userlinkinfo);
					MusicManeger.getInstance().play(R.raw.error, 0);
				} else {
					if (EditText_smsinfo.getText().toString() == null
							|| EditText_smsinfo.getText().toString().equals("")) {
						showToolTipText("公告内容不能为空!");
						VibratorManeger.getInstance().vibratorExecute(
								SendNotice.this);
						ShowErrorViewManager.getInstance().showErrorView(
								EditText_smsinfo);
						MusicManeger.getInstance().play(R.raw.error, 0);
					} else {
						// An empty recipient list only shows a notice, and nothing is sent.
						if (chooseItem.size() == 0)
							showToolTipText("请选择公告收件人");
						else
							submitNotice(EditText_userlinkinfo.getText()
									.toString(), EditText_smsinfo.getText()
									.toString(), 0, 0);
					}
				}
			}
		});

	}

	/**
	 * 发送公告
	 */
	private void submitNotice(String title, String content,
			int sendToParent, int schoolgroupid) {

		final MessageHandler messageHandler = new MessageHandler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Errors from dismissing the progress dialog are swallowed so that the reply is
				// still handled.
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
				}
				switch (getHttpRespStatus()) {
				case 200:
					switch (getXmlRespStatus()) {
					case 200:
						// On success the application object is told through
						// setSendNoticeSuccess(true); the input fields and chooseItem are left as
						// they are.
						showAlertDialog("发送公告成功！");
						((RockApplication) getApplicationContext())
								.setSendNoticeSuccess(true);
						break;

					default:
						handleXmlNot200(getXmlRespStatus());
						break;
					}
					break;
				default:
					handleHttpNot200(getHttpRespStatus());
					break;
				}
			}
		};

		Task task = new Task();
		task.setCmd(HttpCmd.sendaffiche.getValue());
		SendafficheReq vo = new SendafficheReq();
		vo.setUsername(getApp().getLoginUser().getUsername());
		vo.setPassword(getApp().getLoginUser().getPassword());
		vo.setAccessUrl(getApp().getBaseinfo().getMobileUrl());
		// The first chosen item's id becomes the school group id, and the whole list is sent along
		// with it.
		if (chooseItem.size() > 0) {
			vo.setSchoolgroupid((Integer) chooseItem.get(0).get("id"));
			vo.setChooseItem(chooseItem);
		} else {
			vo.setSchoolgroupid(-1);
		}

		// The one checkbox sets SMS, send-to-parent and send-to-teacher together, either all 1 or
		// all 0.
		if (cheSendSms.isChecked()) {
			vo.setNeedsms(1);
			vo.setSendToParent(1);
			vo.setSendToTeacher(1);
		} else {
			vo.setNeedsms(0);
			vo.setSendToParent(0);
			vo.setSendToTeacher(0);
		}
		Calendar c = Calendar.getInstance();
		// The notice stays valid for three days from now. Calendar rolls an overflowing day into
		// the next month, so day 30 of a 31-day month becomes day 2 of the next month.
		c.set(Calendar.DATE, c.get(Calendar.DATE) + 3);

		vo.setLast_validate_time(DateUtil.getDateStringYYYY_MM_DD(c.getTime()));
		vo.setTitle(title);
		vo.setContent(content);
		task.setReqVo(vo);
		task.setHttpClient(HttpClient.getInstance());
		task.setHandler(messageHandler);
		HttpServices.getInstance().tasksQueues.put(task);
		try {
			progressDialog.setMessage("正在提交信息,请稍候.");
			progressDialog.show();
		} catch (Exception e) {
		}

	}

	@Override
	public void topLeftClickHandler() {
		// Brings the home page forward and leaves this activity in the stack, so a later return
		// shows the same draft.
		Intent intent = new Intent();
		intent.setClass(this, BottomMenuHomePage.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	@Override
	public void topRightClickHandler() {

	}

	@Override
	protected void onRestart() {
		// Runs when the activity comes back after being stopped, such as on return from
		// ChooseNoticeName; for example, a first name "X" with 3 items shows "X等3项". It is not
		// called on first creation, so until then the label keeps its layout text.
		if (chooseItem.size() > 0) {
			edit_chooseAddressee.setText(chooseItem.get(0).get("name") + "等"
					+ chooseItem.size() + "项");
		} else {
			edit_chooseAddressee.setText("请选择公告收件人");
		}
		super.onRestart();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back is consumed (the method returns true) and handled like the top-left button, so the
		// activity is not finished.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.setClass(this, BottomMenuHomePage.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);

		}
		return flag;
	}

}
