/*
 * Presents two login modes, password and verification code, as fragments that swap inside one
 * container. The client_type resource picks the default mode and which label each of the two
 * buttons shows. With client_type 1 the modes are reversed. Fragments are added lazily and
 * afterwards only hidden or shown. onAttachFragment records fragments restored after recreation so
 * they are not added a second time. Back asks for confirmation and then closes every activity.
 */
package com.zentalix.rock.safepus.activity.common;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zentalix.rock.safepus.abs.SuperActivity;
import com.zentalix.rock.safepus.activity.R;
import com.zentalix.rock.safepus.fragment.LoginFragment;
import com.zentalix.rock.safepus.fragment.ValidcodeLoginFragment;
import com.zentalix.zb.util.ActivityUtil;
import com.zentalix.zb.util.IntentUtil;

public class LoginActivity extends SuperActivity {
	private Button btnLogin;
	private Button btnValidCodeLogin;
    private  int clientType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_page);
		initConfig("用户登陆", false, "", false, "");
		btnLogin = (Button) findViewById(R.id.btn_login);
		btnValidCodeLogin = (Button) findViewById(R.id.btn_validcode_login);
		findPassword= (TextView)findViewById(R.id.findpassword);
		
		mamager = getFragmentManager();
		// client_type must be a numeric string resource; a non-numeric value throws
		// NumberFormatException here.
		clientType = Integer.parseInt(this.getString(R.string.client_type));
		 
		FragmentTransaction tran = mamager.beginTransaction();

		// 按客户端类型显示默认的登陆Fragment(重建时已恢复的Fragment不再添加)
		if (clientType != 1) {
			// For any client type other than 1, the first button means password login. For type 1
			// the labels swap and the verification-code fragment is the default.
			btnLogin.setText("密码登陆");
			btnValidCodeLogin.setText("验证码登陆");

			if (loginfragment == null) {
				loginfragment = new LoginFragment();
				tran.add(R.id.login_FrameLayout, loginfragment);
			}

		} else {
			btnLogin.setText("验证码登陆");
			btnValidCodeLogin.setText("密码登陆");
			if (validcodeLoginFragment == null) {
				validcodeLoginFragment = new ValidcodeLoginFragment();
				tran.add(R.id.login_FrameLayout, validcodeLoginFragment);
			}
		}

		// This single commit adds whichever default fragment was created. When both were restored,
		// the transaction is empty.
		tran.commit();

		initListener();
	}

	/**
	 * Each tab click resets both backgrounds, highlights the tapped button, hides every existing
	 * fragment, then shows or lazily adds the fragment that matches the button's label under the
	 * current client type.
	 */
	public void initListener() {
		btnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initTabBg();
				btnLogin.setBackgroundResource(R.drawable.menu2_hover);
				FragmentTransaction tran = mamager.beginTransaction();
				// Hiding both fragments before showing one keeps exactly one login form visible in
				// the shared container.
				hideFragment(tran);

				if (clientType != 1) {
					if (loginfragment == null) {
						loginfragment = new LoginFragment();
						tran.add(R.id.login_FrameLayout, loginfragment);
					} else {
						tran.show(loginfragment);
					}

				} else {
					if (validcodeLoginFragment == null) {
						validcodeLoginFragment = new ValidcodeLoginFragment();
						tran.add(R.id.login_FrameLayout, loginfragment);
					} else {
						tran.show(validcodeLoginFragment);
					}
				}

				tran.commit();
			}
		});

		btnValidCodeLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initTabBg();
				btnValidCodeLogin.setBackgroundResource(R.drawable.menu2_hover);

				FragmentTransaction tran = mamager.beginTransaction();
				hideFragment(tran);
				
				if (clientType != 1) {
					// For any client type other than 1, this button stands for verification-code
					// login, which mirrors the labels set in onCreate.
					if (validcodeLoginFragment == null) {
						validcodeLoginFragment = new ValidcodeLoginFragment();
						tran.add(R.id.login_FrameLayout, validcodeLoginFragment);
					} else {
						tran.show(validcodeLoginFragment);
					}
				} else {
					if (loginfragment == null) {
						loginfragment = new LoginFragment();
						tran.add(R.id.login_FrameLayout, loginfragment);
					} else {
						tran.show(loginfragment);

					}
				}
				tran.commit();

			}
		});
		
		findPassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentUtil.switchIntent(LoginActivity.this, FindPwd.class);
			}
		});

	}

	/**
	 * 重建(如旋转)时 super.onCreate 恢复原来的Fragment, 在此记下它们
	 */
	@Override
	public void onAttachFragment(Fragment fragment) {
		if (fragment instanceof LoginFragment) {
			loginfragment = (LoginFragment) fragment;
		} else if (fragment instanceof ValidcodeLoginFragment) {
			validcodeLoginFragment = (ValidcodeLoginFragment) fragment;
		}
	}

	/**
	 * Fragments that were never created are still null and are skipped.
	 */
	public void hideFragment(FragmentTransaction tran) {
		if (loginfragment != null) {
			tran.hide(loginfragment);
		}
		if (validcodeLoginFragment != null) {
			tran.hide(validcodeLoginFragment);
		}

	}

	public void initTabBg() {
		btnLogin.setBackgroundResource(R.drawable.menu2);
		btnValidCodeLogin.setBackgroundResource(R.drawable.menu2);
		 
	}

	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		boolean b=false;
		if (keyCoder == KeyEvent.KEYCODE_BACK) {
			
			DialogInterface.OnClickListener callback = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					ActivityUtil.finishAll();
				}
			};

			 this.showConfirmDialog("退出", "你确定要退出程序吗?",callback);
			 

		 
		} else {
			b= super.onKeyDown(keyCoder, event);
		}

		return b;
	}

	@Override
	public void topLeftClickHandler() {

	}

	@Override
	public void topRightClickHandler() {

	}

	/**
	 * These stay null until created on first use or captured in onAttachFragment after recreation.
	 */
	private LoginFragment loginfragment;
	private ValidcodeLoginFragment validcodeLoginFragment;
	private FragmentManager mamager;
	private TextView findPassword;
}
