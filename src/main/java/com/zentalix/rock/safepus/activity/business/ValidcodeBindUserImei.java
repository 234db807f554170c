/*
 * Rebinds an account to this phone using an SMS code and then logs in. The account comes locked
 * from the "IMEI_LOGIN_USERNAME" extra. The user requests a code, which requires an 11-digit
 * account, and then submits it. bindImei sends the account, the code and a device identifier. On
 * success it chains to vilacode_login, which builds the app's login User. loginSuccess then
 * inserts or updates that account's USERLOGIN row and opens BottomMenuHomePage. The chain shares
 * one progressDialog, which is dismissed on early returns or in loginSuccess.
 */
package com.zentalix.rock.safepus.activity.business;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zentalix.rock.safepus.abs.SuperTopTitleActivity;
import com.zentalix.rock.safepus.activity.R;
import com.zentalix.rock.safepus.activity.common.BottomMenuHomePage;
import com.zentalix.rock.safepus.common.sqllite.DBUtil;
import com.zentalix.rock.safepus.vo.User;
import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.http.services.ReqService;
import com.zentalix.zb.http.vo.Resp;
import com.zentalix.zb.http.vo.ValidcodeReq;
import com.zentalix.zb.http.vo.ValidcodebindimeiReq;
import com.zentalix.zb.http.vo.ValidcodeloginReq;
import com.zentalix.zb.http.vo.ValidcodeloginResp;
import com.zentalix.zb.manager.VibratorManeger;
import com.zentalix.zb.util.Base64Util;
import com.zentalix.zb.util.DateUtil;
import com.zentalix.zb.util.PhoneUtil;
import com.zentalix.zb.util.UUIDUtil;

import java.util.Date;
import java.util.Map;
import java.util.Vector;

/**
 * 验证码绑定帐号
 * 
 */
public class ValidcodeBindUserImei extends SuperTopTitleActivity {

	/**
	 * Package-private fields read by the anonymous listeners set up in regLoginListener.
	 */
	EditText edtt_account;
	Button getvalidcode, login_submit, login_colse;

	EditText validcode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.info("****************************onCreate****************************");
		// 设置使用的布局文件
		this.setContentView(R.layout.a_activity_validcode_bind_r);
		super.initConfig("绑定帐号", true, "", false, "");
		regLoginListener();
	}

	// 事件监听
	public void regLoginListener() {
		login_submit = (Button) this.findViewById(R.id.login_submit);
		edtt_account = (EditText) this.findViewById(R.id.edtt_account);
		validcode = (EditText) this.findViewById(R.id.bind_validcode);
		getvalidcode = (Button) this.findViewById(R.id.btn_get_validcode);

		// Disabled, so the account always equals the extra; the empty checks below only trigger if
		// that extra was empty or missing.
		edtt_account.setEnabled(false);

		// getExtras() must be non-null here or this line throws.
		String bindusername = this.getIntent().getExtras().getString("IMEI_LOGIN_USERNAME");
		edtt_account.setText(bindusername);

		// 1:获取验证码
		getvalidcode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String username = edtt_account.getText().toString();

				// 不为空时,验证码
				if (username == null || username.equals("")) {
					showToolTipText("用户帐号不能为空!");
					return;
				} else {// 获取验证码事件
					vilacode_getvalidcode(username);
				}
			}
		});

		login_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The dialog opens before validation, so each early return must dismiss it; on the
				// valid path it stays open until loginSuccess dismisses it.
				progressDialog.setMessage("正在重新绑定手机，请稍后！");
				progressDialog.show();
				String username = edtt_account.getText().toString();
				String code = validcode.getText().toString();
				// 帐号验证
				if (username == null || username.equals("")) {
					progressDialog.dismiss();
					showToolTipText("用户帐号不能为空!");
					// Only an empty account vibrates; an empty code just shows a toast.
					VibratorManeger.getInstance().vibratorExecute(ValidcodeBindUserImei.this);
					return;
				} else if (code == null || code.equals("")) {
					progressDialog.dismiss();
					showToolTipText("验证码不能为空!");
					return;
				}
				bindImei(username, code);
			}
		});

	}

	// 验证码逻辑
	private void vilacode_getvalidcode(String account) {
		ValidcodeReq vo = new ValidcodeReq();
		vo.setAccount(account);
		// 判断为手机验证码时
		if (!account.matches("\\d{11}")) {
			showToolTipText("请输入手机号.");
			return;
		} else {// 为手机号时候
			vo.setAccount(account);
		}

		vo.setAccessUrl(this.getApp().getBaseinfo().getMobileUrl());
		ReqService service = new ReqService(vo, HttpCmd.validcode.getValue(), this, progressDialog);
		service.setOnCallBackListener(new ReqService.CallBackListener() {
			@Override
			public void onSuccessCallBack(Vector<Resp> datas) {
				showToolTipText("验证码将通过短信的形式发送您的手机.请注意查收.");
			}
		});

	}

	// 绑定Imei
	public void bindImei(final String account, final String code) {
		ValidcodebindimeiReq vo = new ValidcodebindimeiReq();
		// If no IMSI is returned, a generated UUID stored under "IMSI_NUMBER" in "SETTING_Infos"
		// is used instead, so later binds from this install send the same value.
		String imsi = PhoneUtil.getPhoneImsiWillNull(this);
		if (imsi == null || imsi.equals("")) {
			SharedPreferences settings = getSharedPreferences("SETTING_Infos", Context.MODE_PRIVATE);
			String setuuid = settings.getString("IMSI_NUMBER", "");
			if (setuuid == null || setuuid.equals("")) {// 本地未保存时生成并保存
				setuuid = UUIDUtil.uuid_Format();
				// commit writes synchronously, so the value is stored before the request goes out.
				settings.edit().putString("IMSI_NUMBER", setuuid).commit();
			}
			imsi = setuuid;
		}
		vo.setAccount(account);
		vo.setValidcode(code);
		vo.setImei(imsi);
		vo.setAccessUrl(this.getApp().getBaseinfo().getMobileUrl());
		ReqService service = new ReqService(vo, HttpCmd.validcodebindimei.getValue(), this, progressDialog);
		service.setOnCallBackListener(new ReqService.CallBackListener() {
			@Override
			public void onSuccessCallBack(Vector<Resp> datas) {
				// Login runs only after the bind succeeds, and it sends the same account and code
				// again.
				vilacode_login(account, code);
			}
		});
	}

	// 动态密码登录
	private void vilacode_login(final String account, String validcode) {
		ValidcodeloginReq vo = new ValidcodeloginReq();
		vo.setAccount(account);
		vo.setValidcode(validcode);
		vo.setAccessUrl(this.getApp().getBaseinfo().getMobileUrl());
		ReqService service = new ReqService(vo, HttpCmd.validcodelogin.getValue(), this, progressDialog);
		service.setOnCallBackListener(new ReqService.CallBackListener() {
			@Override
			public void onSuccessCallBack(Vector<Resp> datas) {
				// Only the first response is used, so this command must return at least one
				// element of this type.
				ValidcodeloginResp resp = (ValidcodeloginResp) datas.get(0);
				String username = account;
				// The server returns the password Base64-encoded; it is decoded here and stored
				// decoded in the User and later in USERLOGIN.
				String password = Base64Util.getFromBASE64(resp.getPassword());
				User user = new User();
				user.setUsername(username);
				user.setPassword(password);
				user.setUserType(3);
				user.setSessionid(resp.getSessionid());
				// Must be set before loginSuccess, which reads every value it saves from
				// getApp().getLoginUser().
				getApp().setLoginUser(user);
				loginSuccess();
			}
		});
	}

	public void loginSuccess() {
		showToolTipText("绑定成功！");
		progressDialog.dismiss();

		// 登录成功，将用户的信息进行本地化保存。
		Map<String, Object> map = DBUtil.bopDB(this).queryOne("SELECT * FROM USERLOGIN WHERE ACCOUNT = ? ", new String[] { getApp().getLoginUser().getUsername() });
		if (map == null || map.isEmpty()) {
			// 入库
			ContentValues cv = new ContentValues();
			cv.put("userType", getApp().getLoginUser().getUserType());
			cv.put("account", getApp().getLoginUser().getUsername());
			cv.put("password", getApp().getLoginUser().getPassword());
			cv.put("lastTime", DateUtil.getFormatString(new Date()));
			DBUtil.bopDB(this).insert("USERLOGIN", cv);
		} else {
			// 修改
			ContentValues cv = new ContentValues();
			cv.put("lastTime", DateUtil.getFormatString(new Date()));
			cv.put("password", getApp().getLoginUser().getPassword());
			cv.put("userType", getApp().getLoginUser().getUserType());
			String where = " account = ?  ";
			String[] whereValue = { getApp().getLoginUser().getUsername() };
			DBUtil.bopDB(this).update("USERLOGIN", cv, where, whereValue);
		}

		// The home page starts without finishing this activity, so this activity stays on the back
		// stack.
		Intent intent = new Intent();
		intent.setClass(this, BottomMenuHomePage.class);
		this.startActivity(intent);
	}

	@Override
	public void topLeftClickHandler() {
		this.finish();
	}

	@Override
	public void topRightClickHandler() {
		
	}
}
