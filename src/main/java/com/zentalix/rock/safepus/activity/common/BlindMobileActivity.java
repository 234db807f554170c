/*
 * Confirms a phone number by SMS code and logs the user in with it. The code button requests a
 * code for the typed number. The login button first needs both fields filled and the number to
 * pass a phone format check; it then queues a login task. That task's handler decodes the returned
 * password, makes a type 3 user with the session id the app's login user, records the account in
 * the local USERLOGIN table and opens the home page. A device id is sent with the login: the IMSI,
 * or a UUID saved in preferences when no IMSI is available.
 */
package com.zentalix.rock.safepus.activity.common;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zentalix.rock.safepus.abs.SuperActivity;
import com.zentalix.rock.safepus.activity.R;
import com.zentalix.rock.safepus.common.sqllite.DBUtil;
import com.zentalix.rock.safepus.defindwidget.ValidcodeButton;
import com.zentalix.rock.safepus.vo.User;
import com.zentalix.rock.utils.StringUtil;
import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.defaulted.msghandler.MessageHandler;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.http.services.ReqService;
import com.zentalix.zb.http.services.Task;
import com.zentalix.zb.http.vo.Resp;
import com.zentalix.zb.http.vo.ValidcodeReq;
import com.zentalix.zb.http.vo.ValidcodeloginReq;
import com.zentalix.zb.http.vo.ValidcodeloginResp;
import com.zentalix.zb.util.Base64Util;
import com.zentalix.zb.util.DateUtil;
import com.zentalix.zb.util.LogUtil;
import com.zentalix.zb.util.PhoneUtil;
import com.zentalix.zb.util.UUIDUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 手机验证页面
 */
public class BlindMobileActivity extends SuperActivity
{
	private EditText validcode;// 手机验证码
	private ValidcodeButton getValidcode;// 获取验证码
	private Button btn_validcodeLogin;// 验证登录按钮
	private String username;// 用户名
	private String password;// 密码
	private String validcodeString;// 验证码
	private EditText ediAccount;
	List<Map<String, Object>> dbLoginedUserList;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_validcodelogin_page);

		ediAccount = (EditText) findViewById(R.id.edi_account);
		
		Bundle bundle = this.getIntent().getExtras();
		
		super.initConfig("绑定手机", true,"",false,"");

		// Prefills the account box from the "username" extra; the user may edit it before asking
		// for a code.
		ediAccount.setText(bundle.getString("username"));

		this.validcode = (EditText) findViewById(R.id.validcode);
		this.getValidcode = (ValidcodeButton) findViewById(R.id.getValidcode);// 获取验证码
		this.btn_validcodeLogin = (Button) findViewById(R.id.btn_validcodeLogin);// 验证登录

		initsListener();

	}

	/**
	 * @description 添加监听事件
	 */
	public void initsListener()
	{
		// 获取验证码
		this.getValidcode.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				username = ediAccount.getText().toString();
				if (username == null || username.equals(""))
				{
					showToolTipText("请输入手机号码");
				}
				else
				{
					// Puts the button in its requesting state; both the success and the failure
					// callbacks put it back.
					getValidcode.setGetvalidcode(true);// 设置为获取验证码状态
					vilacode_getvalidcode(username);
				}
			}
		});

		// 点击登录按钮
		this.btn_validcodeLogin.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				username = ediAccount.getText().toString() ;
				validcodeString = validcode.getText().toString();
				if (username == null || username.equals(""))
				{
					showToolTipText("请输入手机号码");
				}
				else
				{
					if (validcodeString != null
							&& !(validcodeString.equals("")))
					{
						// 验证登录
						vilacode_login(username , validcodeString);
					}
					else
					{
						showToolTipText("请输入验证码");
					}
				}
			}
		});

	}

	/**
	 * 获取验证码
	 * 
	 * @param account
	 */
	private void vilacode_getvalidcode(String account)
	{
		// Username and account both carry the typed number, and the password is sent empty.
		ValidcodeReq vo = new ValidcodeReq();
		vo.setUsername(account);
		vo.setPassword("");
		vo.setAccount(account);
		vo.setAccessUrl(RockApplication.getInstance().getBaseinfo().getMobileUrl());

		ReqService reqService = new ReqService(vo,
			HttpCmd.validcode.getValue(), this, null);
		reqService.setOnCallBackListener(new ReqService.CallBackListener()
		{
			@Override
			public void onSuccessCallBack(Vector<Resp> datas)
			{
				getValidcode.setGetvalidcode(false);// 恢复到初始状态
				showToolTipText("验证码将通过短信的形式发送您的手机.请注意查收.");
			}

			@Override
			public void onFailCallBack()
			{
				super.onFailCallBack();
				getValidcode.setGetvalidcode(false);// 恢复到初始状态
			}

			@Override
			public void notXml200Callback(Vector<Resp> datas, Context context,
				ProgressDialog pd, int statusCode)
			{
				// Status 407 gets its own wrong-username message; every other status goes to the
				// default handling of ReqService.CallBackListener.
				switch (statusCode)
				{
					case 407:// 用户名有误
					{
						showToolTipText("你输入的用户名有误!");
						break;
					}
					default:
					{
						super.notXml200Callback(datas, context, pd, statusCode);
					}
				}
			}
		});
	}

	/**
	 * 验证登录 description
	 */
	private void vilacode_login(final String account ,final String validcode)
	{
		// Only the login path checks the phone format; the code request accepts any non-empty
		// text.
		if(!StringUtil.isPhoneNumber(account))
		{
			showToolTipText("请输入手机号码！");
		}
		else
		{
			progressDialog.setMessage("正在提交信息,请稍候....");
			MessageHandler myHandler = new MessageHandler()
			{
				// 处理验证登录请求的返回结果
				@Override
				public void handleMessage(Message msg)
				{
					super.handleMessage(msg);

					// A failure to dismiss is only printed, so the response below is still
					// handled.
					try
					{
						progressDialog.dismiss();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

					// The HTTP status is checked first, then the status inside the response body;
					// only 200 on both counts as success.
					switch (getHttpRespStatus())
					{
						case 200:
						{
							switch (getXmlRespStatus())
							{
								case 200:// 成功返回
								{
									LogUtil.info(getClass(),getDatas().size() + "");

									// Only the first returned item is read; its password arrives
									// Base64-encoded and is decoded before being stored.
									ValidcodeloginResp resp = (ValidcodeloginResp) getDatas().get(0);

									// 保存密码
									username = account;
									password = Base64Util.getFromBASE64(resp.getPassword());

									Log.i("data" , "username:" + username);

									// 将session的值保存到全局变量
									User user = new User();
									user.setUsername(username);
									user.setPassword(password);
									// The type is fixed at 3 here rather than taken from the
									// response; for that type AdressBookPage shows only the
									// teacher list.
									user.setUserType(3);
									user.setSessionid(resp.getSessionid());
									getApp().setLoginUser(user);

									// 登录成功
									loginSuccess();

									break;
								}
								case 401:
								{
									showToolTipText("你输入的用户名有误 .");
									break;
								}
								// Statuses 402 to 409 share one message, 401 has its own, and any
								// other status goes to handleXmlNot200.
								case 402:
								case 403:
								case 404:
								case 405:
								case 406:
								case 407:
								case 408:
								case 409:
								{
									showToolTipText("你输入的用户名或者验证码有误 .");
									break;
								}

								default:
								{
									handleXmlNot200(getXmlRespStatus());
								}
							}

							break;
						}
						default:
						{
							handleHttpNot200(getHttpRespStatus());
						}
					}
				}
			};

			Task task = new Task();
			task.setCmd(HttpCmd.validcodelogin.getValue());
			ValidcodeloginReq vo = new ValidcodeloginReq();
			vo.setUsername(account);// 账号
			vo.setPassword("");
			vo.setAccount(account);

			vo.setValidcode(validcode);// 验证码

			// 取不到IMSI时使用保存的UUID代替
			String imsi = PhoneUtil.getPhoneImsiWillNull(this);
			// Example: with no IMSI, the first login creates a UUID and commits it under
			// IMSI_NUMBER, and every later login reads and sends that same value, so the id stays
			// the same for the install.
			if (imsi == null || imsi.equals(""))
			{
				SharedPreferences settings = getSharedPreferences(
					"SETTING_Infos", Context.MODE_PRIVATE);

				String setuuid = settings.getString(
					"IMSI_NUMBER", "");

				if (setuuid == null || setuuid.equals(""))
				{
					setuuid = UUIDUtil.uuid_Format();
					settings.edit()
					.putString("IMSI_NUMBER", setuuid)
					.commit();
				}

				imsi = setuuid;
			}
			vo.setImei(imsi);

			LogUtil.info("ValidcodeloginReq:"+getApp().getBaseinfo().getMobileUrl());
			vo.setAccessUrl(getApp().getBaseinfo().getMobileUrl());
			
			task.setReqVo(vo);
			task.setHttpClient(HttpClient.getInstance());
			task.setHandler(myHandler);
			// The request runs from the shared task queue and answers through myHandler; the
			// progress dialog is shown only after queuing and is dismissed in that handler.
			HttpServices.getInstance().tasksQueues.put(task);

			try
			{
				progressDialog.show();
			}
			catch (Exception e)
			{
			}
		}
	}


	/*
	 * 登录成功保存登录信息到数据库
	 */
	public void loginSuccess()
	{
		// 插入或更新用户信息
		Map<String, Object> loginedUser = DBUtil.bopDB(this).queryOne(
			"SELECT * FROM USERLOGIN WHERE ACCOUNT = ? ",
			new String[]
			{ getApp().getLoginUser().getUsername() });
		
		// If a row exists for the account, its time, password and type are refreshed; otherwise a
		// new row is inserted with those fields plus the account.
		if (loginedUser != null && !loginedUser.isEmpty())
		{
			ContentValues cv = new ContentValues();
			cv.put("lastTime", DateUtil.getFormatString(new Date()));
			cv.put("password", getApp().getLoginUser().getPassword());
			cv.put("userType", getApp().getLoginUser().getUserType());
			String where = " account = ? ";
			String[] whereValue =
			{ getApp().getLoginUser().getUsername() };

			DBUtil.bopDB(this).update("USERLOGIN", cv, where, whereValue);
		}
		else
		{
			ContentValues cv = new ContentValues();
			cv.put("userType", getApp().getLoginUser().getUserType());
			cv.put("account", getApp().getLoginUser().getUsername());
			cv.put("password", getApp().getLoginUser().getPassword());
			cv.put("lastTime", DateUtil.getFormatString(new Date()));

			DBUtil.bopDB(this).insert("USERLOGIN", cv);
		}

		// Opens the home page without finishing this screen.
		Intent intent = new Intent();
		intent.setClass(BlindMobileActivity.this, BottomMenuHomePage.class);
		startActivity(intent);
	}

	@Override
	public void topLeftClickHandler()
	{
		this.finish();
	}

	@Override
	public void topRightClickHandler()
	{
	}
}
