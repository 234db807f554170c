/*
 * Start-up logic: it refreshes the stored base info from the server, then signs in with the most
 * recently used saved account, or opens LoginActivity when none is saved. onCreate sends a
 * getbaseinfo request. Its handler stores any valid reply, reads USERLOGIN into the username and
 * password fields and calls loginWithNomal. loginWithNomal sends those fields in a login request
 * whose handler records the User on the app and opens BottomMenuHomePage. Any non-200 status sends
 * the user to LoginActivity. The login step always runs after the base info round trip, whatever
 * its result.
 */
package com.zentalix.rock.safepus.activity.common;

import android.os.Bundle;
import android.os.Message;

import com.zentalix.rock.safepus.abs.SuperActivity;
import com.zentalix.rock.safepus.activity.R;
import com.zentalix.rock.safepus.common.sqllite.AppidDBUtil;
import com.zentalix.rock.safepus.common.sqllite.DBUtil;
import com.zentalix.rock.safepus.vo.User;
import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.defaulted.msghandler.MessageHandler;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.http.services.Task;
import com.zentalix.zb.http.vo.GetbaseinfoReq;
import com.zentalix.zb.http.vo.GetbaseinfoResp;
import com.zentalix.zb.http.vo.LoginReq;
import com.zentalix.zb.http.vo.LoginResp;
import com.zentalix.zb.util.IntentUtil;
import com.zentalix.zb.util.LogUtil;
import com.zentalix.zb.util.MapUtil;

import java.util.List;
import java.util.Map;

public class WellcomePage extends SuperActivity {

	/**
	 * Saved logins, newest first by lastTime; filled inside the base info callback.
	 */
	List<Map<String, Object>> dbLoginedUserList;
	/**
	 * Copied from the newest USERLOGIN row and read both when the login request is built and again
	 * in its callback.
	 */
	private String username;
	private String password;

	@Override
	public void topLeftClickHandler() {
		
	}

	@Override
	public void topRightClickHandler() {
		
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wellcome_page);

		// A non-empty "from" extra closes the page at once. With no extras, getExtras() returns
		// null; the exception is caught and start-up goes on as if the value were empty.
		try {
			String from = getIntent().getExtras().getString("from");
			if (from == null || "".equals(from)) {

			} else {
				finish();
				return;
			}
		} catch (Exception e) {
			// NullPointerException
		}

		this.getApp().startApplication();
		
		final MessageHandler messageHandler = new MessageHandler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (getHttpRespStatus()) {
				case 200:
					// 响应处理成功！
					switch (getXmlRespStatus()) {
					case 200:
						// Only a reply with exactly one item is stored; zero or several items
						// leave the saved base info as it was.
						if(getDatas().size()==1){
							GetbaseinfoResp baseinfo = (GetbaseinfoResp)getDatas().get(0);
							GetbaseinfoReq req = (GetbaseinfoReq)getRequest().getReqVo();
							LogUtil.info(getClass(), "getSystemid:"+req.getSystemid());
							baseinfo.setAppid(req.getSystemid());
							
							AppidDBUtil.getInstance(WellcomePage.this).UpdateOrCreatBaseinfoResp(baseinfo);
						}

						break;
					default:
						break;
					}

					break;
				default:
					break;
				}
				// Runs for every status, HTTP failures included, so start-up always moves on to
				// auto login or the login page.
				dbLoginedUserList = DBUtil.bopDB(WellcomePage.this).query("SELECT * FROM USERLOGIN ORDER BY lastTime DESC ", null);
				if(dbLoginedUserList.size()>=1){
					Map<String, Object> map=dbLoginedUserList.get(0);
					username=MapUtil.getString(map, "ACCOUNT");
					password=MapUtil.getString(map, "PASSWORD");
					loginWithNomal();
				}else{
					IntentUtil.switchIntent(WellcomePage.this, LoginActivity.class);
				}
			}
		};

		
		// The previously stored appid is sent as systemid, and the callback copies that same
		// systemid onto the new reply before saving it.
		GetbaseinfoResp lastbaseinfo = AppidDBUtil.getInstance(this).getLastTimeBaseinfoResp();

		Task task = new Task();
		task.setTimeout(1000 * 10);
		task.setCmd(HttpCmd.getbaseinfo.getValue());
		GetbaseinfoReq vo = new GetbaseinfoReq();
		vo.setSystemid(lastbaseinfo.getAppid());
		vo.setAccessUrl(getString(R.string.app_interface_url));
		task.setReqVo(vo);
		task.setHttpClient(HttpClient.getInstance());
		task.setHandler(messageHandler);
		HttpServices.getInstance().execTaskByOneThread(task);
		
		
	}

	private void loginWithNomal() {
		MessageHandler messageHandler = new MessageHandler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (getHttpRespStatus()) {
					case 200:
					switch (getXmlRespStatus()) {
						case 200:
							final User user=new User();
							user.setPassword(password);
							user.setUsername(username);
							// With no response items, the User holds only the credentials, with no
							// user type, session id or token.
							if(getDatas().size()>0){
								LoginResp loginResp = (LoginResp) getDatas().get(0);
								user.setUserType(loginResp.getUsertype());
								user.setSessionid(loginResp.getSessionid());
								user.setToken(loginResp.getToken());
							}
							getApp().setLoginUser(user);
							
							Bundle bundle=new Bundle();
							// BottomMenuHomePage receives the LoginActivity class name under the
							// same "from" key that onCreate checks.
							bundle.putString("from", LoginActivity.class.getName());
							IntentUtil.switchIntent(WellcomePage.this, BottomMenuHomePage.class,bundle);
							break;
						default:
							IntentUtil.switchIntent(WellcomePage.this, LoginActivity.class);
							break;
					}
							break;
					default:
						IntentUtil.switchIntent(WellcomePage.this, LoginActivity.class);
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
		// Queued on HttpServices.tasksQueues instead of going through execTaskByOneThread, and no
		// timeout is set on this task.
		HttpServices.getInstance().tasksQueues.put(task);
	}
	
	

}
