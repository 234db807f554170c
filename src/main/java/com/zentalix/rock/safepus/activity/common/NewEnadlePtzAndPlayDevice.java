/*
 * Plays one device's live video and sends channel, display-mode, zoom and pan/tilt commands to it
 * over the player's RTSP socket. onCreate marks the application as live and loads cached media
 * servers. It then reads the device from the intent extras in initViews, starts playback in
 * displayVideoByPlay, wires the controls in regViewListener and starts MyThread. MyThread polls
 * the application's live flag, which onStop and the back or home key clear; if the flag stays set
 * for about five minutes, it tells handler to stop the video and show a rest reminder. Pausing,
 * stopping or pressing back finishes the activity.
 */
package com.zentalix.rock.safepus.activity.common;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.livepoly.player.LivepolyPlayer;
import com.livepoly.player.PlayerCtrl;
import com.zentalix.rock.safepus.abs.SuperTopTitleActivity;
import com.zentalix.rock.safepus.activity.R;
import com.zentalix.rock.safepus.common.sqllite.CacheHelper;
import com.zentalix.rock.utils.CallBack;
import com.zentalix.zb.defaulted.vo.DataSource;
import com.zentalix.zb.device.control.ControlUtil;
import com.zentalix.zb.http.vo.DevicelistResp;
import com.zentalix.zb.http.vo.MediaServerlistResp;
import com.zentalix.zb.manager.VibratorManeger;
import com.zentalix.zb.ndsip.RtspReq4Ndisp;
import com.zentalix.zb.play.Play;
import com.zentalix.zb.play.PlayCallBack;
import com.zentalix.zb.util.LogUtil;
import com.zentalix.zb.util.MediaServerUtil;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class NewEnadlePtzAndPlayDevice extends SuperTopTitleActivity {

	private RelativeLayout videoParent;
	private LivepolyPlayer cameraView;
	private RelativeLayout infoParent;
	private RelativeLayout ctrlParent;
	private TextView schoolname;
	
	private Spinner ctrl_c ;
	private Spinner ctrl_m ;
	private View ctrl_h;
	private View ctrl_v;
	private View ctrl_b ;
	private View ctrl_s ;
	private View ctrl_u ;
	private View ctrl_d ;
	private View ctrl_r ;
	private View ctrl_l ;
	
	private String rtspUrl = "";
	private DevicelistResp resp;
	/**
	 * Filled from the local cache in onCreate; displayVideoByPlay turns it into the player's RTSP
	 * server list.
	 */
	private List<MediaServerlistResp> mediaServerlistResps;
	Socket ptzSocket;
	Play play;
	PlayCallBack playCallBack;
	PlayerCtrl playerCtrl;
	
	/**
	 * Index 0 of each array is a prompt entry that the spinner listeners ignore; the other indexes
	 * are the values the listeners act on.
	 */
	String[] modelNames = {"模式选择", "单通道模式",
			"四通道A模式(1-4通道)", "四通道B模式(5-8通道)",
			"四通道C模式(9,1-3通道)", "画中画模式",
			"双画面模式", "1大5小6画面模式",
			"全部显示模式", "自动切换模式"};
	String[] channelNames = {"通道选择", "01通道", "02通道", "03通道",
			"04通道", "05通道", "06通道", "07通道", "08通道", "09通道",
			"10通道"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//取消标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_new_enableptz_playdevice_page);
		// Setting live to true before MyThread starts keeps the thread from stopping on its first
		// check.
		RockApplication applicationContext = (RockApplication)getApplicationContext();
		applicationContext.setLive(true);
		
		mediaServerlistResps=CacheHelper.getInstance(this).getAllCache(MediaServerlistResp.class);
		// initViews must run before displayVideoByPlay because it reads resp from the intent and
		// binds cameraView, both of which playback uses.
		initViews();
		super.initConfig(getString(R.string.video_top_title), true, "", false, "");
		
		//新的播放器
		displayVideoByPlay();
		regViewListener();
		Thread thread=new Thread(new MyThread());
		thread.start();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
 	}

	/**
	 * Each press of the menu key toggles the control panel between visible and invisible;
	 * returning false keeps an options menu from being shown.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		if (ctrlParent.getVisibility() == View.INVISIBLE) {
			ctrlParent.setVisibility(View.VISIBLE);
		} else {
			ctrlParent.setVisibility(View.INVISIBLE);
		}
		return false;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}

	private void initViews() {
		infoParent = (RelativeLayout)findViewById(R.id.infoParent);
		ctrlParent = (RelativeLayout)findViewById(R.id.ctrlParent);
		schoolname = (TextView) findViewById(R.id.schoolname);
		
		ctrl_c = (Spinner) findViewById(R.id.ctrl_c);
		ctrl_m = (Spinner) findViewById(R.id.ctrl_m);
		ctrl_c.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, channelNames));
		ctrl_m.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, modelNames));
		ctrl_h = findViewById(R.id.ctrl_h);
		ctrl_v = findViewById(R.id.ctrl_v);
		ctrl_b = findViewById(R.id.ctrl_b);
		ctrl_s = findViewById(R.id.ctrl_s);
		ctrl_u = findViewById(R.id.ctrl_u);
		ctrl_d = findViewById(R.id.ctrl_d);
		ctrl_r = findViewById(R.id.ctrl_r);
		ctrl_l = findViewById(R.id.ctrl_l);
		
		Bundle extras = getIntent().getExtras();
		// The device record is passed as a serializable extra under "resp"; displayVideoByPlay
		// builds the data source from it.
		resp = (DevicelistResp) extras.getSerializable("resp");
		schoolname.setText(extras.getString("groupname", "") + "  " +resp.getName());
		videoParent = (RelativeLayout)findViewById(R.id.videoParent);
		cameraView = (LivepolyPlayer)findViewById(R.id.cameraView);
		// onPause dismisses this dialog when it is showing.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage("正在缓冲.请稍等...");
		progressDialog.setCancelable(false);
	}
	
	private void regViewListener() {
		AdapterView.OnItemSelectedListener cOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the prompt; any other position n is passed as channel n, so the
				// first channel entry at position 1 sends 1.
				switch (position) {
				case 0:
					return;
				default:
					RtspReq4Ndisp req = ControlUtil.getRtspReq4Ndisp(rtspUrl);
					ControlUtil.changeChannel(position, req, getRtspSocket(req));
					// A short vibration confirms each command sent.
					VibratorManeger.getInstance().vibratorExecute(
							NewEnadlePtzAndPlayDevice.this);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		};
		ctrl_c.setOnItemSelectedListener(cOnItemSelectedListener);
		
		AdapterView.OnItemSelectedListener modelListener = new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				String changeModel = "";
				// Positions 1 to 9 map to four-letter mode codes in the order of modelNames;
				// position 0 returns early and any other value leaves changeModel empty, so
				// nothing is sent.
				switch (position) {
				case 0:
					return;
				case 1:
					changeModel = "msch";
					break;
				case 2:
					changeModel = "mqda";
					break;
				case 3:
					changeModel = "mqdb";
					break;
				case 4:
					changeModel = "mqdc";
					break;
				case 5:
					changeModel = "mpip";
					break;
				case 6:
					changeModel = "mspt";
					break;
				case 7:
					changeModel = "msix";
					break;
				case 8:
					changeModel = "mall";
					break;
				case 9:
					changeModel = "maut";
					break;
				default:
					break;
				}
				if (!changeModel.equals("")) {
					RtspReq4Ndisp req = ControlUtil.getRtspReq4Ndisp(rtspUrl);
					ControlUtil
							.changeModel(changeModel, req, getRtspSocket(req));
					VibratorManeger.getInstance().vibratorExecute(
							NewEnadlePtzAndPlayDevice.this);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		};
		ctrl_m.setOnItemSelectedListener(modelListener);
		
		View.OnClickListener switchHListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchScreen("h");
			}
		};
		ctrl_h.setOnClickListener(switchHListener);
		
		View.OnClickListener switchVListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchScreen("v");
			}
		};
		ctrl_v.setOnClickListener(switchVListener);
		
		View.OnClickListener zoomInListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RtspReq4Ndisp req = ControlUtil.getRtspReq4Ndisp(rtspUrl);
				ControlUtil.zoomIn(req, getRtspSocket(req));
				VibratorManeger.getInstance().vibratorExecute(
						NewEnadlePtzAndPlayDevice.this);
			}
		};
		ctrl_b.setOnClickListener(zoomInListener);
		
		View.OnClickListener zoomOutListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RtspReq4Ndisp req = ControlUtil.getRtspReq4Ndisp(rtspUrl);
				ControlUtil.zoomOut(req, getRtspSocket(req));
				VibratorManeger.getInstance().vibratorExecute(
						NewEnadlePtzAndPlayDevice.this);
			}
		};
		ctrl_s.setOnClickListener(zoomOutListener);
		
		View.OnClickListener upListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RtspReq4Ndisp req = ControlUtil.getRtspReq4Ndisp(rtspUrl);
				// The direction buttons differ only in the command code set on the request before
				// ptzCtrl sends it over the player's socket.
				req.setNdispCmd("uppr");
				ControlUtil.ptzCtrl(req, getRtspSocket(req));
				VibratorManeger.getInstance().vibratorExecute(NewEnadlePtzAndPlayDevice.this);
			}
		};
		ctrl_u.setOnClickListener(upListener);
		
		View.OnClickListener downListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RtspReq4Ndisp req = ControlUtil.getRtspReq4Ndisp(rtspUrl);
				req.setNdispCmd("dnpr");
				ControlUtil.ptzCtrl(req, getRtspSocket(req));
				VibratorManeger.getInstance().vibratorExecute(
						NewEnadlePtzAndPlayDevice.this);
			}
		};
		ctrl_d.setOnClickListener(downListener);
		
		View.OnClickListener leftListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RtspReq4Ndisp req = ControlUtil.getRtspReq4Ndisp(rtspUrl);
				req.setNdispCmd("ltpr");
				ControlUtil.ptzCtrl(req, getRtspSocket(req));
				VibratorManeger.getInstance().vibratorExecute(
						NewEnadlePtzAndPlayDevice.this);
			}
		};
		ctrl_l.setOnClickListener(leftListener);
		
		View.OnClickListener rightListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RtspReq4Ndisp req = ControlUtil.getRtspReq4Ndisp(rtspUrl);
				req.setNdispCmd("rtpr");
				ControlUtil.ptzCtrl(req, getRtspSocket(req));
				VibratorManeger.getInstance().vibratorExecute(
						NewEnadlePtzAndPlayDevice.this);
			}
		};
		ctrl_r.setOnClickListener(rightListener);
	}
	
	@Override 
	public void onConfigurationChanged(Configuration newConfig) {     
		super.onConfigurationChanged(newConfig);
		// Landscape hides the status bar by going fullscreen; any other orientation clears the
		// flag again.
		if(newConfig.orientation ==
		Configuration.ORIENTATION_LANDSCAPE)
		{
		//横屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
		WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		}else{
		//竖屏
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		}    
	}
	
	private void switchScreen(String hv) {
		// Any value other than "h" (case ignored) selects portrait. Landscape hides the name and
		// info panels and places the player with a zero top margin; portrait shows the panels
		// again. The controls stay visible in both.
		if (hv.equalsIgnoreCase("h")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			ctrlParent.setVisibility(View.VISIBLE);
			schoolname.setVisibility(View.GONE);
			infoParent.setVisibility(View.GONE);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.topMargin = 0;
			cameraView.setLayoutParams(lp);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			ctrlParent.setVisibility(View.VISIBLE);
			infoParent.setVisibility(View.VISIBLE);
			schoolname.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			cameraView.setLayoutParams(lp);
		}
	}

	public void topLeftClickHandler() {
		// Exceptions from stopVideo are discarded so the screen still closes.
		try{
			playerCtrl.stopVideo();
		}catch (Exception e) {
		}
		finish();
	}

	public void topRightClickHandler() {
	}
	
	public ProgressDialog vedioLoadProgress;
	private void displayVideoByPlay(){
		DataSource ds=new DataSource();
		ds.setCpuType(resp.getType());
		ds.setConntype(resp.getConntype());
		// Credentials are chosen in three passes. First, an empty type uses the device id with a
		// fixed password, and other types use the device's own account. Second, IMAGIA and FEIR
		// switch to the id with the fixed password. Last, if the username is still empty, built-in
		// defaults apply for IMAGIA, FEIR, HXWS, FUHO and FUHODVR; for example, HXWS with no
		// stored username ends as user/user.
		if(ds.getCpuType().equals("")){
			ds.setUsername(resp.getId());
			ds.setPassword("IPCAM$CNC");
		}else{
			ds.setUsername(resp.getDevice_username());
			ds.setPassword(resp.getDevice_password());
		}
		
		if (ds.getCpuType().equalsIgnoreCase("IMAGIA") || ds.getCpuType().equalsIgnoreCase("FEIR")) {
			ds.setUsername(resp.getId());
			ds.setPassword("IPCAM$CNC");
		}else if(!ds.getCpuType().equals("")){
		ds.setUsername(resp.getDevice_username());
		ds.setPassword(resp.getDevice_password());
		}
		
		// Only an empty or null username reaches the per-type defaults; a type not listed here
		// keeps its empty username.
		if (ds.getUsername() != null && !ds.getUsername().equals("")) {
		} else {
			if (ds.getCpuType().equalsIgnoreCase("IMAGIA") || ds.getCpuType().equalsIgnoreCase("FEIR")) {
				ds.setUsername(resp.getId());
				ds.setPassword("IPCAM$CNC");
			} else if (ds.getCpuType().equalsIgnoreCase("HXWS")) {
				ds.setUsername("user");
				ds.setPassword("user");
			} else if (ds.getCpuType().equalsIgnoreCase("FUHO")) {
				ds.setUsername("root");
				ds.setPassword("root");
			} else if (ds.getCpuType().equalsIgnoreCase("FUHODVR")) {
				ds.setUsername("root");
				ds.setPassword("root");
			}
		}
		ds.setCh(resp.getCh());
		ds.setRtspUrl(resp.getUrl());
		ds.setTutk_uid(resp.getTutk_uid());
		
		//根据缓存的流媒体服务器列表设置地址端口
		try{
			// Each returned server becomes an InetSocketAddress in iteration order; when no
			// servers come back, or any exception occurs, setRtspServers is not called.
			Vector<MediaServerlistResp> uniqueServers = MediaServerUtil.removeDuplicate2(mediaServerlistResps);
			if(uniqueServers!=null&&
					uniqueServers.size()>0){
				InetSocketAddress rtspServers[] = new InetSocketAddress[uniqueServers.size()];
				int index=0;
				for (Iterator<MediaServerlistResp> iterator = uniqueServers.iterator(); iterator.hasNext();) {
					MediaServerlistResp mediaServerlistResp = iterator.next();
					String ip=mediaServerlistResp.getIpaddress();
					int port = mediaServerlistResp.getPort();
					rtspServers[index]=new InetSocketAddress(ip,port);
					index++;
				}
				LogUtil.info("set rtsp servers");
				ds.setRtspServers(rtspServers);
			}
		}catch(Exception e){
		}
		// Ids shorter than 12 characters also carry the logged-in user's credentials as a second
		// login: an id of 10 characters gets them, one of 12 does not.
		if(resp.getId().length()<12){
			ds.setAuth2_username(getApp().getLoginUser().getUsername());
			ds.setAuth2_password(getApp().getLoginUser().getPassword());
		}
		// RTP goes over TCP unless the RTP_OVER_TCP setting is stored as false.
		boolean overTcp = settings.getBoolean("RTP_OVER_TCP", true);
		ds.setStreamUsingTCP(overTcp);
		playerCtrl=new PlayerCtrl(cameraView,new CallBack(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// A message with code 200 from the player closes the screen.
				if(msg.what==200){
					finish();
				}
			}
		});
		playerCtrl.initsVedioLoadProgress(true);
		playerCtrl.startPlay(ds);
	}

	//返回RTP RTSP socket
	public Socket getRtspSocket(RtspReq4Ndisp req){
		// The socket comes from playerCtrl, not from req; if reading it throws, null is returned.
		Socket ptzSocket = null;
		try {
			ptzSocket=playerCtrl.getRtspSocket();
		} catch (Exception e) {
		}
		return ptzSocket;
	}
	
	protected void onPause() {
		super.onPause();
		try {
			if(progressDialog.isShowing()){
				progressDialog.dismiss();
			}
		} catch (Exception e) {
		}
		// Playback is stopped and the activity finished on every pause, so the video does not keep
		// playing once the screen is paused.
		playerCtrl.stopVideo();
		LogUtil.info(getClass(),  "onPause");
		finish();
	}
	
	protected void onStop() {
		super.onStop();
		RockApplication applicationContext = (RockApplication)getApplicationContext();
		// Clearing the live flag makes MyThread stop within about 100 ms without showing the
		// reminder.
		applicationContext.setLive(false);
		finish();
	}
	
	protected void onDestroy() {
		super.onDestroy();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back or home clears the live flag and finishes, and the event is still passed on to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			RockApplication applicationContext = (RockApplication)getApplicationContext();
			applicationContext.setLive(false);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	int seconds;
	/**
	 * Created on the thread that builds the activity, so MyThread's message is handled there; code
	 * 1 stops the video and shows a reminder whose button closes the screen.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				playerCtrl.stopVideo();
				AlertDialog.Builder rest = new AlertDialog.Builder(
						NewEnadlePtzAndPlayDevice.this);
				rest.setMessage("请注意用眼疲劳，稍后再看！");
				rest.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
				rest.create().show();
				break;
			}
			super.handleMessage(msg);
		}
	};

	public class MyThread implements Runnable {
		public void run() {
			boolean flag = false;
			try {
				RockApplication rock = (RockApplication)getApplicationContext();
				// i runs from 0 to 3100 inclusive: 3101 sleeps of 100 ms, about 310 seconds,
				// before the reminder is sent.
				for (int i = 0; i <=3100; i++) {
					Thread.sleep(100);
					rock = (RockApplication)getApplicationContext();
					// Re-reading the application on each pass and checking its live flag lets a
					// cleared flag end the wait early.
					if(rock.isLive()!=true){
				    //  当用户HOME后，线程停止
						flag=true;
						break;
					}
			
				} 
				// The reminder is sent only when the loop ran to the end with the flag still set;
				// any exception, including an interrupted sleep, ends the thread without a
				// message.
				if (!flag&&rock.isLive()==true) {
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				}
			} catch (Exception e) {
			}
		}
	}
	
}
