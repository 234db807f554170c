/*
 * Drives a password-reset screen: the user types an account, can ask ValidcodeService to send a
 * validation code for it, then submits the account and code. Both buttons run the same account
 * checks first, and each failure gives a tooltip, a vibration, an error highlight on the field and
 * an error sound. A valid submission becomes a Task on the shared HttpServices queue, and its
 * MessageHandler later reads the HTTP status and then the reply's own status. On success the new
 * password is shown in a confirm dialog that leads to EditPwd, and if the account is the logged-in
 * one, the session user and its USERLOGIN row are updated too.
 */
package com.zentalix.rock.safepus.activity.common;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zentalix.rock.safepus.abs.SuperActivity;
import com.zentalix.rock.safepus.activity.R;
import com.zentalix.rock.safepus.common.sqllite.DBUtil;
import com.zentalix.rock.safepus.service.ValidcodeService;
import com.zentalix.rock.safepus.vo.User;
import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.defaulted.msghandler.MessageHandler;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.http.services.Task;
import com.zentalix.zb.http.vo.FindPwdReq;
import com.zentalix.zb.http.vo.FindPwdResp;
import com.zentalix.zb.manager.MusicManeger;
import com.zentalix.zb.manager.ShowErrorViewManager;
import com.zentalix.zb.manager.VibratorManeger;
import com.zentalix.zb.util.DateUtil;
import com.zentalix.zb.util.IntentUtil;
import com.zentalix.zb.util.LogUtil;

import java.util.Date;

public class FindPwd extends SuperActivity {
	
	private ValidcodeService service;
	String from = "";
	Button btn_vadiecode;
	Button login_submit;
	Button login_close;
	Button login_close1;
	EditText edtt_account;
	EditText edtt_validcode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		info("****************************onCreate****************************");
		// 页面初始化
		setContentView(R.layout.a_activity_find_pwd_r);
		initConfig("找回密码", true,"", false,"");
		// 获取传递过来的参数
		Bundle bun = this.getIntent().getExtras();
		// Keeps which screen launched this one, taken from the intent extras.
		from = bun.getString("from");
		// 初始化service
		service = new ValidcodeService(this);
		// 注册界面Listener
		regLoginListener();

	}
	/**
	 * Must run after setContentView, because findViewById only finds these views once the layout
	 * is inflated.
	 */
	public void regLoginListener() {
		btn_vadiecode = (Button) findViewById(R.id.btn_vadiecode);
		login_submit = (Button) findViewById(R.id.login_submit);
		edtt_account = (EditText) findViewById(R.id.edtt_account);
		edtt_validcode = (EditText) findViewById(R.id.edtt_validcode);
		// 提交找回密码
		login_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String account = edtt_account.getText().toString();
				String validcode = edtt_validcode.getText().toString();
				// Checks run in order and stop at the first failure, so an empty account is
				// reported before the blocked names. Because the comparison ignores case, "TEST"
				// is rejected just like "test". The code is only checked once the account has
				// passed.
				if (account == null || account.equals("")) {
					showToolTipText("帐号不能为空!");
					VibratorManeger.getInstance().vibratorExecute(
							FindPwd.this);
					ShowErrorViewManager.getInstance()
							.showErrorView(edtt_account);
					MusicManeger.getInstance().play(R.raw.error,
							0);
				} else if (account.equalsIgnoreCase("test")) {
					// 测试帐号不能使用找回密码功能
					showToolTipText("TEST用户不能使用找密码功能!");
					VibratorManeger.getInstance().vibratorExecute(
							FindPwd.this);
					ShowErrorViewManager.getInstance()
							.showErrorView(edtt_account);
					MusicManeger.getInstance().play(R.raw.error,
							0);
				} else if (account.equalsIgnoreCase("10010")) {
					// 10010帐号不能使用找回密码功能
					showToolTipText("10010用户不能使用找密码功能!");
					VibratorManeger.getInstance().vibratorExecute(
							FindPwd.this);
					ShowErrorViewManager.getInstance()
							.showErrorView(edtt_account);
					MusicManeger.getInstance().play(R.raw.error,
							0);
				} else if (validcode == null || validcode.equals("")) {
					showToolTipText("验证码不能为空!");
					VibratorManeger.getInstance().vibratorExecute(
							FindPwd.this);
					ShowErrorViewManager.getInstance().showErrorView(
							edtt_validcode);
					MusicManeger.getInstance().play(R.raw.error,
							0);
				} else {
					// Returns at once after queuing the request; the result arrives later in the
					// handler built inside findpwd.
					findpwd(account, validcode);
				}
			}

		});

		// 获取验证码
		btn_vadiecode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the same account checks as submit, so a blocked account can never ask for a
				// code.
				String account = edtt_account.getText().toString();
				if (account == null || account.equals("")) {
					showToolTipText("帐号不能为空!");
					VibratorManeger.getInstance().vibratorExecute(
							FindPwd.this);
					ShowErrorViewManager.getInstance()
							.showErrorView(edtt_account);
					MusicManeger.getInstance().play(R.raw.error,
							0);
				} else if (account.equalsIgnoreCase("test")) {
					// 测试帐号不能使用找回密码功能
					showToolTipText("TEST用户不能使用找密码功能!");
					VibratorManeger.getInstance().vibratorExecute(
							FindPwd.this);
					ShowErrorViewManager.getInstance()
							.showErrorView(edtt_account);
					MusicManeger.getInstance().play(R.raw.error,
							0);
				} else if (account.equalsIgnoreCase("10010")) {
					// 10010帐号不能使用找回密码功能
					showToolTipText("10010用户不能使用找密码功能!");
					VibratorManeger.getInstance().vibratorExecute(
							FindPwd.this);
					ShowErrorViewManager.getInstance()
							.showErrorView(edtt_account);
					MusicManeger.getInstance().play(R.raw.error,
							0);
				} else {
					// Relies on the service created in onCreate.
					service.getvalidcode(account);
				}
			}
		});
	}

	@Override
	public void topLeftClickHandler() {
		finish();
	}

	@Override
	public void topRightClickHandler() {

	}

	/**
	 * Builds the reply handler before queuing so it is already attached to the Task when the queue
	 * runs it. The progress dialog is shown after queuing and dismissed first thing in the
	 * handler, whatever the outcome.
	 */
	private void findpwd(final String account, final String validcode) {
		progressDialog.setMessage("正在提交信息,请稍候....");
		MessageHandler messageHandler = new MessageHandler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				progressDialog.dismiss();
				// The outer switch looks at the HTTP status; only 200 goes on to the status inside
				// the reply, and anything else goes to handleHttpNot200.
				switch (getHttpRespStatus()) {
				case 200:
					switch (getXmlRespStatus()) {
					case 200:// 找回密码成功
						LogUtil.info(this.getClass(), getDatas().size() + "");

						// Takes the first data item as the reply object; the item count is logged
						// just before.
						final FindPwdResp vo = (FindPwdResp) getDatas().get(0);
						// Confirming opens EditPwd with "from" set to this class name, so that
						// screen knows who called it.
						DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Bundle bundle = new Bundle();
								bundle.putString("from", FindPwd.class
										.getName());
								IntentUtil.switchIntent(FindPwd.this,
										EditPwd.class, bundle);
							}
						};
						showConfirmDialog("提示", "您的密码已经重置:"
								+ vo.getPassword()
								+ ",下次登陆时请使用新密码，是否立刻修改密码!", listener);
		
						// Stored data changes only when the reset account is the logged-in one.
						// For example, logged in as account A and resetting account B writes
						// nothing, and with no logged-in user the block is skipped.
						if (getApp().getLoginUser()!=null&& account.equals(getApp().getLoginUser().getUsername())) {
							/**
							 * 跟新Application中的用户
							 */
							User user=getApp().getLoginUser();
							user.setPassword(vo.getPassword());
							getApp().setLoginUser(user);
							/**
							 * 跟新数据库中的用户
							 */
							ContentValues cv = new ContentValues();
							// Besides the new password, the row update sets lastTime to now and
							// rewrites userType from the session user.
							cv.put("lastTime",DateUtil.getFormatString(new Date()));
							cv.put("password", vo.getPassword());
							cv.put("userType", getApp().getLoginUser().getUserType());
							 // Matches the USERLOGIN row by account through a bound parameter; the
							 // session username used here equals the submitted account, as the
							 // check above ensured.
							 String where = " account = ?  ";
							 String[] whereValue = {  
								getApp().getLoginUser().getUsername() };
							 DBUtil.bopDB(FindPwd.this).update(
									"USERLOGIN", cv, where, whereValue);
							
							
						}
						break;
					case 400: // 验证码不正确
						showToolTipText("你输入的验证码有误，请重新输入 .");
						break;
					case 401: // 用户名不正确
						showToolTipText("你输入的用户名有误 .");
						break;
		
					// Codes 402 through 407 fall through to the same "user not found" message.
					case 402: // 用户不存在
					case 403:
					case 404:
					case 405:
					case 406:
					case 407:
						showToolTipText("找不到该用户 .");
						break;
		
					case 408:
					case 409: // 验证码或用户名不正确
						showToolTipText("你输入的用户名或者验证码有误 .");
						break;
		
					// Any other reply status is handed to handleXmlNot200.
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
		task.setCmd(HttpCmd.findpwd.getValue());
		FindPwdReq vo = new FindPwdReq();
		vo.setAccount(account);
		vo.setValidcode(validcode);
		LogUtil.info(this.getClass(), "findpwd:"+getApp().getBaseinfo().getMobileUrl());
		// The request carries the mobile URL from the app's base info as its access URL.
		vo.setAccessUrl(getApp().getBaseinfo().getMobileUrl());
		task.setReqVo(vo);
		task.setHttpClient(HttpClient.getInstance());
		task.setHandler(messageHandler);
		// Adds the task to the shared HttpServices queue, which later runs it with the HttpClient
		// and handler set above.
		HttpServices.getInstance().tasksQueues.put(task);
		progressDialog.show();
		
	}
}
