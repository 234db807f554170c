/*
 * Lists the notices from the last 100 days and lets the user open one or go to the publish screen.
 * initsDatas queues a querynotice request. On success its handler replaces the notice cache with
 * the returned items, and loadItem reloads the adapter from that cache, newest first. A row click
 * stores its notice as the cache's current item and then starts QuerynoticeContent, which reads it
 * back. onRestart repeats the request once after the application reports a successful send.
 */
package com.zentalix.rock.safepus.activity.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.zentalix.rock.safepus.abs.SuperTopTitleActivity;
import com.zentalix.rock.safepus.activity.R;
import com.zentalix.rock.safepus.asubview.RockViewAdapter;
import com.zentalix.rock.safepus.common.sqllite.CacheHelper;
import com.zentalix.rock.safepus.defindwidget.LoadingProgressBar;
import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.defaulted.msghandler.MessageHandler;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.http.services.Task;
import com.zentalix.zb.http.vo.QuerynoticeReq;
import com.zentalix.zb.http.vo.QuerynoticeResp;
import com.zentalix.zb.http.vo.Resp;
import com.zentalix.zb.util.IntentUtil;

import java.util.Calendar;
import java.util.List;
import java.util.Vector;

/**
 * @desc 查询公告Activity
 *
 */
public class QuerynoticeList extends SuperTopTitleActivity {

	private LoadingProgressBar loadPro;
	RockViewAdapter listViewAdapter;
	ListView a_list_view;
	
	private String from = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		info("****************************onCreate****************************");
		setContentView(R.layout.activity_querynotice_list_page);
		//用户类型为3时隐藏发布按钮
		if(getApp().getLoginUser().getUserType()==3){
			// User type 3 gets no right-hand button, and every other type gets the publish button.
			super.initConfig("公告栏", false, "", false, "");
		}else{
			super.initConfig("公告栏", false, "", true, "发布公告");
		}
		initsView();
		// Only a rolenotify value of exactly "1" allows fetching; otherwise the progress bar shows
		// a message and no request is made.
		if(getApp().getLoginUser().getRolenotify().equals("1")){
			initsDatas();
		}else{
			loadPro.setText("您未开通查看公告业务！");
			loadPro.dismissPro();
		}
		
		Bundle extras = getIntent().getExtras();
		// Any exception, such as missing extras, is ignored and leaves from as the empty string.
		try{
			from = extras.getString("from");
		}catch(Exception e){}
	}
	
	
	private void initsView() {
		listViewAdapter = new RockViewAdapter(this) {
			@Override
			public View getView(int position, View view, ViewGroup parent) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.activity_querynotice_item, null);
				final QuerynoticeResp item = (QuerynoticeResp) getItems().get(position);
				TextView ItemTitle = (TextView) view.findViewById(R.id.ItemTitle);
				CheckBox ItemDelete = (CheckBox) view.findViewById(R.id.chk_item_right);
				ItemTitle.setText(item.getTitle());
				TextView ItemText = (TextView) view.findViewById(R.id.ItemText);
				ItemText.setText(item.getPublish_date());
				ItemDelete.setVisibility(View.GONE);
				
				view.setOnClickListener(new RockOnClickListener(item) {
					@Override
					public void onClick(View v) {
						QuerynoticeResp aresp = (QuerynoticeResp) getResp();
						// Stores the notice as current under its id so the detail screen can read
						// it from the cache without intent extras.
						CacheHelper.getInstance(QuerynoticeList.this).setCurrentResp(aresp, " id = ? ", new String[] { aresp.getId() + "" });
						IntentUtil.switchIntent(QuerynoticeList.this, QuerynoticeContent.class);
					}
				});
				return view;
			}
		};
		a_list_view = (ListView) findViewById(R.id.my_gas_list);
		loadPro = (LoadingProgressBar) this.findViewById(R.id.loadingProgressBar1);
		loadPro.show();  
		a_list_view.setAdapter(listViewAdapter);
	}
	
	/**
	 * 向服务器端请求公告数据
	 */
	public void initsDatas(){
		MessageHandler messageHandler = new MessageHandler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);									//提取基类公共处理
				switch (getHttpRespStatus()) {
					case 200:
						switch (getXmlRespStatus()) {
							case 200://200		请求成功并且查询到结果
								Vector<Resp> datas = getDatas();
								// An empty or null result keeps the existing cache and list and
								// only shows a message.
								if(datas==null||datas.isEmpty()){
									loadPro.setText("未加载到数据！");
									loadPro.dismissPro();
								}else{
									// The whole cache is cleared before the inserts, so afterwards
									// it holds exactly the latest response.
									CacheHelper.getInstance(QuerynoticeList.this).deleteAllCache(QuerynoticeResp.class);
									for(Resp resp : datas){ 
										CacheHelper.getInstance(QuerynoticeList.this).insertCache((QuerynoticeResp) resp);
									}
									loadPro.dismiss();
									loadItem();
								}
								break;
							default:
								handleXmlNot200(getXmlRespStatus());
								break;
						}
						break;
					default:
						handleHttpNot200(getHttpRespStatus());
						break;
				}
			}};
		Task task = new Task();
		task.setCmd(HttpCmd.querynotice.getValue());			//设置查询公告的命令
		QuerynoticeReq vo = new QuerynoticeReq();
		vo.setUsername(getApp().getLoginUser().getUsername());
		vo.setPassword(getApp().getLoginUser().getPassword());
		vo.setAccessUrl(getApp().getBaseinfo().getMobileUrl());
		vo.setKey("");
		Calendar c = Calendar.getInstance();
		// Calendar is lenient by default, so a day past the end of the month rolls into the next
		// month. On the 31st of a 31-day month, setting 32 gives the 1st of the next month.
		c.set(Calendar.DATE, c.get(Calendar.DATE)+1);	//结束日期为明天
		vo.setEnd(c.getTime());
		// get reads the normalised end date, so subtracting 100 rolls back across months to
		// exactly 100 days before tomorrow.
		c.set(Calendar.DATE, c.get(Calendar.DATE)-100);//开始日期为结束日期前100天
		vo.setStart(c.getTime());
		vo.setType(0);											//0查询公告，1查询通知
		task.setReqVo(vo);
		task.setHttpClient(HttpClient.getInstance());
		task.setHandler(messageHandler);
		HttpServices.getInstance().tasksQueues.put(task);			//发布Task并放入服务的Task队列中，由服务统一进行处理即可
	}
	
	/**
	 * 将消息装入list
	 */
	public void loadItem(){
		// The cache query sorts by publish_date descending, so the newest notice comes first in
		// the list.
		List datas = CacheHelper.getInstance(this).getAllCache(QuerynoticeResp.class, " publish_date DESC ");
		listViewAdapter.getItems().clear();
		for(Object resp : datas){
			listViewAdapter.getItems().add(resp);
		}
		listViewAdapter.notifyDataSetChanged();
	}

	@Override
	public void topLeftClickHandler() {
		
	}

	@Override
	public void topRightClickHandler() {
		// One fixed username gets a refusal tip, and other users need the publish-notify role flag
		// set to "1" before the publish screen opens.
		if(getApp().getLoginUser().getUsername().equals("10018")){
			showToolTipText("体验用户不支持发送公告功能！");
		}else if(!(getApp().getLoginUser().getRolePublishNotify().equals("1"))){
			showToolTipText("您还未开通发布功能权限！");
		}else{
			IntentUtil.switchIntent(this, SendNotice.class);
		}
	}
	
	@Override 
	protected void onRestart() {
		RockApplication application = (RockApplication) getApplicationContext();
		Log.i("data", "application.isSendNoticeSuccess():"+application.isSendNoticeSuccess());
		// The flag is cleared right after the reload, so the list refreshes once per successful
		// send and not on every return to this screen.
		if(application.isSendNoticeSuccess()){
			initsDatas();
			application.setSendNoticeSuccess(false);
		}
		super.onRestart();
	}
	
}
