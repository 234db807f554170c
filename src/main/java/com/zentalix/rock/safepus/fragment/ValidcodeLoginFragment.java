/*
 * Logs a user in with a phone number and an SMS code. One button requests the code and another
 * submits it. A successful login decodes the password the server returns, stores the user in
 * RockApplication, writes or updates the USERLOGIN row and opens BottomMenuHomePage. Flags on both
 * buttons mark requests in flight, and every callback path clears them.
 */
package com.zentalix.rock.safepus.fragment;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zentalix.rock.safepus.activity.R;
import com.zentalix.rock.safepus.activity.common.BottomMenuHomePage;
import com.zentalix.rock.safepus.activity.common.RockApplication;
import com.zentalix.rock.safepus.common.sqllite.DBUtil;
import com.zentalix.rock.safepus.defindwidget.LoginButton;
import com.zentalix.rock.safepus.defindwidget.ValidcodeButton;
import com.zentalix.rock.safepus.vo.User;
import com.zentalix.rock.utils.StringUtil;
import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.defaulted.constant.XmlStatus;
import com.zentalix.zb.http.services.ReqService;
import com.zentalix.zb.http.vo.Resp;
import com.zentalix.zb.http.vo.ValidcodeReq;
import com.zentalix.zb.http.vo.ValidcodeloginReq;
import com.zentalix.zb.http.vo.ValidcodeloginResp;
import com.zentalix.zb.util.Base64Util;
import com.zentalix.zb.util.DateUtil;
import com.zentalix.zb.util.PhoneUtil;
import com.zentalix.zb.util.UUIDUtil;

import java.util.Date;
import java.util.Map;
import java.util.Vector;

/**
 * 验证码登陆Fragment
 */
public class ValidcodeLoginFragment extends BaseFramgent {

	private EditText ediUsername, ediValidcode;// 用户名 验证码
	private LoginButton btnLogin;
	private ValidcodeButton btnValidcode;
	/**
	 * Set from the input on each click and again from the account on success, so it always holds
	 * the last number entered.
	 */
	private String username;// 用户名
	/**
	 * Filled only after a successful login, from the Base64-decoded password in the response.
	 */
	private String password;// 密码

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.valid_code_login_fragment, container, false);
		ediUsername = (EditText) view.findViewById(R.id.edi_username);
		ediValidcode = (EditText) view.findViewById(R.id.edi_valid_code);
		btnLogin = (LoginButton) view.findViewById(R.id.btn_login);
		btnValidcode = (ValidcodeButton) view.findViewById(R.id.btn_valid_code);
		initListener();
		return view;
	}

	/**
	 * 初始化按钮监听
	 */
	public void initListener() {
		// 获取验证码
		btnValidcode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				username = ediUsername.getText().toString();
				if (StringUtil.isEmpty(username)) {
					showToolTipText("请输入手机号码！");
				} else {
					// The button's flag blocks repeat requests while one is pending. All three
					// callbacks reset it, so a failed request does not lock the button.
					if (!btnValidcode.isGetvalidcode()) {
						btnValidcode.setGetvalidcode(true);
						vilacode_getvalidcode(username);
					}
				}
			}
		});

		// 登录
		btnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				username = ediUsername.getText().toString();
				String userValidcode = ediValidcode.getText().toString();
				// Only emptiness is checked here; the phone-number format check happens in
				// vilacode_login.
				if (username == null || username.equals("")) {
					showToolTipText("请输入手机号码");
				} else if (userValidcode == null || userValidcode.equals("")) {
					showToolTipText("请输入验证码");
				} else {
					// The loginning state must be cleared by every outcome: the format check
					// failure and the non-200 and failure callbacks all do so.
					btnLogin.setLoginning(true);
					vilacode_login(username, userValidcode);
				}
			}
		});

	}

	/**
	 * 获取验证码
	 */
	private void vilacode_getvalidcode(final String account) {
		ValidcodeReq vo = new ValidcodeReq();
		vo.setUsername(account);
		// The code request carries the number as both username and account, with an empty
		// password.
		vo.setPassword("");
		vo.setAccount(account);
		vo.setAccessUrl(RockApplication.getInstance().getBaseinfo().getMobileUrl());
		ReqService service = new ReqService(vo, HttpCmd.validcode.getValue(),getActivity(),null);
		service.setOnCallBackListener(new ReqService.CallBackListener() {
			@Override
			public void onSuccessCallBack(Vector<Resp> datas) {
				btnValidcode.setGetvalidcode(false);
				showToolTipText("验证码将通过短信的形式发送您的手机.请注意查收.");
			}

			@Override
			public void onFailCallBack() {
				super.onFailCallBack();
				btnValidcode.setGetvalidcode(false);
			}

			@Override
			public void notXml200Callback(Vector<Resp> datas, Context context, ProgressDialog progressDialog,
					int status) {
				btnValidcode.setGetvalidcode(false);
				// Status V407 gets its own message; any other non-200 status goes to the default
				// handling.
				if (status == XmlStatus.V407.getValue()) {
					showToolTipText("您输入的用户名有误!");
				} else {
					super.notXml200Callback(datas, context, progressDialog, status);
				}
			}
		});
	}

	/**
	 * 验证码登录
	 * 
	 * @param account
	 */
	private void vilacode_login(final String account, String validcode) {
		// A badly formatted number never reaches the server, so loginning is reset here directly.
		if (!StringUtil.isPhoneNumber(account)) {
			showToolTipText("请输入手机号码！");
			btnLogin.setLoginning(false);
		} else {
			ValidcodeloginReq vo = new ValidcodeloginReq();
			// The device id falls back in order: the phone IMSI, then a value saved under
			// IMSI_NUMBER, then a new UUID. A generated value is saved, so later logins on the
			// same device send the same id.
			String imsi = PhoneUtil.getPhoneImsiWillNull(getActivity());
			if (imsi == null || imsi.equals("")) {
				SharedPreferences settings = getActivity().getSharedPreferences("SETTING_Infos", Context.MODE_PRIVATE);
				imsi = settings.getString("IMSI_NUMBER", "");
				if (imsi == null || imsi.equals("")) {
					imsi = UUIDUtil.uuid_Format();
					settings.edit().putString("IMSI_NUMBER", imsi).commit();
				}
			}
			vo.setImei(imsi);
			vo.setUsername(account);
			vo.setPassword("");
			vo.setAccount(account);
			vo.setValidcode(validcode);
			vo.setAccessUrl(RockApplication.getInstance().getBaseinfo().getMobileUrl());
			ReqService service = new ReqService(vo, HttpCmd.validcodelogin.getValue(),getActivity(),null);
			service.setOnCallBackListener(new ReqService.CallBackListener() {
				@Override
				public void onSuccessCallBack(Vector<Resp> datas) {
					// Expects at least one response, with the first one a ValidcodeloginResp.
					ValidcodeloginResp resp = (ValidcodeloginResp) datas.get(0);
					username = account;
					password = Base64Util.getFromBASE64(resp.getPassword());
					User user = new User();
					user.setUsername(username);
					user.setPassword(password);
					// Always 3 for code logins; the value is stored in USERLOGIN as userType.
					user.setUserType(3);
					user.setSessionid(resp.getSessionid());
					RockApplication.getInstance().setLoginUser(user);
					loginSuccess();
				}

				@Override
				public void notXml200Callback(Vector<Resp> datas, Context context, ProgressDialog progressDialog,
						int status) {
					btnLogin.setLoginning(false);
					// Status V403 gets the wrong-code message; other statuses use the default
					// handling.
					if (status == XmlStatus.V403.getValue()) {
						showLongTipText("验证码输入有误，请重新输入！");
					} else {
						super.notXml200Callback(datas, context, progressDialog, status);
					}
				}

				@Override
				public void onFailCallBack() {
					super.onFailCallBack();
					btnLogin.setLoginning(false);
				}
			});
		}
	}

	/**
	 * 登陆成功
	 */
	public void loginSuccess() {
		// 登录成功 , 数据库存储帐号密码
		Map<String, Object> map = DBUtil.bopDB(getActivity()).queryOne(
				"SELECT * FROM USERLOGIN WHERE ACCOUNT = ? ",
				new String[] { RockApplication.getInstance().getLoginUser().getUsername() });
		// An existing row for the account is updated in place, with the account as the key;
		// otherwise a new row is inserted with all four columns.
		if (map != null && !map.isEmpty()) {
			ContentValues cv = new ContentValues();
			cv.put("lastTime", DateUtil.getFormatString(new Date()));
			cv.put("password", RockApplication.getInstance().getLoginUser().getPassword());
			cv.put("userType", RockApplication.getInstance().getLoginUser().getUserType());
			String where = " account = ?  ";
			String[] whereValue = { RockApplication.getInstance().getLoginUser().getUsername() };
			DBUtil.bopDB(getActivity()).update("USERLOGIN", cv, where, whereValue);
		} else {
			ContentValues cv = new ContentValues();
			cv.put("userType", RockApplication.getInstance().getLoginUser().getUserType());
			cv.put("account", RockApplication.getInstance().getLoginUser().getUsername());
			cv.put("password", RockApplication.getInstance().getLoginUser().getPassword());
			cv.put("lastTime", DateUtil.getFormatString(new Date()));
			DBUtil.bopDB(getActivity()).insert("USERLOGIN", cv);
		}
		// 跳转首页
		Intent intent = new Intent();
		// The home page opens only after the login row is written.
		intent.setClass(getActivity(), BottomMenuHomePage.class);
		startActivity(intent);
	}
}
