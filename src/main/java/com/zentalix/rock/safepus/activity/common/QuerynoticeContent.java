/*
 * Shows the detail of one notice. The header comes from the notice that the list screen cached as
 * current, and the body is fetched from the server. onCreate fills the header and records the
 * newest publish time opened so far in shared preferences. It then queues a querycontent task
 * whose handler writes the body and swaps link spans for ones that ignore clicks.
 */
package com.zentalix.rock.safepus.activity.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zentalix.rock.safepus.abs.SuperTopTitleActivity;
import com.zentalix.rock.safepus.activity.R;
import com.zentalix.rock.safepus.common.sqllite.CacheHelper;
import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.defaulted.msghandler.MessageHandler;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.http.services.Task;
import com.zentalix.zb.http.vo.QuerycontentReq;
import com.zentalix.zb.http.vo.QuerycontentResp;
import com.zentalix.zb.http.vo.QuerynoticeResp;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class QuerynoticeContent extends SuperTopTitleActivity{
	/**
	 * Entries use the form "code:label" that getText looks up.
	 */
	private String[] types = {"0:公告","1:通知"};
	/**
	 * Eight spaces put in front of the fetched body as a first-line indent.
	 */
	private static final String  EMPTY_CONTENT = "        ";
	
	private TextView 	text_content;
	private WebView webview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_querynotice_info);
		super.initConfig("消息详情", true, "", false, "");
		
		// Requires a QuerynoticeResp to be stored as current in the cache before this activity
		// starts, as the list screen's row click does.
		QuerynoticeResp resp = (QuerynoticeResp) CacheHelper.getInstance(this).getCurrentResp(QuerynoticeResp.class);
		((TextView)findViewById(R.id.text_title)).setText(resp.getTitle());
		((TextView)findViewById(R.id.text_publish_date)).setText(resp.getPublish_date());
		((TextView)findViewById(R.id.text_publisher)).setText(resp.getPublisher());
		
		//设置新公告状态
		SharedPreferences settings = getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE);
		// Holds the latest publish time the user has opened, in the yyyy-MM-dd HH:mm:ss form
		// parsed below. An empty value means nothing is stored yet, so the first opened notice's
		// time is stored unchanged.
		String data = settings.getString("checkNoticeTime", "");
		if(data.equals("")){
			settings.edit().putString("checkNoticeTime", resp.getPublish_date()).commit();
		}else{
			DateFormat df =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Stays 0 if either string fails to parse, so a value that cannot be parsed never
			// replaces the stored time.
			int res = 0;
			try {
				Date d1 = df.parse(data);
				Date d2 = df.parse(resp.getPublish_date());
				res = d1.compareTo(d2);
			}catch (ParseException e) {
				e.printStackTrace();
			}
			// A negative result means the stored time is earlier than this notice's, so the stored
			// value only moves forward and opening an older notice leaves it alone.
			if(res<0){
				settings.edit().putString("checkNoticeTime", resp.getPublish_date()).commit();
			}
		}
		
		text_content = (TextView)findViewById(R.id.text_content);
		
		initsContextDateForNet();
	}
	/**
	 * Returns the label after the colon of the first entry that starts with value plus ":", or
	 * value unchanged when nothing matches. For example, getText("1", types) matches "1:通知" and
	 * returns "通知", while getText("5", types) returns "5".
	 */
	public String getText(String value,String[] content){
		int i=0;
		for(;i<content.length;i++){
			String c = content[i];
			if(c.startsWith(value+":")){
				value = c.split(":")[1];
				break;
			}
		}
		return value;
	}
	
	public void initsWebView() {
		webview = (WebView)this.findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setLightTouchEnabled(true);
		webview.getSettings().setSupportMultipleWindows(true);
		webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webview.setBackgroundColor(Color.TRANSPARENT);	//#选项为前两位为透明度，后6位为颜色
		// Returning true stops the WebView from handling the link itself; loading is handed to
		// loadWebViewUurl.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				loadWebViewUurl(view,url);
				return true;
			}
		});
	}
	
	public void loadWebViewUurl(final WebView view,final String url){
		new Thread(){
			public void run(){
				view.loadUrl(url);
			};
		}.start();
	}
	
	/**
	 * 使网页的链接有效
	 * @param tv
	 */
	private void setUrlClick(TextView tv){
		// Set before the spans are rebuilt so the view passes clicks to the ClickableSpans added
		// below.
		tv.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = tv.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) tv.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            // The copy keeps the characters, but clearSpans removes all its spans, so only the
            // rebuilt link spans stay on the result.
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.clearSpans();
            for (URLSpan url : urls) {
                MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
                // Each replacement covers the same start and end as the original URLSpan, so the
                // same text stays marked but clicking it does nothing.
                style.setSpan(myURLSpan, sp.getSpanStart(url),
                        sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tv.setText(style);
        }
	}
	/**
	 * 替换原链接的可点击区域，点击时不做处理
	 */
	private class MyURLSpan extends ClickableSpan {
		private String mUrl;

		MyURLSpan(String url) {
			mUrl = url;
		}
		public void onClick(View widget) {
		}
	}
	
	/**
	 * 查询公告内容
	 */
	private void initsContextDateForNet() {
		MessageHandler messageHandler = new MessageHandler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);									//提取基类公共处理
				// Any result other than HTTP 200 with XML status 200 and at least one item leaves
				// the body empty, and no message is shown.
				switch (getHttpRespStatus()) {
					case 200:	//这里只处理http请求成功的情况
						switch (getXmlRespStatus()) {
							case 200://200		请求成功并且查询到结果
								if (getDatas().size() > 0) {
									QuerycontentResp content = (QuerycontentResp) getDatas().get(0);
									text_content.setText(EMPTY_CONTENT +content.getContent());
									setUrlClick(text_content);
								}
								break;
						}
						break;
				}
			}};
		
		// Read again from the cache, which gives the same notice whose header onCreate showed.
		QuerynoticeResp resp = (QuerynoticeResp) CacheHelper.getInstance(this).getCurrentResp(QuerynoticeResp.class);
		Task task = new Task();
		task.setCmd(HttpCmd.querycontent.getValue());			//设置查询公告（详细）的命令
		QuerycontentReq vo = new QuerycontentReq();
		vo.setUsername(getApp().getLoginUser().getUsername());
		vo.setPassword(getApp().getLoginUser().getPassword());
		vo.setAccessUrl(getApp().getBaseinfo().getMobileUrl());
		vo.setId(resp.getId());
		vo.setType(0);													//0查询公告，1查询通知
		task.setReqVo(vo);
		task.setHttpClient(HttpClient.getInstance());
		task.setHandler(messageHandler);
		HttpServices.getInstance().tasksQueues.put(task);			//发布Task并放入服务的Task队列中，由服务统一进行处理即可
	}
	
	@Override
	public void topLeftClickHandler() {
		this.finish();
	}

	@Override
	public void topRightClickHandler() {
		
	}
}
