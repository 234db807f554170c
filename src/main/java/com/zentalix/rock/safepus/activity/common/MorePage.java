/*
 * Serves as a menu screen where each button opens another screen or a dialog. Logoff asks for
 * confirmation, then returns to LoginActivity with the activity stack cleared. Exit asks for
 * confirmation, then closes every activity. Several navigation buttons pass this class's name
 * under "from" to the screen they open. The video button opens a dialog that stores the choice of
 * TCP or UDP transport as the RTP_OVER_TCP flag in the app settings.
 */
package com.zentalix.rock.safepus.activity.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import com.zentalix.rock.safepus.abs.SuperTopTitleActivity;
import com.zentalix.rock.safepus.activity.R;
import com.zentalix.rock.safepus.activity.business.ShowSchoolActivity;
import com.zentalix.zb.util.ActivityUtil;
import com.zentalix.zb.util.IntentUtil;

public class MorePage extends SuperTopTitleActivity {
    Button userInfo, editPassowrd, logoff, exit_more, getPassword,
	introduce, send_sms, btn_show_school_info,video_priority;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// The layout must be set before initViews looks up the buttons, and initViews must run before
	// initListener uses them.
	setContentView(R.layout.activity_more);
	super.initConfig("更多", false, "", false, "");
	initViews();
	initListener();
    }

    public void initViews() {
	userInfo = (Button) findViewById(R.id.userinfo);		//个人信息
	editPassowrd = (Button) findViewById(R.id.editpassword);//修改密码
	getPassword = (Button) findViewById(R.id.getpassword);	//找回密码
	introduce = (Button) findViewById(R.id.introduce);		//关于
	logoff = (Button) findViewById(R.id.btn_logoff);		//注销
	exit_more = (Button) findViewById(R.id.btn_exit);		//退出
	send_sms = (Button) findViewById(R.id.send_sms);		//通讯录管理
	btn_show_school_info = (Button) findViewById(R.id.btn_show_school_info);//学校信息
	video_priority = (Button) findViewById(R.id.btn_video_priority);//视频承载模式
    }

    public void initListener() {

    	// Confirming the dialog switches to LoginActivity through the helper that clears the
    	// cached activities. Cancelling leaves the session as it is.
    	logoff.setOnClickListener(new View.OnClickListener() {

    		@Override
    		public void onClick(View v) {

    			DialogInterface.OnClickListener callback = new DialogInterface.OnClickListener() {

    				@Override
    				public void onClick(DialogInterface dialog, int which) {
    					IntentUtil.switchIntentClearAllActivityCache(MorePage.this, LoginActivity.class);
    				}
    			};

    			MorePage.this.showConfirmDialog("提示", "是否退出重新登陆?", callback);

    		}
    	});

    	// Confirming closes all activities through ActivityUtil, which differs from logoff: no
    	// login screen is opened.
    	exit_more.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {

    			DialogInterface.OnClickListener callback = new DialogInterface.OnClickListener() {

    				@Override
    				public void onClick(DialogInterface dialog, int which) {
    					ActivityUtil.finishAll();
    				}
    			};

    			MorePage.this.showConfirmDialog("提示", "你确定要退出程序吗?", callback);
    		}
    	});


    	btn_show_school_info.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {

    			IntentUtil.switchIntent(MorePage.this, ShowSchoolActivity.class);
    		}
    	});

    	// Opens MyschoolgroupList with the "from" key set to this class's full name.
    	userInfo.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			Bundle bundle = new Bundle();
    			bundle.putString("from", MorePage.class.getName());
    			IntentUtil.switchIntent(MorePage.this, MyschoolgroupList.class,
    					bundle);

    		}
    	});

    	editPassowrd.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			Bundle bundle = new Bundle();
    			bundle.putString("from", MorePage.class.getName());
    			IntentUtil.switchIntent(MorePage.this, EditPwd.class, bundle);

    		}
    	});

    	// Unlike the neighbouring buttons, this one opens its screen without a "from" extra.
    	getPassword.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			IntentUtil.switchIntent(MorePage.this, FindPwd.class);

    		}
    	});

    	introduce.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			Bundle bundle = new Bundle();
    			bundle.putString("from", MorePage.class.getName());
    			IntentUtil.switchIntent(MorePage.this, AboutPage.class, bundle);

    		}
    	});

    	send_sms.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			Bundle bundle = new Bundle();
    			bundle.putString("from", MorePage.class.getName());
    			IntentUtil.switchIntent(MorePage.this, AdressBookPage.class,
    					bundle);

    		}
    	});
    	video_priority.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			
    			MorePage.this.selectVideoPriority();
    		}
    	});

    }
    
    /**
     * Builds a dialog with two radio buttons and preselects one from RTP_OVER_TCP, which defaults
     * to TCP when the flag was never saved. Pressing the positive button saves the choice. Cancel
     * saves nothing, so the stored mode stays unchanged.
     */
    public void selectVideoPriority(){
	    LayoutInflater inflater = LayoutInflater.from(MorePage.this);
			View alertView1 = inflater.inflate(R.layout.video_priority, null);
			
			final 	RadioButton tcp = (RadioButton)alertView1.findViewById(R.id.radio_tcp);
			final 	RadioButton udp = (RadioButton)alertView1.findViewById(R.id.radio_udp);
			
			boolean isTcp = MorePage.this.getApp().getSettings().getBoolean("RTP_OVER_TCP", true);
			
			if(isTcp){
				tcp.setChecked(true);
			}else{
				udp.setChecked(true);
			}

			DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) { 
					// Any state where the TCP button is unchecked saves false, i.e. UDP.
					if (tcp.isChecked()) {  
						// commit writes the flag synchronously, so anything reading the settings
						// afterwards sees the new mode.
						MorePage.this.getApp().getSettings().edit().putBoolean("RTP_OVER_TCP", true).commit();
					}else{
						MorePage.this.getApp().getSettings().edit().putBoolean("RTP_OVER_TCP", false).commit();
					}
					 
					 
				}  
			};
			new AlertDialog.Builder(MorePage.this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle("切换承载模式").setView(alertView1)
					.setPositiveButton("确定", ok).setNegativeButton("取消", null)
					.show(); 
    }

    @Override
    public void topRightClickHandler() {

    }

    @Override
    public void topLeftClickHandler() {

    }

}
