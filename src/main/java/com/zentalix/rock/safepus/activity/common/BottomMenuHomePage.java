/*
 * Hosts the main screen as a tab activity whose bottom tabs each open another activity, with a
 * badge on the notice tab showing how many new notices there are. onCreate queues a notice-count
 * request and a version check. When the count response arrives, its handler builds the tabs
 * through init and setIndicator, and 300 ms later initBottomMenu wires up icon switching, which
 * getImageId and onPageSelected serve through the shared currIndex. onRestart sets isReStart and
 * repeats the request, so the same handler only refreshes the badge. The live instance is kept in
 * a static field for getInstance and cleared on destroy.
 */
package com.zentalix.rock.safepus.activity.common;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.zentalix.rock.safepus.activity.R;
import com.zentalix.rock.safepus.asubview.AnimationTabHost;
import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.defaulted.constant.XmlStatus;
import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.defaulted.msghandler.MessageHandler;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.http.services.Task;
import com.zentalix.zb.http.vo.GetversionReq;
import com.zentalix.zb.http.vo.QueryaffichecountReq;
import com.zentalix.zb.http.vo.SchoolaccountauthorityReq;
import com.zentalix.zb.http.vo.SchoolaccountauthorityResp;
import com.zentalix.zb.util.ActivityUtil;
import com.zentalix.zb.util.LogUtil;
import com.zentalix.zb.util.PhoneUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 主页面
 */
public class BottomMenuHomePage  extends TabActivity{
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to this activity, so
	 * getInstance returns null once the screen is gone.
	 */
	private static BottomMenuHomePage instance;
	/**
	 * Tab icons indexed by tab position, filled by initBottomMenu from the tab widget's children.
	 */
	private ImageView[] views;
	public AnimationTabHost mTabHost;  
	public TabWidget mTabWidget;  
	private int offset = 0;
	/**
	 * Position of the selected tab; the tab-change listener reads it to restore the old icon
	 * before onPageSelected overwrites it.
	 */
	private int currIndex = 0;
	private int bmpW;
	private ImageView cursor;
	private String checkNoticeTime="";
	RockApplication app;
	/**
	 * Raw notice count string from the server; it stays empty until a successful response and is
	 * shown on tab 2 as one less than its value.
	 */
	private String noticeAccount = "";
	/**
	 * Set by onRestart so that the notice response refreshes the badge instead of adding the tabs
	 * again.
	 */
	Boolean isReStart = false;
	private String from = "";
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before the content view is set, so it comes before
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.a_main_hometabhost_m);
		instance =this;
		mTabWidget = (TabWidget)findViewById(android.R.id.tabs);
		mTabHost = (AnimationTabHost)findViewById(android.R.id.tabhost);
		app= (RockApplication) getApplicationContext();
		// Both calls only queue work; the tabs are created later, when the notice response is
		// handled.
		checkLatestNotice();
		checkSoftVersion();
	}
    
	/**
	 * 根绝当前的tab获取其背景图片
	 * @param index 
	 * @param isSelect
	 * @return
	 */
	private int getImageId(int index, boolean isSelect) {
		// Any index outside 0 to 4 returns -1.
		int result = -1;
		switch (index) {
			case 0:
				if (isSelect) {
					result = R.drawable.tab_bg1_focus;
				} else {
					result = R.drawable.tab_bg1;
				}
				break;
			case 1:
				if (isSelect) {
					result = R.drawable.kqdk_focus;
				} else {
					result = R.drawable.kqdk;
				}
				break;
			case 2:
				if (isSelect) {
					result = R.drawable.menu_02_focus;
				} else {
					result = R.drawable.menu_02;
				}
				break;  
			case 3:
				// For user type 3, tab 3 is the "更多" page (see init), so it takes the menu_04
				// icons that tab 4 uses for other users.
				if(app.getLoginUser().getUserType()!=3){
				if (isSelect) {
					result = R.drawable.menu_03_focus;
				} else {
					result = R.drawable.menu_03;
				}} else{
				if (isSelect) {
					result = R.drawable.menu_04_focus;
				} else {
					result = R.drawable.menu_04;
				}}
				break;
			case 4:
				if (isSelect) {
					result = R.drawable.menu_04_focus;
				} else {
					result = R.drawable.menu_04;
				}
				break;
		}

		return result;
	}

	/**
	 * 初始化底部的菜单
	 */
	private void initBottomMenu(){
		int count = mTabWidget.getChildCount();
		// There is one slot per tab already added, so this must run after init; the 300 ms delay
		// in checkLatestNotice gives that order.
		views = new ImageView[count];
		for (int i=0;i<views.length;i++){
			View v = mTabWidget.getChildAt(i);
			views[i] = (ImageView)v.findViewById(R.id.main_activity_tab_image);
		}
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener()
      {
          @Override
          public void onTabChanged(String tabId) {
              // Tab ids are the decimal positions given in setIndicator, so the parsed id doubles
              // as an index into views; for example, tab "2" maps to views[2].
              int tabID = Integer.valueOf(tabId);
              // currIndex still holds the previous tab here; onPageSelected updates it only
              // afterwards.
              views[currIndex].setImageResource(getImageId(currIndex, false));
              views[tabID].setImageResource(getImageId(tabID, true));
              onPageSelected(tabID);
              
          }
      });
	}
	
	/**
	 * 初始化表主TAB
	 */
	private void init(){
			// Tabs must be added in position order because their ids are their positions and
			// getImageId maps the same numbers; only tab 2 uses its label argument, as the badge
			// count.
			setIndicator("亲情视讯", 0, new Intent(this, DeviceList.class), R.drawable.tab_bg1_focus);
			setIndicator("打卡", 1, new Intent(this, QuerycardList.class), R.drawable.kqdk);
			setIndicator(noticeAccount, 2, new Intent(this, QuerynoticeList.class), R.drawable.menu_02);
			// User type 3 gets four tabs without the SMS page; other users get five.
			if(app.getLoginUser().getUserType()!=3){
			setIndicator("群发短信", 3, new Intent(this, SendSms.class), R.drawable.menu_03);
			setIndicator("更多", 4, new Intent(this, MorePage.class), R.drawable.menu_04);
			}else{
			setIndicator("更多", 3, new Intent(this, MorePage.class), R.drawable.menu_04);
			}
			mTabHost.setOpenAnimation(true);
		
		
	}
	
	
	/**
	 * checkSoftVersion 检查软件版本
	 */
	private void checkSoftVersion(){
		RockApplication app= (RockApplication) getApplicationContext();
		GetversionReq vo = new GetversionReq();
		vo.setUsername(app.getLoginUser().getUsername());
		vo.setPassword(app.getLoginUser().getPassword());
		vo.setAccessUrl(app.getBaseinfo().getMobileUrl());
		vo.setClienttype("ANDROID");
		vo.setSoftname(getString(app.getApplicationInfo().labelRes)+"安卓客户端普通版");
		LogUtil.info(getString(app.getApplicationInfo().labelRes)+"安卓客户端普通版");
		PhoneUtil.checkSoftversion(this,vo);
	}
	
	/**
	 * 添加keyIndicator 
	 * @param ss
	 * @param tabId
	 * @param intent
	 * @param image_id
	 */
	private void setIndicator(String ss, int tabId, Intent intent, int image_id) {  
        LayoutInflater inflater = LayoutInflater.from(mTabHost.getContext());  
        View tabView = inflater.inflate(  
                R.layout.a_tab_widget_view_l, null);  
        ImageView image = (ImageView) tabView.findViewById(R.id.main_activity_tab_image);  
        image.setImageResource(image_id);

        // Only for tab 2 does the label text matter, and there it must be a decimal integer; the
        // badge shows it minus one, so "4" shows 3 while "1" or "0" hides the badge, and an empty
        // label leaves the badge as the layout defines it.
        if(ss!=null&&!ss.equals("")){
        	if(tabId==2){
	           int i = Integer.parseInt(ss)-1;
		       if(i>0){
		       ((TextView) tabView.findViewById(R.id.notice_account)).setVisibility(View.VISIBLE);
		       ((TextView) tabView.findViewById(R.id.notice_account)).setText(Integer.toString(i));
		       }
		       else{
		    	   ((TextView) tabView.findViewById(R.id.notice_account)).setVisibility(View.GONE);  
		       }
	       }
        }
  
        // The tab id is the position as a string, which the tab-change listener parses back into
        // an index.
        TabHost.TabSpec tabSpec = mTabHost.newTabSpec(String.valueOf(tabId)).setIndicator(tabView).setContent(intent);  
        mTabHost.addTab(tabSpec);  
    }  
	
	
	/**
	 * 开关页面
	 */
	public  void onPageSelected(int index) {
		// Distance between adjacent tab positions; for example, moving from tab 1 to tab 3 builds
		// a translation from one to 3*one.
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量

		Animation animation = new TranslateAnimation(one * currIndex, one * index, 0f, 0f);
       
		// Recording the new index here is what lets the next tab change restore the correct
		// unselected icon.
		currIndex = index;
		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(300);
	}

	

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Compared with this so that a newer instance already stored is not cleared when an older
		// one is destroyed.
		if(instance==this){
			instance=null;
		}
	}


	/**
	 * 检查最新的消息
	 */
	public void checkLatestNotice(){
		MessageHandler messageHandler = new MessageHandler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				//处理http请求的平台状态码
				switch(getHttpRespStatus()) {
					case 200 :
						//解析xml的平台状态码
						switch(getXmlRespStatus()) {
							case 200 :
								// The count is replaced only when both the HTTP and XML statuses
								// are 200 and a message exists; otherwise the previous value
								// stays.
								if(getMessage().size()>0){
								noticeAccount = getMessage().get(0);
								}
								break;
								default :
									break;
						}
						break;
						default :
							
							break;
				}
				// The first response builds the tabs. After onRestart only the existing badge on
				// tab 2 is refreshed, so tabs are not added twice; a restart before the tabs exist
				// still builds them.
				if(isReStart==false||mTabWidget.getChildCount()==0){
					Handler handler = new Handler();
					Runnable runable = new Runnable() {  
		                @Override  
		                public void run() {  
		                	initBottomMenu();
		                }  
		            };
		          //延时初始化底部菜单，先加载主页面tabhost
		          handler.postDelayed(runable, 300); 
		          // init adds the tabs at once, while initBottomMenu runs 300 ms later, after the
		          // tab widget has its children.
		          init();
				}else{
					// Reaching this branch means the widget has children, and init always creates
					// tab 2.
					TextView text = (TextView)mTabWidget.getChildAt(2).findViewById(R.id.notice_account);
					text.setVisibility(View.VISIBLE);
					// An empty count counts as 0; for example, "5" gives 4, while "1" or an empty
					// count clears the text but leaves the badge visible.
					int i = "".equals(noticeAccount) ? 0 : Integer.parseInt(noticeAccount)-1;
					if(i<=0){
					text.setText("");
					}
					else{
						text.setText(Integer.toString(i));
					}
				}
				
				
			}
		};

			app = (RockApplication) getApplicationContext();
			Task task = new Task();
			task.setCmd(HttpCmd.queryaffichecount.getValue());
			QueryaffichecountReq vo = new QueryaffichecountReq();
			vo.setUsername(app.getLoginUser().getUsername());
			vo.setPassword(app.getLoginUser().getPassword());
			vo.setAccessUrl(app.getBaseinfo().getMobileUrl());


			// The last check time is read from the "SETTINGInfos" preferences in "yyyy-MM-dd
			// HH:mm:ss" form; the request asks for notices from that moment on.
			checkNoticeTime= this.getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE).getString("checkNoticeTime","");
			Calendar c = Calendar.getInstance();

			c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH));
			if(checkNoticeTime.equals("")){
			// With no saved time the window starts 100 days back; Calendar is lenient by default,
			// so on day 10 the day becomes -90 and rolls back through the earlier months.
			c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH)-100);
			vo.setStartTime(c.getTime());
			}else{

				DateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date d = null;
				try {
					d = f.parse(checkNoticeTime);
				} catch (ParseException e) {
					e.printStackTrace();
				}

				Calendar cal = Calendar.getInstance();
				cal.setTime(d);
				// Adding zero days leaves the parsed time unchanged, so the start time equals the
				// saved time.
				cal.add(Calendar.DAY_OF_MONTH, 0);
				vo.setStartTime(cal.getTime());
			}

			task.setReqVo(vo);
			task.setHttpClient(HttpClient.getInstance());
			task.setHandler(messageHandler);
			// The request is only queued here; the handler above receives its result.
			HttpServices.getInstance().tasksQueues.put(task);

	}
	
	/**
	 * 按下键盘回调
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The back key is consumed on both press and release, so the system never finishes this
		// activity directly.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Only the first press opens the dialog, not key repeats, so holding back shows a
			// single dialog.
			if (event.getAction() == KeyEvent.ACTION_DOWN&& event.getRepeatCount() == 0) {
				DialogInterface.OnClickListener dialogInterface = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirming closes every activity tracked by ActivityUtil, not just this
						// one.
						ActivityUtil.finishAll();
					}
				};
				showConfirmDialog("退出","你确定要退出程序吗?",dialogInterface);

			}
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}
	
	/** @MethodName schoolaccountauthority
	* @Description 请求校讯通权限信息
	* @ReturnType void
	*/
	public void schoolaccountauthority() {
		
		// 查询回调处理
		MessageHandler messageHandler = new MessageHandler() {
			
	        @Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Only the XML status is checked; a success with no data is treated like a failure
				// and asks the user to log in again.
				if(getXmlRespStatus()==XmlStatus.V200.getValue()) {
					if(getDatas().size()>0){
						// The first data item is taken as the authority response and stored on the
						// application object.
						SchoolaccountauthorityResp  resp = (SchoolaccountauthorityResp) getDatas().get(0);
						// 保存信息到全局中对象中去
						app.setSchoolaccountauthorityResp(resp);
					}else{
						showToolTipText("权限信息获取失败，请重新登陆！");
					}
				}else{
					showToolTipText("权限信息获取失败，请重新登陆！");
				}
			}
		};
		
		Task task = new Task();
		task.setCmd(HttpCmd.schoolaccountauthority.getValue());
		
		SchoolaccountauthorityReq vo = new SchoolaccountauthorityReq();
		vo.setUsername(app.getLoginUser().getUsername());
		vo.setPassword(app.getLoginUser().getPassword());
		vo.setAccessUrl(app.getBaseinfo().getMobileUrl());
		
		task.setReqVo(vo);
		task.setHttpClient(HttpClient.getInstance());
		task.setHandler(messageHandler);
		
		HttpServices.getInstance().tasksQueues.put(task);
	}

	public void showToolTipText(String messgae) {
        Toast.makeText(this, messgae,  Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 显示提示信息
	 * @param title
	 * @param msg
	 */
	public void showConfirmDialog(String title,String msg,DialogInterface.OnClickListener listener){
		// Any exception from building or showing the dialog is printed and swallowed, so the
		// caller gets no dialog and no error; the cancel button has no listener and only
		// dismisses.
		try {
			new AlertDialog.Builder(this).setIcon(
			android.R.drawable.ic_dialog_alert).setTitle(title)
			.setMessage(msg).setPositiveButton("确定", listener).setNegativeButton(
			"取消", null).show();
			
			} catch (Exception e) {
			e.printStackTrace();
			}
	}

	
	@Override
	protected void onRestart(){

		Log.i("data","from:"+from);
		// from is not reset here, so every later restart also selects tab 3 until setFrom changes
		// it; tab 3 is the SMS page, or the more page for user type 3.
		if(from.equals(AdressBookPage.class.getName())){

			mTabHost.setCurrentTab(3);
		}
		// This must be set before checkLatestNotice so that its response refreshes the badge
		// rather than adding tabs.
		isReStart = true;
		checkLatestNotice();
		super.onRestart();
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public static BottomMenuHomePage getInstance() {
		return instance;
	}
	
}
