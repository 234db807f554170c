/*
 * Adds a session check to the base activity: each subclass, on creation, asks the server whether
 * the stored login is still valid. checkloginstatus builds a request from the logged-in user held
 * by the application and queues it on the shared HttpServices task queue. When the reply comes
 * back to its handler, a 200 status whose first message is "0" opens a dialog offering to log in
 * again or to exit every activity.
 */
package com.zentalix.rock.safepus.abs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;

import com.zentalix.rock.safepus.activity.common.LoginActivity;
import com.zentalix.rock.safepus.vo.User;
import com.zentalix.rock.utils.StringUtil;
import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.defaulted.constant.XmlStatus;
import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.defaulted.msghandler.MessageHandler;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.http.services.Task;
import com.zentalix.zb.http.vo.CheckloginstatusReq;
import com.zentalix.zb.util.ActivityUtil;
import com.zentalix.zb.util.IntentUtil;

public abstract class SuperTopTitleActivity extends SuperActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The request is only queued here, so creation does not wait for the answer.
		checkloginstatus();
	}
	
	/**
	 * text_top_title is assigned only in initConfig, so calling this before initConfig throws
	 * NullPointerException.
	 */
	public void resetTitile(String text){
		text_top_title.setText(text);
	}
	
	
		
	public  void  checkloginstatus()
	{
		User  user=  getApp().getLoginUser();
		// With no user or an empty username there is no session to verify, so no request is sent.
		if(user==null||StringUtil.isEmpty(user.getUsername()))
			return;
		MessageHandler  messageHandler =new MessageHandler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Only a 200 XML status with "0" as the first message triggers the prompt; other
				// statuses and values are ignored.
				if (this.getXmlRespStatus() == XmlStatus.V200.getValue()) {
						if(getMessage().get(0).equals("0"))
						{
							DialogInterface.OnClickListener button1PositiveOnClickListener=new  DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									//默认跳转到登陆页面
									IntentUtil.switchIntentClearAllActivityCache( 
											SuperTopTitleActivity.this,
											LoginActivity.class);
								}
							};
							DialogInterface.OnClickListener button2PositiveOnClickListener=new  DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									//默认退出
									ActivityUtil.finishAll();
								}
							};
							showConfirmDialog("您的账号异地登陆，是否重新登陆？", "重新登陆",button1PositiveOnClickListener, "退出", button2PositiveOnClickListener);	
							
						}
				}
			}
		};

			Task task = new Task();
			task.setCmd(HttpCmd.checkloginstatus.getValue());
			CheckloginstatusReq vo = new CheckloginstatusReq();
			vo.setAccessUrl(getApp().getBaseinfo().getMobileUrl());
			vo.setAccount(this.getApp().getLoginUser().getUsername());
			vo.setUsername(this.getApp().getLoginUser().getUsername());
			vo.setPassword(this.getApp().getLoginUser().getPassword());
			vo.setSessionid(this.getApp().getLoginUser().getSessionid());
			task.setReqVo(vo);
			task.setHttpClient(HttpClient.getInstance());
			task.setHandler(messageHandler);
			// This method returns at once; the result arrives later through messageHandler.
			HttpServices.getInstance().tasksQueues.put(task);
		
	}
	
}
