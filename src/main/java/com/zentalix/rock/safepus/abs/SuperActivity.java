/*
 * Base activity that the app's screens extend for shared setup, lifecycle logging, dialogs,
 * toasts, SMS sending and status messages. onCreate registers the activity with ActivityUtil and
 * builds the preferences handle, a reusable dialog builder and a spinner progress dialog.
 * onDestroy removes it again, so the registry holds the activity from creation to destruction.
 * initConfig wires the title bar and forwards its two buttons to topLeftClickHandler and
 * topRightClickHandler, which each subclass must supply. Each lifecycle step is logged under the
 * runtime class name, and onResume and onPause report to MobclickAgent.
 */
package com.zentalix.rock.safepus.abs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zentalix.rock.safepus.activity.R;
import com.zentalix.rock.safepus.activity.common.RockApplication;
import com.zentalix.zb.defaulted.constant.HttpStatus;
import com.zentalix.zb.defaulted.constant.XmlStatus;
import com.zentalix.zb.http.services.ReqService;
import com.zentalix.zb.util.ActivityUtil;
import com.zentalix.zb.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Activity超类
 */
public abstract class SuperActivity extends Activity {
	public final String tag = SuperActivity.class.getSimpleName();
	public AlertDialog dialog;
	public SharedPreferences settings;
	public AlertDialog.Builder alertDialogBuilder;
	public ProgressDialog progressDialog;
	public Button top_left;
	public Button top_right;
	public TextView text_top_title;
	public ProgressBar progressBar;

	/**
	 * 初始化单击对话框接口
	 * 
	 */
	public interface DiaLogListener {
		public void setDiaLogListener();
	}

	/**
	 * Returns the application cast to RockApplication. If getApplication() gives null, it sets
	 * ReqService.needcancel and returns a freshly constructed RockApplication, so callers never
	 * receive null.
	 */
	public RockApplication getApp() {
		RockApplication rockapp= (RockApplication) getApplication();
		if(rockapp==null)
		{
			ReqService.needcancel=true;
			rockapp =new RockApplication();
		}
		return rockapp;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityUtil.addActivity(this);
		info("calling  onCreate........");
		settings = getSharedPreferences("SETTING_Infos", Context.MODE_PRIVATE);
		// One builder serves both showAlertDialog overloads, so each call overwrites the message
		// and positive button left by the previous call.
		alertDialogBuilder = new AlertDialog.Builder(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(true);
	}

	/**
	 * 初始化头元素的监听件
	 */
	private void regSuperTopTitleActivityListener() {
		// The title-bar views are looked up in the current content view, so the layout passed to
		// setContentView must contain these four ids; otherwise findViewById gives null and the
		// setOnClickListener calls below throw.
		text_top_title = (TextView) findViewById(R.id.text_top_title);
		top_left = (Button) findViewById(R.id.top_left);
		top_right = (Button) findViewById(R.id.top_right);
		progressBar = (ProgressBar) findViewById(R.id.top_progress_bar);
		top_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				topLeftClickHandler();
			}
		});
		top_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				topRightClickHandler();
			}
		});
	}

	public abstract void topRightClickHandler();

	public abstract void topLeftClickHandler();

	/**
	 * Must run after setContentView. Each side button either gets its label and is shown, or is
	 * hidden with GONE so it takes no space; initConfig("Home", false, null, true, "Save") hides
	 * the left button and shows a right button labelled Save.
	 */
	public void initConfig(String titleName, boolean leftVisibility,
			String leftName, boolean rigthVisibility, String rigthName) {
		regSuperTopTitleActivityListener();
		text_top_title.setText(titleName);
		if (leftVisibility) {
			top_left.setText(leftName);
			top_left.setVisibility(View.VISIBLE);
		} else
			top_left.setVisibility(View.GONE);

		if (rigthVisibility) {
			top_right.setText(rigthName);
			top_right.setVisibility(View.VISIBLE);
		} else
			top_right.setVisibility(View.GONE);
	}

	@Override
	protected void onStart() {
		super.onStart();
		info("calling  onStart........");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		info("calling  onRestart........");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		info("calling  onResume........");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		info("calling  onPause........");
	}

	@Override
	protected void onStop() {
		super.onStop();
		info("calling  onStop........");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		info("calling  onDestroy........");
		// Undoes the ActivityUtil.addActivity call made in onCreate.
		ActivityUtil.removeActivity(this);
	}

	/**
	 * show showToolTipText
	 * 
	 * @param messgae
	 */
	public void showToolTipText(String messgae) {
		Toast.makeText(this, messgae, Toast.LENGTH_SHORT).show();

	}

	/**
	 * log Text
	 * 
	 * @param messgae
	 */
	public void logByToolTipText(String messgae) {
		LogUtil.logByToolTipText(this, messgae);

	}

	/**
	 * show showToolTipText
	 * 
	 * @param messgae
	 */
	public void showToolTipText(int messgae) {
		Toast.makeText(this, getString(messgae), Toast.LENGTH_SHORT).show();
	}

	/**
	 * AlertDialog消息框
	 * 
	 * @param msg
	 */
	public void showAlertDialog(String msg) {
		// A null listener makes OK simply close the dialog; the dialog field is replaced by the
		// one built here.
		alertDialogBuilder.setMessage(msg);
		alertDialogBuilder.setPositiveButton("确定", null);
		dialog = alertDialogBuilder.create();
		// A failure in show() is printed, not thrown, so callers carry on even if the dialog never
		// appears.
		try {
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * AlertDialog消息框(含单击事件)
	 * 
	 * @param msg
	 */
	public void showAlertDialog(String msg, DialogInterface.OnClickListener positiveOnClickListener) {
		// Because the builder is shared, this listener stays set on it until the next
		// showAlertDialog call replaces it.
		alertDialogBuilder.setMessage(msg);
		alertDialogBuilder.setPositiveButton("确定", positiveOnClickListener);
		dialog = alertDialogBuilder.create();
		try {
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * AlertDialog确认对话框(含单击事件)
	 * 
	 * @param msg
	 */
	public void showConfirmDialog(String title, String msg,
			DialogInterface.OnClickListener positiveOnClickListener) {
		try {
			// Uses a fresh builder, so the title and buttons set here do not carry over into the
			// shared builder; Cancel has no listener and only closes the dialog.
			new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(title)
					.setMessage(msg)
					.setPositiveButton("确定", positiveOnClickListener)
					.setNegativeButton("取消", null).show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * showConfirmDialog(含单击事件)
	 * 
	 * @param msg
	 */
	public void showConfirmDialog(String msg, String button1Name,
			DialogInterface.OnClickListener button1PositiveOnClickListener,
			String button2Name,
			DialogInterface.OnClickListener button2PositiveOnClickListener) {
		try {
			new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setMessage(msg)
					.setPositiveButton(button1Name,
							button1PositiveOnClickListener)
					.setNegativeButton(button2Name,
							button2PositiveOnClickListener).show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 以当前类名记录info日志
	 * 
	 * @param message
	 *            消息体内容
	 */
	public void info(Object message) {
		LogUtil.info(this.getClass(), message);
	}

	/**
	 * 以当前类名记录debug日志
	 * 
	 * @param message
	 *            消息体内容
	 */
	public void debug(Object message) {
		LogUtil.debug(this.getClass(), message);
	}

	/**
	 * 发送短信通用方法
	 */
	public void sendSMS(String address,String message, PendingIntent pi) {
		// Messages longer than 70 characters are split with divideMessage, and each part is sent
		// separately with the same sent-status intent pi; no delivery intent is requested. A
		// 71-character message takes the split branch, while exactly 70 goes out in one call.
		SmsManager smsManager = SmsManager.getDefault();
		int length = message.length();
		if (length > 70) {
			ArrayList<String> msgs = smsManager.divideMessage(message);
			for (String msgText : msgs) {
				smsManager.sendTextMessage(address, null, msgText, pi, null);
			}
		} else {
			smsManager.sendTextMessage(address, null, message, pi, null);
		}
		 // The log entry and the success toast follow the send calls directly and do not wait for
		 // pi to report the outcome.
		 info("发送信息:"+address+" "+message);
		 showToolTipText("发送信息成功!");

	}

	/**
	 * 处理Xml请求返回状态非200的状况
	 */
	public void handleXmlNot200(int xmlStatus) {
		// A code that is missing from XmlStatus.map, or maps to empty text, falls back to the
		// string of XmlStatus.V_999, so some message is always shown; exceptions from the toast
		// are ignored.
		String msg = XmlStatus.map.get(xmlStatus);
		if (msg == null || msg.equals(""))
			msg = XmlStatus.V_999.toString();
		try {
			showToolTipText(msg);
		} catch (Exception e) {
		}
	}

	/**
	 * 处理Http请求返回状态非200的状况
	 */
	public void handleHttpNot200(int httpStatus) {
		// Same lookup and fallback as handleXmlNot200, using HttpStatus.map and HttpStatus.V_999.
		String msg = HttpStatus.map.get(httpStatus);
		if (msg == null || msg.equals(""))
			msg = HttpStatus.V_999.toString();
		try {
			showToolTipText(msg);
		} catch (Exception e) {
		}

	}



}
