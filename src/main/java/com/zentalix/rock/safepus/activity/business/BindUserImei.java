/*
 * Lets a user replace the password of an account handed over in the launching intent, then rebind
 * it and sign in again. A click validates the fields, and login queues a login task with the old
 * credentials. Its handler checks the new passwords and calls editPwd, which calls
 * UserServices.bindImei and, on success, imeilogin. loginSuccess then writes the account to the
 * local USERLOGIN table and opens BottomMenuHomePage. The inherited progressDialog is shown while
 * a request is pending and dismissed in the callbacks.
 */
package com.zentalix.rock.safepus.activity.business;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zentalix.rock.safepus.abs.SuperTopTitleActivity;
import com.zentalix.rock.safepus.activity.R;
import com.zentalix.rock.safepus.activity.common.BottomMenuHomePage;
import com.zentalix.rock.safepus.common.sqllite.DBUtil;
import com.zentalix.rock.safepus.service.UserServices;
import com.zentalix.rock.safepus.vo.User;
import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.defaulted.msghandler.MessageHandler;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.http.services.ServicesCallBack;
import com.zentalix.zb.http.services.Task;
import com.zentalix.zb.http.vo.LoginReq;
import com.zentalix.zb.manager.MusicManeger;
import com.zentalix.zb.manager.ShowErrorViewManager;
import com.zentalix.zb.manager.VibratorManeger;
import com.zentalix.zb.util.DateUtil;
import com.zentalix.zb.util.LogUtil;

import java.util.Date;
import java.util.Map;
import java.util.Vector;

/**
 * 绑定IMEI类
 */
public class BindUserImei extends SuperTopTitleActivity{

	/**
	 * These views are looked up in regLoginListener, so they stay null until onCreate has set the
	 * layout and called it.
	 */
	Button login_submit;
	EditText edtt_account;
	EditText edtt_new_pwd;
	EditText edtt_new_pwd2;
	Button login_colse;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		info("****************************onCreate****************************");
		this.setContentView(R.layout.a_activity_edit_pwd_r);
		super.initConfig("更新密码绑定帐号",true, "", false, "");
		// Must follow setContentView, since regLoginListener finds its views by id in that layout.
		this.regLoginListener();
	}
	
	/**
	 * 登陆
	 */
	public void regLoginListener(){
		login_submit = (Button)findViewById(R.id.login_submit);
		edtt_account = (EditText)findViewById(R.id.edtt_account);
		edtt_new_pwd = (EditText)findViewById(R.id.edtt_new_pwd);
		edtt_new_pwd2 = (EditText)findViewById(R.id.edtt_new_pwd2);
		
		edtt_account.setEnabled(false);
		
		// getExtras() is read without a null check, so the activity must be started with a bundle
		// holding IMEI_LOGIN_USERNAME and IMEI_LOGIN_PASSWORD. The password is never shown and
		// lives only in the listener's closure.
		final String bindusername=this.getIntent().getExtras().getString("IMEI_LOGIN_USERNAME");
		final String bindpassword=this.getIntent().getExtras().getString("IMEI_LOGIN_PASSWORD");
		
		edtt_account.setText(bindusername);
		
		login_submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String username =edtt_account.getText().toString();
				// The old password is the one from the intent; the user never types it.
				String password = bindpassword;//登陆密码  
				 String newpassword =edtt_new_pwd.getText().toString();
				 String newpassword2 =edtt_new_pwd2.getText().toString();
				 // Checks run in order and stop at the first failure; each failure gives a
				 // tooltip, a vibration, an error mark on the field concerned and an error sound.
				 // Whether the two new passwords match is checked later, after the server accepts
				 // the login.
				 if((username==null||username.equals(""))){
					 showToolTipText("用户帐号不能为空!");
					 VibratorManeger.getInstance().vibratorExecute(BindUserImei.this);
					 ShowErrorViewManager.getInstance().showErrorView(edtt_account);
					 MusicManeger.getInstance().play(R.raw.error,0);
					return;
				}else if(username.equalsIgnoreCase("test")){
					showToolTipText("不能更新TEST用户的密码!");
					VibratorManeger.getInstance().vibratorExecute(BindUserImei.this);
					ShowErrorViewManager.getInstance().showErrorView(edtt_account);
					 MusicManeger.getInstance().play(R.raw.error,0);
					return;
				}//屏蔽10010帐号密码更新
				else if(username.equalsIgnoreCase("10010")){
					showToolTipText("不能更新10010用户的密码!");
					VibratorManeger.getInstance().vibratorExecute(BindUserImei.this);
					ShowErrorViewManager.getInstance().showErrorView(edtt_account);
					 MusicManeger.getInstance().play(R.raw.error,0);
					return;
				}
				else if((newpassword==null||newpassword.equals(""))){
					 showToolTipText("新密码不能为空!");
					 VibratorManeger.getInstance().vibratorExecute(BindUserImei.this);
					 ShowErrorViewManager.getInstance().showErrorView(edtt_new_pwd);
					 MusicManeger.getInstance().play(R.raw.error,0);
					 return;
				}else if(newpassword2==null||newpassword2.equals("")){
					 showToolTipText("重复新密码不能为空!");
					 VibratorManeger.getInstance().vibratorExecute(BindUserImei.this);
					 ShowErrorViewManager.getInstance().showErrorView(edtt_new_pwd2);
					 MusicManeger.getInstance().play(R.raw.error,0);
					 return;
				}
				login(username, password);
			}
		});
	}
	 
	
	/**
	 * Confirms the old credentials with the server before anything is changed. The handler runs
	 * once HttpServices has processed the queued task. On a non-200 HTTP or XML status it
	 * dismisses the dialog and passes the code to the inherited handlers.
	 */
	private void login(String username,final String password){
		LogUtil.info(getClass(), "login username : "+username);
		progressDialog.setMessage("正在提交数据.请稍候...");
		MessageHandler messageHandler = new MessageHandler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (getHttpRespStatus()) {
					case 200:
						switch (getXmlRespStatus()) {
							case 200:
								progressDialog.dismiss();
								// The fields are read again when the reply arrives, so edits made
								// while the request was pending are what gets used.
								String username=edtt_account.getText().toString();//登陆帐户
								String newpwd=edtt_new_pwd2.getText().toString();//新密码
								String newpwd1=edtt_new_pwd.getText().toString();//第一次输入新密码
								//比较新密码和旧密码是否一致
								if(password.equals(newpwd1)){
									showToolTipText("新密码不能与旧密码一致!");
									return;
								}
								if(!newpwd1.equals(newpwd)){
									showToolTipText("两次新密码不相同!");
									ShowErrorViewManager.getInstance().showErrorView(edtt_new_pwd);
									ShowErrorViewManager.getInstance().showErrorView(edtt_new_pwd2);
									
									VibratorManeger.getInstance().vibratorExecute(BindUserImei.this);
									MusicManeger.getInstance().play(R.raw.error,0);								
									return;
								}
								editPwd(username, password, newpwd);//调用更新绑定
								break;
							default:
								progressDialog.dismiss();
								handleXmlNot200(getXmlRespStatus());
								break;
						}
						break;
					default:
						progressDialog.dismiss();
						handleHttpNot200(getHttpRespStatus());
						break;
				}
			}
		};
		Task task = new Task();
		task.setCmd(HttpCmd.login.getValue());
		LoginReq vo = new LoginReq();
		vo.setUsername(username);
		vo.setPassword(password);
		vo.setAccessUrl(getApp().getBaseinfo().getMobileUrl());
		task.setReqVo(vo);
		task.setHttpClient(HttpClient.getInstance());
		task.setHandler(messageHandler);
		HttpServices.getInstance().tasksQueues.put(task);
		progressDialog.show();
	}
	/**
	 * 更新并绑定IMEI
	 */
	private void editPwd(final String username, String password, final String newpwd){
		// Builds a User with the old password and asks bindImei to change it to newpwd. On status
		// 200 the app's login user and the local database take the new password, imeilogin signs
		// in with it, and loginSuccess runs from that second callback.
		UserServices us = new UserServices();
		us.setContext(this);
		final User user = new User();
		user.setUsername(username);
		user.setPassword(password);
		us.bindImei(user, newpwd, getApp().getBaseinfo(), new ServicesCallBack() {
			public void successCallback(Vector datas, int status) {
				progressDialog.dismiss();
				// Any other status reports failure and leaves the app's login user and local
				// database untouched.
				if(status==200){
					UserServices us = new UserServices();
					us.setContext(BindUserImei.this);
					getApp().getLoginUser().setUsername(username);
					getApp().getLoginUser().setPassword(newpwd);
					
					//把新密码更新到数据库
					us.loginUserUpdateLoaclDatabase(username, newpwd,getApp().getLoginUser());
					
					showToolTipText("重新绑定成功.");
					//绑定成功-----进行自助登录
					UserServices uservice = new UserServices();
					uservice.setContext(BindUserImei.this);
					// u is the same object as user, so this also changes user. It replaces the
					// app's login user before imeilogin, and loginSuccess later reads the password
					// from it.
					final User u=user;
					u.setPassword(newpwd);
					
					getApp().setLoginUser(u);
					uservice.imeilogin(u, getApp().getBaseinfo(), new ServicesCallBack() {
						@Override
						public void successCallback(Vector datas, int status) {
							// The outer callback already dismissed the dialog, hence the isShowing
							// guard.
							if(progressDialog.isShowing()){
								progressDialog.dismiss();
							}
							//自动登陆成功！
							
							loginSuccess();
						}
					});
					
				}else{
					progressDialog.dismiss();
					showToolTipText("绑定失败.");
				}
			}
		});
	}
	
	/**
	 * 登陆成功，保存数据库
	 */
	public void loginSuccess(){
		// Upserts on ACCOUNT. A missing row is inserted with type, account, password and time; an
		// existing row has type, password and time updated. Both paths read
		// getApp().getLoginUser(), so it must already hold the new password.
		showToolTipText("登陆成功");
		Map<String,Object> map = DBUtil.bopDB(this).queryOne("SELECT * FROM USERLOGIN WHERE ACCOUNT = ? ", new String[]{this.getApp().getLoginUser().getUsername()});
		if(map==null||map.isEmpty()){
			ContentValues cv = new ContentValues();
			cv.put("userType", this.getApp().getLoginUser().getUserType());
			cv.put("account", this.getApp().getLoginUser().getUsername());
			cv.put("password", this.getApp().getLoginUser().getPassword());
			cv.put("lastTime", DateUtil.getFormatString(new Date()));
			DBUtil.bopDB(this).insert("USERLOGIN", cv);
		}else{
			ContentValues cv = new ContentValues();
			cv.put("lastTime", DateUtil.getFormatString(new Date()));
			cv.put("password", this.getApp().getLoginUser().getPassword());
			cv.put("userType", this.getApp().getLoginUser().getUserType());
			String where = " account = ?  ";
			String[] whereValue = {this.getApp().getLoginUser().getUsername() };
			DBUtil.bopDB(this).update("USERLOGIN", cv, where, whereValue);
		}
		//跳转到主界面
		Intent intent = new Intent();
		intent.setClass(this, BottomMenuHomePage.class);
		Bundle bundle = new Bundle();
		bundle.putString("from",BindUserImei.class.getName());
		intent.putExtras(bundle);
		Log.i("data", "start intent");
		// This activity is not finished, so it stays on the back stack under the home page.
		this.startActivity(intent);
		MusicManeger.getInstance().play(R.raw.login,0);//登陆成功,播放提示音
	}
	@Override
	public void topLeftClickHandler() {
		// The left title button closes the screen and discards the entries.
		this.finish();
	}
	@Override
	public void topRightClickHandler() {}
}
