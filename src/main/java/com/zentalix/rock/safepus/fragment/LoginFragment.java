/*
 * Login screen that prefills the most recently used saved account and signs in with a username and
 * password. For user type 3 it follows up with a second, device-bound login. Saved accounts come
 * from the USERLOGIN table, read once in onCreateView and shared by the prefill and the account
 * dropdown. btnLogin's loginning flag blocks double submission: it is set before the first request
 * and cleared on every failure path and on success. loginSuccess stores or removes the saved
 * account according to the remember-password box, then opens the home screen.
 */
package com.zentalix.rock.safepus.fragment;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zentalix.rock.safepus.activity.R;
import com.zentalix.rock.safepus.activity.common.BlindMobileActivity;
import com.zentalix.rock.safepus.activity.common.BottomMenuHomePage;
import com.zentalix.rock.safepus.activity.common.RockApplication;
import com.zentalix.rock.safepus.adapter.LoginAdapter;
import com.zentalix.rock.safepus.adapter.bean.LoginAdapterBean;
import com.zentalix.rock.safepus.common.sqllite.DBUtil;
import com.zentalix.rock.safepus.defindwidget.LoginButton;
import com.zentalix.rock.safepus.vo.User;
import com.zentalix.rock.utils.StringUtil;
import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.defaulted.constant.XmlStatus;
import com.zentalix.zb.http.services.ReqService;
import com.zentalix.zb.http.vo.ImeiloginReq;
import com.zentalix.zb.http.vo.ImeiloginResp;
import com.zentalix.zb.http.vo.LoginReq;
import com.zentalix.zb.http.vo.LoginResp;
import com.zentalix.zb.http.vo.Resp;
import com.zentalix.zb.util.DateUtil;
import com.zentalix.zb.util.IntentUtil;
import com.zentalix.zb.util.LogUtil;
import com.zentalix.zb.util.MapUtil;
import com.zentalix.zb.util.PhoneUtil;
import com.zentalix.zb.util.UUIDUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class LoginFragment extends BaseFramgent{
	private EditText ediUsername;
	private EditText ediPassowrd;
	private LoginButton btnLogin;
	private Button btnShowUser;
	
	private PopupWindow popwindow;
	private List<LoginAdapterBean> itemList = new ArrayList<LoginAdapterBean>();
	/**
	 * Saved accounts, newest lastTime first; queried once per view creation, so rows written by
	 * loginSuccess do not appear until the fragment's view is recreated.
	 */
	private List<Map<String,Object>> dbLoginedUserList;
	private CheckBox cheRemmberPassword;
	/**
	 * username and password hold the values actually submitted, after any trial-account
	 * substitution, and are read later by the request callbacks.
	 */
	private String username;
	private String password;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.login_fragment, container,false);
		ediUsername = (EditText) view.findViewById(R.id.edi_username);
		ediPassowrd = (EditText) view.findViewById(R.id.edi_password);
		cheRemmberPassword = (CheckBox) view.findViewById(R.id.che_remmber_password);
		btnLogin = (LoginButton) view.findViewById(R.id.btn_login);
		btnShowUser = (Button) view.findViewById(R.id.btn_show_user);
		
		// Ordering by lastTime descending puts the most recent login at index 0, which
		// initsLastLogined relies on.
		dbLoginedUserList = DBUtil.bopDB(getActivity()).query("SELECT * FROM USERLOGIN ORDER BY lastTime DESC ",null);
		initsLastLogined();
		
		initListener();
		return view;
	}
	
	public void initsLastLogined (){
		// With no saved accounts, the trial account label and its test password are shown instead.
		if (dbLoginedUserList.size() >= 1) {
			Map<String, Object> map = dbLoginedUserList.get(0);
			String account = MapUtil.getString(map, "ACCOUNT");
			String password = MapUtil.getString(map, "PASSWORD");
			ediUsername.setText(account);
			ediPassowrd.setText(password);
		}else{
			ediUsername.setText("体验账号");
			ediPassowrd.setText(getString(R.string.test_password));
		}
	}
	
	public void initListener(){
		btnLogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Taps are ignored while a login is still running.
				if(!btnLogin.isLoginning()){
					
					username = ediUsername.getText().toString();
					password = ediPassowrd.getText().toString();
					
					// The displayed trial label is swapped for the real test credentials before
					// validation, so the label itself is never sent.
					if(username.equals("体验账号")) {
						username = getString(R.string.test_username);
						password = getString(R.string.test_password);
					}
					// Empty fields stop here with a tooltip and never set the loginning flag.
					if (username == null || username.equals("")) {
						showToolTipText("用户帐号不能为空!");
					} else if (password == null || password.equals("")) {
						showToolTipText("密码不能为空!");
					} else {
						if(!btnLogin.isLoginning()){
							btnLogin.setLoginning(true);
							loginWithNomal();
						}
					}
				}
			}
		});
		
		btnShowUser.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The first tap builds and shows the popup; later taps toggle it.
				if(popwindow == null){
					initPop();
					return;
				}
				if(popwindow.isShowing()){
					popwindow.dismiss();
				}else{
					popwindow.showAsDropDown(ediUsername);
				}
			}
		});
		
		ediUsername.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the username also clears the password, so a saved password is not left
				// paired with a different account.
				String es = ediUsername.getText().toString();
				if(StringUtil.isEmpty(es)){
					ediPassowrd.setText("");
				}
			}
		});
		
		
		
		
	}
	
	
	public void initPop(){
		View view = View.inflate(getActivity(), R.layout.pop_show_userlogin, null);
		ListView listView = (ListView) view.findViewById(R.id.userlogin_list);
		// Runs once, since popwindow is then non-null; itemList is filled in the same order as
		// dbLoginedUserList, so a clicked position indexes both.
		for (Iterator<Map<String,Object>> iterator = dbLoginedUserList.iterator(); iterator.hasNext();) {
			Map<String, Object> map = iterator.next();
			LoginAdapterBean bean = new LoginAdapterBean();
			bean.setUsername(MapUtil.getString(map, "ACCOUNT"));
			bean.setPassword(MapUtil.getString(map, "PASSWORD"));
			itemList.add(bean);
		}
		LoginAdapter adapter = new LoginAdapter(getActivity(), itemList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LogUtil.info("click");
				LoginAdapterBean bean = itemList.get(position);
				ediUsername.setText(bean.getUsername());
				ediPassowrd.setText(bean.getPassword());
				popwindow.dismiss();
			}
		});
		// The popup is square, sized to the username field's current width.
		popwindow = new PopupWindow(view, ediUsername.getWidth(), ediUsername.getWidth());
		// Being focusable with a background and outside touch enabled lets a tap outside the popup
		// dismiss it.
		popwindow.setFocusable(true);
		popwindow.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.shape_square));
		popwindow.setOutsideTouchable(true);
		popwindow.showAsDropDown(ediUsername);
	}
	/**
	 * 普通登陆
	 */
	private void loginWithNomal() {
		LoginReq vo = new LoginReq();
		vo.setAccessUrl(RockApplication.getInstance().getBaseinfo()
				.getMobileUrl());
		vo.setUsername(username);
		vo.setPassword(password);
		ReqService service = new ReqService(vo, HttpCmd.login.getValue(),
				getActivity(), null);
		service.setOnCallBackListener(new ReqService.CallBackListener() {

			@Override
			public void onSuccessCallBack(Vector<Resp> datas) {
				// An empty response only clears the flag, and the user stays on this screen.
				if (datas.size() > 0) {
					LoginResp resp = (LoginResp) datas.get(0);
					// User type 3 is not logged in here; loginWithImei sends a second request, and
					// the flag stays set until that one finishes.
					if (resp.getUsertype() == 3) {
						loginWithImei();
					} else {
						User user = new User();
						user.setPassword(password);
						user.setUsername(username);
						user.setUserType(resp.getUsertype());
						user.setSessionid(resp.getSessionid());
						// The user is stored in the application before loginSuccess, which reads
						// the credentials and type back from there.
						RockApplication.getInstance().setLoginUser(user);
						btnLogin.setLoginning(false);
						loginSuccess();
					}
				} else {
					btnLogin.setLoginning(false);
				}
			}
			@Override
			public void notXml200Callback(Vector<Resp> datas, Context context,
					ProgressDialog progressDialog, int status) {
				super.notXml200Callback(datas, context, progressDialog, status);
				btnLogin.setLoginning(false);
			}

			@Override
			public void onFailCallBack() {
				super.onFailCallBack();
				btnLogin.setLoginning(false);
			}

		
		});
	}

	
	/**
	 * 使用imei登陆
	 */
	private void loginWithImei(){
		// Uses the phone's IMSI if available. Otherwise it falls back to a generated UUID kept in
		// SharedPreferences under IMSI_NUMBER, so the same id is reused on later launches.
		String imsi = PhoneUtil.getPhoneImsiWillNull(getActivity());
		if(imsi == null || imsi.equals("")){
			SharedPreferences setting = getActivity().getSharedPreferences("SETTING_Infos", Context.MODE_PRIVATE);
			String setuuid = setting.getString("IMSI_NUMBER", "");
			if(setuuid== null || setuuid.equals("")){
				setuuid= UUIDUtil.uuid_Format();
				// commit writes synchronously, so the id is saved before the request uses it.
				setting.edit().putString("IMSI_NUMBER", setuuid).commit();
			}
			imsi = setuuid;
		}
		ImeiloginReq vo = new ImeiloginReq();
		vo.setAccessUrl(RockApplication.getInstance().getBaseinfo().getMobileUrl());
		vo.setAccount(username);
		vo.setPassword(password);
		vo.setImei(imsi);
		ReqService service = new ReqService(vo,HttpCmd.imeilogin.getValue(),getActivity(),null);
		service.setOnCallBackListener(new ReqService.CallBackListener() {
			@Override
			public void onSuccessCallBack(Vector<Resp> datas) {
				User user = new User();
				user.setPassword(password);
				user.setUsername(username);
				// An empty response leaves the user unset and just re-enables the button.
				if(datas.size()>0){
					ImeiloginResp loginResp = (ImeiloginResp) datas.get(0);
					user.setUserType(loginResp.getUsertype());
					user.setSessionid(loginResp.getSessionid());
					RockApplication.getInstance().setLoginUser(user);
					// loginSuccess clears the loginning flag itself.
					loginSuccess();
				}else{
					btnLogin.setLoginning(false);
				}
			}
			
			@Override
			public void notXml200Callback(Vector<Resp> datas, Context context, ProgressDialog progressDialog,int status) {
				btnLogin.setLoginning(false);
				// Status 409 skips the default handling and shows a dialog whose button opens
				// BlindMobileActivity with the username and pageType 2. Any other status gets the
				// default handling.
				if(status==XmlStatus.V409.getValue()){
					DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Bundle bundle = new Bundle();
							bundle.putString("username", username);
							bundle.putInt("pageType", 2);
							IntentUtil.switchIntent(getActivity(), BlindMobileActivity.class,bundle);
						}
					};
					showAlertDialog("系统检测到您的账号在不同设备上登陆，为保证账号安全，请重新绑定当前手机!",listener);
				}else{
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
	
	/**
	 * Runs after the application's login user is set; it reads that user's account for the lookup
	 * and for any row it writes.
	 */
	public void loginSuccess(){
			// 如果保存密码那么将登陆帐号保存至数据库用来下次点击
			Map<String, Object> map = DBUtil.bopDB(getActivity()).queryOne("SELECT * FROM USERLOGIN WHERE ACCOUNT = ? ",
					new String[] { RockApplication.getInstance().getLoginUser().getUsername() });
			// When checked, an existing row gets a new lastTime, password and userType; otherwise
			// a new row is inserted. The account 10010 is never saved. When unchecked, any saved
			// row for the account is deleted.
			if (cheRemmberPassword.isChecked()) {
				if(!username.equals("10010")){
					if (map != null && map.isEmpty() == false) {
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
				}
			} else {
				if (map != null && map.size() > 0) {
					DBUtil.bopDB(getActivity()).execSql("DELETE FROM USERLOGIN where ACCOUNT = ? ",
							new String[] { RockApplication.getInstance().getLoginUser().getUsername() });
				}
			}
			// The flag is cleared before leaving, so the button works again if the user comes back
			// to this screen.
			btnLogin.setLoginning(false);
			Intent intent = new Intent();
			intent.setClass(getActivity(), BottomMenuHomePage.class);
			startActivity(intent);
	}

}
