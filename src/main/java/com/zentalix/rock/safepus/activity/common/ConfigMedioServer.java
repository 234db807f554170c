/*
 * Lets the user view, edit and store a server IP address and port in the inherited settings
 * preferences under K_3GSERVER_IP and K_3GSERVER_PORT. onCreate sets the layout and title bar,
 * then initFields4View fills the fields from saved values or from string-resource defaults, and
 * regButtonListener attaches the save and restore actions. Values are stored as the typed strings,
 * and only emptiness is checked.
 */
package com.zentalix.rock.safepus.activity.common;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.zentalix.rock.safepus.abs.SuperTopTitleActivity;
import com.zentalix.rock.safepus.activity.R;
import com.zentalix.zb.manager.MusicManeger;
import com.zentalix.zb.manager.ShowErrorViewManager;
import com.zentalix.zb.manager.VibratorManeger;

/**
 * 服务器配置
 */
public class ConfigMedioServer extends SuperTopTitleActivity {
	
	private Button submit;

    private Button submit_default;

    private EditText config_ipadd;
    private EditText config_port;
    
    InputMethodManager inputMethodManager = null;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The layout must be set before initConfig and the findViewById calls, which look up views
        // in it.
        this.setContentView(R.layout.activity_config_mediaserver);
        super.initConfig("服务器配置",true,"返回上级",false,"");
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        initFields4View();
		regButtonListener();
	}
	
	/**
	 * 
	 * initFields4View 第一次加载初始化页面
	 */
	public void initFields4View() {
		
		
		submit = (Button) findViewById(R.id.submit);
		submit_default = (Button) findViewById(R.id.submit_default);
		config_ipadd = (EditText) findViewById(R.id.config_ipadd);
		config_port = (EditText) findViewById(R.id.config_port);
		
		// 设置数据默认值
		String ip =  settings.getString("K_3GSERVER_IP", this.getResources().getString(R.string.K_3GSERVER_IP_DEFAULT));
		// Saved values take precedence; the string resources supply the defaults only when a key
		// has never been stored.
		String port =  settings.getString("K_3GSERVER_PORT", this.getResources().getString(R.string.K_3GSERVER_PORT_DEFAULT));
		config_ipadd.setText(ip);
		config_port.setText(port);
		
	}
	
	/**
	 * 
	 * regButtonListener 注册按钮事件
	 */
	public void regButtonListener() {
		
		// 绑定事件-恢复默认设置
		submit_default.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// 恢复默认的信息
				String ip = getResources().getString(R.string.K_3GSERVER_IP_DEFAULT);
				String port = getResources().getString(R.string.K_3GSERVER_PORT_DEFAULT);
				// 显示到界面上
				config_ipadd.setText(ip);
				// Restore writes the defaults into the fields first and then saves what the fields
				// hold, so the screen and the preferences match.
				config_port.setText(port);
				// 保存到持久层中
				settings.edit().putString("K_3GSERVER_IP", config_ipadd.getText().toString())
					.putString("K_3GSERVER_PORT", config_port.getText().toString())
					.commit();
				showToolTipText("恢复成功.");
			}
		});

		// 绑定事件-提交
		submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// An empty field stops the save with a toast, a vibration, an error highlight on
				// that field and an error sound; the address is checked before the port, so only
				// the first empty field is flagged.
				if(config_ipadd.getText().toString()==null || "".equals(config_ipadd.getText().toString()) ){
					showToolTipText("地址不能为空!");
					VibratorManeger.getInstance().vibratorExecute(ConfigMedioServer.this);
					ShowErrorViewManager.getInstance().showErrorView(config_ipadd);
					MusicManeger.getInstance().play(R.raw.error,0);
					return;
				}
				if(config_port.getText().toString()==null || "".equals(config_port.getText().toString()) ){
					showToolTipText("端口不能为空!");
					VibratorManeger.getInstance().vibratorExecute(ConfigMedioServer.this);
					ShowErrorViewManager.getInstance().showErrorView(config_port);
					MusicManeger.getInstance().play(R.raw.error,0);
					return;
				}
				// 保存到持久层中
				settings.edit().putString("K_3GSERVER_IP", config_ipadd.getText().toString())
					.putString("K_3GSERVER_PORT", config_port.getText().toString())
					.commit();
				// Both values are stored with commit, which writes synchronously, before the
				// confirmation toast appears.
				showToolTipText("保存成功.");
			}
		});
		
		
	}
	
	@Override
	public void topLeftClickHandler() {
		// The left title button closes this screen, and unsaved edits are not stored.
		ConfigMedioServer.this.finish();
	}

	@Override
	public void topRightClickHandler() {
		
	}

}
