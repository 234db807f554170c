/*
 * Lets a user change their password through two requests chained by handlers. A submit click first
 * refuses the app's test user. It then checks the typed fields: an empty account, the accounts
 * "test" and "10010" in any case, and each empty password field are refused with a tooltip,
 * vibration, highlight and sound. Otherwise a login is sent with the account and old password.
 * Only when that returns HTTP and XML status 200 are the new passwords compared, and the edit
 * request is sent if they match. On success, a dialog leads back to LoginActivity.
 */
package com.zentalix.rock.safepus.activity.common;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zentalix.rock.safepus.abs.SuperTopTitleActivity;
import com.zentalix.rock.safepus.activity.R;
import com.zentalix.rock.safepus.vo.User;
import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.defaulted.msghandler.MessageHandler;
import com.zentalix.zb.defaulted.vo.DefaultUser;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.http.services.Task;
import com.zentalix.zb.http.vo.EditPwdReq;
import com.zentalix.zb.http.vo.LoginReq;
import com.zentalix.zb.manager.MusicManeger;
import com.zentalix.zb.manager.ShowErrorViewManager;
import com.zentalix.zb.manager.VibratorManeger;
import com.zentalix.zb.util.IntentUtil;
import com.zentalix.zb.util.LogUtil;

/**
 * 修改个人密码
 * */
public class EditPwd extends SuperTopTitleActivity {

	Button login_submit,login_colse;
	EditText edtt_account,edtt_old_pwd,edtt_new_pwd,edtt_new_pwd2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_pwd);
		super.initConfig("修改密码",true ,"",false,"");
		regLoginListener();
	}
	public void regLoginListener(){
		login_submit = (Button) findViewById(R.id.login_submit);
		login_colse  = (Button) findViewById(R.id.login_close);
		edtt_account = (EditText) findViewById(R.id.edtt_account);		
		edtt_old_pwd = (EditText) findViewById(R.id.edtt_old_pwd);	
		edtt_new_pwd = (EditText) findViewById(R.id.edtt_new_pwd);	
		edtt_new_pwd2= (EditText) findViewById(R.id.edtt_new_pwd2);	
		login_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				User u = EditPwd.this.getApp().getLoginUser();
				// This check looks at the logged-in user, not the typed account. With no login
				// user it is skipped.
				if(u != null && DefaultUser.isTestUser(EditPwd.this.getApp().getLoginUser().getUsername())){
					EditPwd.this.showToolTipText("体验账号不能修改密码！");
				}else{
					
					String account = edtt_account.getText().toString();
					String old_pwd =edtt_old_pwd.getText()	.toString();
					String new_pwd =edtt_new_pwd.getText()	.toString();
					String new_pwd2=edtt_new_pwd2.getText().toString();
					// Checks run in order and stop at the first failure, so only one error is
					// reported per click.
					if(account == null || account.equals("") ){
						showToolTipText("用户帐号不能为空!");	
						VibratorManeger.getInstance().vibratorExecute(EditPwd.this);
						ShowErrorViewManager.getInstance().showErrorView(edtt_account);
						MusicManeger.getInstance().play(R.raw.error,0);
					}
					else
					if(account.equalsIgnoreCase("test") ){				
						showToolTipText("不能更新TEST用户的密码!");	
						VibratorManeger.getInstance().vibratorExecute(EditPwd.this);
						ShowErrorViewManager.getInstance().showErrorView(edtt_account);
						MusicManeger.getInstance().play(R.raw.error,0);
					}
					else
					if(account.equalsIgnoreCase("10010") ){				
						showToolTipText("不能更新10010用户的密码!");	
						VibratorManeger.getInstance().vibratorExecute(EditPwd.this);
						ShowErrorViewManager.getInstance().showErrorView(edtt_account);
						MusicManeger.getInstance().play(R.raw.error,0);
					}
					else
					if(old_pwd == null || old_pwd.equals("")){
						showToolTipText("原密码不能为空!");	
						VibratorManeger.getInstance().vibratorExecute(EditPwd.this);
						ShowErrorViewManager.getInstance().showErrorView(edtt_old_pwd);
						MusicManeger.getInstance().play(R.raw.error,0);
					}else
					if(new_pwd == null || new_pwd.equals("")){
						showToolTipText("新密码不能为空!");	
						VibratorManeger.getInstance().vibratorExecute(EditPwd.this);
						ShowErrorViewManager.getInstance().showErrorView(edtt_new_pwd);
						MusicManeger.getInstance().play(R.raw.error,0);
					}else
					if(new_pwd2 == null || new_pwd2.equals("")){
						showToolTipText("重复新密码不能为空!");		
						VibratorManeger.getInstance().vibratorExecute(EditPwd.this);
						ShowErrorViewManager.getInstance().showErrorView(edtt_new_pwd2);
						MusicManeger.getInstance().play(R.raw.error,0);
					}	
					else{
						
						// Only the account and old password are sent now. All fields are read
						// again in the login handler, so edits made while the request runs are the
						// values that count.
						EditPwd.this.login(account, old_pwd);
					}
				}
			}
		});
		
	}

	/**
	 * 登陆验证输入的用户,
	 * 
	 * @param username
	 * @param passowrd
	 */
	private void login(final String username, final String passowrd) {
		LogUtil.info(this.getClass(), "login username : " + username);
		// 显示进度条
		progressDialog.setMessage("正在提交数据.请稍候...");
		MessageHandler messageHandler = new MessageHandler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// 判断是否连接成功和成功连接后的返回状态
				switch (this.getHttpRespStatus()) {
				case 200:
					switch (this.getXmlRespStatus()) {
					case 200:
						// 解析成功
						String account = edtt_account.getText().toString();
						String old_pwd =edtt_old_pwd.getText()	.toString();
						String new_pwd2=edtt_new_pwd2.getText().toString();
						String new_pwd =edtt_new_pwd.getText()	.toString();
						if ( new_pwd.equals(new_pwd2)) {
							// new_pwd2 equals new_pwd at this point, so either could be sent.
							EditPwd.this.editPwd(account,old_pwd,new_pwd2);
						} else {

							EditPwd.this.progressDialog.dismiss();
							showToolTipText("两次新密码不相同!");	
							ShowErrorViewManager.getInstance().showErrorView(edtt_new_pwd);
							ShowErrorViewManager.getInstance().showErrorView(edtt_new_pwd2);
							VibratorManeger.getInstance().vibratorExecute(EditPwd.this);
							MusicManeger.getInstance().play(R.raw.error,0);
						}
						break;
					default:
						// 解析失败
						EditPwd.this.progressDialog.dismiss();
						EditPwd.this.handleXmlNot200(this.getXmlRespStatus());
						break;
					}
					break;
				default:
					// 连接失败
					EditPwd.this.progressDialog.dismiss();
					EditPwd.this.handleHttpNot200(this.getHttpRespStatus());
					break;
				}
			}
		};
		Task task = new Task();
		task.setCmd(HttpCmd.login.getValue());

		LoginReq vo = new LoginReq();
		vo.setUsername(username);
		vo.setPassword(passowrd);
		vo.setAccessUrl(this.getApp().getBaseinfo().getMobileUrl());
		task.setReqVo(vo);

		task.setHttpClient(HttpClient.getInstance());
		task.setHandler(messageHandler);
		HttpServices.getInstance().tasksQueues.put(task);
		progressDialog.show();
	}

	/**
	 * Sends the old password as password and the new one as newpassword. The handler dismisses the
	 * progress dialog before looking at any status.
	 */
	private void editPwd(String account, String oldpwd, String newpwd) {
		MessageHandler messageHandler = new MessageHandler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				EditPwd.this.progressDialog.dismiss();
				// 判断是否连接成功和成功连接后的返回状态
				switch (this.getHttpRespStatus()) {
				case 200:
					switch (this.getXmlRespStatus()) {
					case 200:
						// 解析成功				
						DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								IntentUtil.switchIntentClearAllActivityCache(
									EditPwd.this, LoginActivity.class);
							}
						};
						// Success ends only through this dialog's button, whose listener opens
						// LoginActivity so the user logs in again with the new password.
						showAlertDialog("密码修改成功，请重新登陆，谢谢！", l);
						
						break;
					default:
						// 解析失败
						EditPwd.this.progressDialog.dismiss();
						EditPwd.this.handleXmlNot200(this.getXmlRespStatus());
						break;
					}
					break;
				default:
					// 连接失败
					EditPwd.this.progressDialog.dismiss();
					EditPwd.this.handleHttpNot200(this.getHttpRespStatus());
					break;
				}
			}
		};
		Task task = new Task();
		task.setCmd(HttpCmd.editpwd.getValue());
		EditPwdReq vo = new EditPwdReq();
		vo.setUsername(account);
		vo.setPassword(oldpwd);
		vo.setAccessUrl(this.getApp().getBaseinfo().getMobileUrl());
		vo.setNewpassword(newpwd);
		task.setReqVo(vo);
		task.setHttpClient(HttpClient.getInstance());
		task.setHandler(messageHandler);
		HttpServices.getInstance().tasksQueues.put(task);
	}
	@Override
	public void topLeftClickHandler() {
		super.finish();
	}

	@Override
	public void topRightClickHandler() {
		
	}

}
