/*
 * Builds the server requests for device binding, device-based login, password login and user-info
 * loading, and keeps the login record in the local database and preferences. Each request method
 * wraps a request object in a Task whose MessageHandler checks the HTTP status first and then the
 * XML status, and then hands the task to the shared HttpServices. A status of 200 at both levels
 * goes to the success callback, and any other status goes to the matching failure callback.
 * setContext must be called before any method that reads the device, preferences or database, and
 * the cancel flag mutes most callbacks once set.
 */
package com.zentalix.rock.safepus.service;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;

import com.zentalix.rock.safepus.abs.SuperActivity;
import com.zentalix.rock.safepus.common.sqllite.DBUtil;
import com.zentalix.rock.safepus.vo.DataCache;
import com.zentalix.rock.safepus.vo.User;
import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.defaulted.msghandler.MessageHandler;
import com.zentalix.zb.defaulted.vo.DefaultUser;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.http.services.ServicesCallBack;
import com.zentalix.zb.http.services.Task;
import com.zentalix.zb.http.vo.BindimeiReq;
import com.zentalix.zb.http.vo.GetbaseinfoResp;
import com.zentalix.zb.http.vo.ImeiloginReq;
import com.zentalix.zb.http.vo.ImeiloginResp;
import com.zentalix.zb.http.vo.LoginReq;
import com.zentalix.zb.http.vo.UserInfoReq;
import com.zentalix.zb.http.vo.UserInfoResp;
import com.zentalix.zb.util.DateUtil;
import com.zentalix.zb.util.LogUtil;
import com.zentalix.zb.util.PhoneUtil;
import com.zentalix.zb.util.UUIDUtil;

import java.util.Date;
import java.util.Map;

public class UserServices implements ServicesI {

	/**
	 * Callbacks for login(): a non-200 HTTP status goes to accessNetworkFailureCallback, an HTTP
	 * 200 with a non-200 XML status goes to authoUserFailureCallback, and 200/200 goes to
	 * successLoginCallback.
	 */
	public abstract static class LoginServicesCallBack {
		public abstract void accessNetworkFailureCallback(int status);

		public abstract void authoUserFailureCallback(int status);

		public abstract void successLoginCallback();
	}

	/**
	 * Shared by every handler this instance creates; nothing in this class sets it back to false,
	 * so after cancel() the pending and later callbacks of bindImei, imeilogin and login stay
	 * silent.
	 */
	boolean cancel = false;

	/**
	 * Set through setContext; bindImei, imeilogin and loginUserUpdateLoaclDatabase read it, and
	 * imeilogin casts it to SuperActivity.
	 */
	Context context;

	/**
	 * 受权到手机设备
	 * 
	 * @param user
	 * @param newpassword
	 * @param baseinfo
	 * @param callback
	 */
	public void bindImei(final User user, String newpassword,
			GetbaseinfoResp baseinfo, final ServicesCallBack callback) {
		MessageHandler messageHandler = new MessageHandler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// The HTTP status is checked first; the XML status is consulted only when the HTTP
				// status is 200, so an HTTP 500 reports 500 and never looks at the XML body.
				switch (getHttpRespStatus()) {
				case 200:
					switch (getXmlRespStatus()) {
					case 200:
						if (!cancel)
							callback.successCallback(getDatas(), getXmlRespStatus());
						break;
					default:
						if (!cancel)
							callback.shandleXmlNot200(getXmlRespStatus());
						break;
					}

					break;
				default:
					if (!cancel)
						callback.shandleHttpNot200(getHttpRespStatus());
					break;
				}
			}
		};
		Task task = new Task();
		task.setCmd(HttpCmd.bindimei.getValue());
		BindimeiReq vo = new BindimeiReq();
		vo.setNewpassword(newpassword);
		// If the device gives no IMSI, a UUID kept under IMSI_NUMBER in the SETTING_Infos
		// preferences is used instead, so every later call sends the same identifier.
		String imsi = PhoneUtil.getPhoneImsiWillNull(context);
		if (imsi == null || imsi.equals("")) {
			SharedPreferences settings = context
					.getSharedPreferences("SETTING_Infos", Context.MODE_PRIVATE);
			String setuuid = settings.getString("IMSI_NUMBER", "");
			if (setuuid == null || setuuid.equals("")) {
				setuuid = UUIDUtil.uuid_Format();
				// Committing at once means a second call, even from imeilogin, reads this value
				// back instead of making a new UUID.
				settings.edit().putString("IMSI_NUMBER", setuuid).commit();
			}
			imsi = setuuid;
		}
		vo.setImei(imsi);
		vo.setAccessUrl(baseinfo.getMobileUrl());
		task.setReqVo(vo);
		task.setHttpClient(HttpClient.getInstance());
		task.setHandler(messageHandler);
		// Only queues the task; the handler runs later when HttpServices processes it.
		HttpServices.getInstance().tasksQueues.put(task);
	}

	@Override
	public void cancel() {
		// Stops callbacks but does not remove tasks that are already queued.
		cancel = true;
	}

	public void imeilogin(final User user, GetbaseinfoResp baseinfo,
			ServicesCallBack callback) {
		MessageHandler messageHandler = new MessageHandler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (getHttpRespStatus()) {
				case 200:
					switch (getXmlRespStatus()) {
					case 200:
						// Only the first response element is read as the login result; the session
						// id and user type come from it.
						ImeiloginResp imsir = (ImeiloginResp) getDatas().get(0);
						// The context must be a SuperActivity here, or the cast throws when the
						// response arrives.
						SuperActivity activity = (SuperActivity) context;
						User u = new User();
						u.setPassword(user.getPassword());
						u.setUsername(user.getUsername());
						u.setUserType(imsir.getUsertype());
						u.setSessionid(imsir.getSessionid());
						// The new login user and saved credentials are stored before the cancel
						// check, so a cancelled login still replaces the application's login user.
						activity.getApp().setLoginUser(u);
						activity.settings.edit()
								.putString("USERNAME", user.getUsername())
								.putString("PASSWORD", user.getPassword())
								.commit();
						// The callback gets the raw response list, not the User built above.
						if (!cancel)
							callback.successCallback(getDatas(), getXmlRespStatus());
						break;
					default:
						if (!cancel)
							callback.shandleXmlNot200(getXmlRespStatus());
						break;
					}

					break;
				default:
					if (!cancel)
						callback.shandleHttpNot200(getHttpRespStatus());
					break;
				}
			}
		};
		Task task = new Task();
		task.setCmd(HttpCmd.imeilogin.getValue());
		ImeiloginReq vo = new ImeiloginReq();
		vo.setAccount(user.getUsername());
		vo.setPassword(user.getPassword());
		String imsi = PhoneUtil.getPhoneImsiWillNull(context);
		if (imsi == null || imsi.equals("")) {
			SharedPreferences settings = context
					.getSharedPreferences("SETTING_Infos", Context.MODE_PRIVATE);
			String setuuid = settings.getString("IMSI_NUMBER", "");
			if (setuuid == null || setuuid.equals("")) {
				setuuid = UUIDUtil.uuid_Format();
				settings.edit().putString("IMSI_NUMBER", setuuid).commit();
			}
			imsi = setuuid;
		}
		vo.setImei(imsi);
		vo.setAccessUrl(baseinfo.getMobileUrl());
		task.setReqVo(vo);
		task.setHttpClient(HttpClient.getInstance());
		task.setHandler(messageHandler);
		HttpServices.getInstance().tasksQueues.put(task);
	}

	/**
	 * 登录请求放入任务队列
	 * 
	 * @param user
	 * @param baseinfo
	 * @param callback
	 */
	public void login(DefaultUser user, GetbaseinfoResp baseinfo,
			final LoginServicesCallBack callback) {
		// Unlike the other handlers, this one translates statuses into the LoginServicesCallBack
		// methods rather than a ServicesCallBack.
		MessageHandler handLogin = new MessageHandler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (getHttpRespStatus()) {
				case 200:
					switch (getXmlRespStatus()) {
					case 200:
						// Only the size of the returned list is logged; on success nothing from
						// the response is stored here.
						LogUtil.info(getClass(), getDatas().size() + "");
						if (!cancel)
							callback.successLoginCallback();
						break;
					default:
						if (!cancel)
							callback.authoUserFailureCallback(getXmlRespStatus());
						break;
					}
					break;
				default:
					if (!cancel)
						callback.accessNetworkFailureCallback(getHttpRespStatus());
					break;
				}
			}
		};
		LogUtil.info(UserServices.class, "onCreate login...");
		Task task = new Task();
		task.setCmd(HttpCmd.login.getValue());
		LoginReq vo = new LoginReq();
		vo.setUsername(user.getUsername());
		vo.setPassword(user.getPassword());
		vo.setAccessUrl(baseinfo.getMobileUrl());
		task.setReqVo(vo);
		task.setHttpClient(HttpClient.getInstance());
		task.setHandler(handLogin);
		// Only the request is queued; saving the login locally is left to
		// loginUserUpdateLoaclDatabase.
		HttpServices.getInstance().tasksQueues.put(task);
	}

	/**
	 * 初始化用户信息，已缓存时不再请求
	 */
	public void initsUserInfo(DefaultUser user, GetbaseinfoResp baseinfo,
			final ServicesCallBack servicesCallBack) {
		// When a user info response is already cached, the method returns without any request and
		// without calling servicesCallBack at all.
		if (DataCache.getInstance().getCurrentUserInfoResp() == null) {
			MessageHandler messageHandler = new MessageHandler() {
				@Override
				public void handleMessage(android.os.Message msg) {
					super.handleMessage(msg);
					switch (getHttpRespStatus()) {
					case 200:
						switch (getXmlRespStatus()) {
						case 200:
							UserInfoResp r = (UserInfoResp) getDatas().get(0);
							LogUtil.info(getClass(), " r.getIsptz()" + r.getIsptz());
							DataCache.getInstance().setCurrentUserInfoResp(r);
							// This handler ignores the cancel flag, so its callbacks always fire;
							// the response is cached first so any later call sees it.
							servicesCallBack.successCallback(getDatas(), getXmlRespStatus());
							break;
						default:
							servicesCallBack.shandleXmlNot200(getXmlRespStatus());
							break;
						}
						break;
					default:
						servicesCallBack.shandleHttpNot200(getHttpRespStatus());
						break;
					}
				}
			};
			Task task = new Task();
			task.setCmd(HttpCmd.userinfo.getValue());
			UserInfoReq vo = new UserInfoReq();
			vo.setAccessUrl(baseinfo.getMobileUrl());
			task.setReqVo(vo);
			task.setHttpClient(HttpClient.getInstance());
			task.setHandler(messageHandler);
			// Goes through execTaskByOneThread instead of the tasksQueues used by the other
			// requests.
			HttpServices.getInstance().execTaskByOneThread(task);
		}
	}

	/**
	 * 
	 * @param username
	 * @param password
	 * @param loginUser
	 */
	public void loginUserUpdateLoaclDatabase(String username, String password,
			User loginUser) {
		// At most one row per account is expected; the account name is the lookup key.
		Map<String, Object> map = DBUtil.bopDB(context).queryOne(
				"SELECT * FROM USERLOGIN WHERE ACCOUNT = ? ", new String[] { username });
		// A null or empty result counts as a first login: a new row stores account, password and
		// the current time.
		if (map == null || map.isEmpty()) {
			ContentValues cv = new ContentValues();
			cv.put("account", username);
			cv.put("password", password);
			cv.put("lastTime", DateUtil.getFormatString(new Date()));
			DBUtil.bopDB(context).insert("USERLOGIN", cv);
		} else {
			// For a known account only the password and last login time change.
			ContentValues cv = new ContentValues();
			cv.put("lastTime", DateUtil.getFormatString(new Date()));
			cv.put("password", password);
			String where = " account = ?  ";
			String[] whereValue = { username };
			DBUtil.bopDB(context).update("USERLOGIN", cv, where, whereValue);
		}
		// The same username and password are also written to preferences, and the passed loginUser
		// is updated in place, so all three stay in step.
		SharedPreferences settings = context.getSharedPreferences(
				"SETTING_Infos", Context.MODE_PRIVATE);
		settings.edit().putString("USERNAME", username)
				.putString("PASSWORD", password).commit();
		loginUser.setPassword(password);
		loginUser.setUsername(username);
	}

	/**
	 * Must run before bindImei, imeilogin or loginUserUpdateLoaclDatabase, since they read the
	 * context directly.
	 */
	@Override
	public void setContext(Context context) {
		this.context = context;
	}

}
