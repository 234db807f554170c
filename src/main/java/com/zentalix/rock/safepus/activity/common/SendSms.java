/*
 * Lets the user write a message and send it to a chosen list of contacts through the app's HTTP
 * task queue. The chosen contacts live in the application object and are mirrored in the static
 * linkMans field. The screen re-reads them on creation and on every resume, so picks made in the
 * contact picker show up in the summary field. The send button checks that both contacts and text
 * are present, then builds a request, queues it and shows a progress dialog. A MessageHandler
 * receives the reply, closes the dialog and reports success, or passes other statuses to
 * handleHttpNot200 or handleXmlNot200.
 */
package com.zentalix.rock.safepus.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.zentalix.rock.safepus.abs.SuperTopTitleActivity;
import com.zentalix.rock.safepus.activity.R;
import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.defaulted.msghandler.MessageHandler;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.http.services.Task;
import com.zentalix.zb.http.vo.SendsmsReq;
import com.zentalix.zb.http.vo.Sendsms_abReq;
import com.zentalix.zb.http.vo.Sendsms_abResp;
import com.zentalix.zb.http.vo.UserlinkInfoResp;
import com.zentalix.zb.manager.MusicManeger;
import com.zentalix.zb.manager.ShowErrorViewManager;
import com.zentalix.zb.manager.VibratorManeger;
import com.zentalix.zb.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 发送短信消息
 */
public class SendSms  extends SuperTopTitleActivity{
	/**
     * 模块来源
     * */
	public static interface COME{
		/**
		 * Origin values for the intent extra stored under the key TAG. TabLinkMan opens the local
		 * contact picker only for LOCAL, and the user-link picker for any other value or none.
		 */
		String TAG="TAG";
		String SCHOOL="SCHOOL";
		String CLOUD="CLOUD";
		String LOCAL="LOCAL";
	};
	/**
	 * Shared selection. initViews and onResume replace this reference with the application's own
	 * list, so later reads and the send request work on that list.
	 */
	public static List<UserlinkInfoResp> linkMans =new ArrayList<UserlinkInfoResp>();
	Button Button_sendsms;
	EditText EditText_smsinfo;
	EditText EditText_userlinkinfo;
	ImageButton ImageButton_selectUserlink;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sendsms);
        super.initConfig("发短信", false, "", false,"");
        // linkMans may still point at the application's list from an earlier visit, so this clear
        // can also empty the selection held by the application.
        linkMans.clear();
        initViews(); 
        initEvent();
    }
    
	@Override
	protected void onResume() {
		super.onResume();
		RockApplication app=(RockApplication)getApplicationContext();
		// Re-reads the selection on each resume, after the picker tabs may have changed it. For
		// example, three contacts with the first named A show as "A等3位用户"; an empty list shows the
		// prompt instead.
		linkMans =app.getLinkMans();
		LogUtil.info("linkMans.size:"+linkMans.size());
		if(linkMans.size()>0){
			UserlinkInfoResp one=linkMans.iterator().next();
			EditText_userlinkinfo.setText(one.getUsername()+"等"+linkMans.size()+"位用户");
		}
		else{
			EditText_userlinkinfo.setText("选择联系人");
		}
	}

	public void initViews() {
		Button_sendsms=(Button) findViewById(R.id.Button_sendsms);
		EditText_smsinfo=(EditText) findViewById(R.id.EditText_smsinfo);
		ImageButton_selectUserlink=(ImageButton) findViewById(R.id.ImageButton_selectUserlink);
		EditText_userlinkinfo=(EditText) findViewById(R.id.EditText_userlinkinfo);
		// The field only shows a summary; contacts are chosen through the picker button.
		EditText_userlinkinfo.setEnabled(false);
		linkMans =getApp().getLinkMans();
		if(linkMans.size()>0){
			UserlinkInfoResp one=linkMans.iterator().next();
			EditText_userlinkinfo.setText(one.getUsername()+"等"+linkMans.size()+"位用户");
		}
		else{
			EditText_userlinkinfo.setText("选择联系人");
		}
		
	}

	public void initEvent() {
		Button_sendsms.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// Contacts are checked first, then the text. Each failure shows a tip, vibrates,
				// marks the offending field and plays the error sound, and nothing is sent.
				if(linkMans.isEmpty()){
					showToolTipText("发送信息用户不能为空!");
					VibratorManeger.getInstance().vibratorExecute(SendSms.this);
					ShowErrorViewManager.getInstance().showErrorView(EditText_userlinkinfo);
					MusicManeger.getInstance().play(R.raw.error, 0);
				}else if(EditText_smsinfo.getText().toString()==null || EditText_smsinfo.getText().toString().equals("")){
					showToolTipText("发送信息内容不能为空!");
					VibratorManeger.getInstance().vibratorExecute(SendSms.this);
					ShowErrorViewManager.getInstance().showErrorView(EditText_smsinfo);
					MusicManeger.getInstance().play(R.raw.error, 0);
				}
				else{
					sendSmsBySafepus();
				}
			}
		});
		ImageButton_selectUserlink.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Users of type 3, and the one username listed here, get a refusal instead of the
				// group picker.
				if (getApp().getLoginUser().getUserType() != 3
						&& !getApp().getLoginUser().getUsername().equals("10018")) {
					Intent intent = new Intent();
					intent.setClass(SendSms.this, SchoolGroupListActivity.class);
					// REORDER_TO_FRONT brings an existing picker activity in the task to the front
					// instead of stacking a new one.
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
				} else {
					showToolTipText("对不起，您不具备群发短信的权限！");
				}
			}
		});
	}
	/**
	 * 群发
	 */
	public void sendSmsBySafepus(){
		MessageHandler messageHandler=new MessageHandler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					// Dismissal is wrapped so that a failure there does not stop the status
					// handling below. The HTTP status is checked before the status carried in the
					// reply body.
					progressDialog.dismiss();
				} catch (Exception e) {
				}
				switch(getHttpRespStatus()){
				case 200:
					switch(getXmlRespStatus()){
						case 200:
							showAlertDialog("发送短信成功！");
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
			}
		};
		Task task=new Task();
		task.setCmd(HttpCmd.sendsms.getValue());
		SendsmsReq vo=new SendsmsReq();		
		vo.setUsername(getApp().getLoginUser().getUsername());
		vo.setPassword(getApp().getLoginUser().getPassword());
		vo.setAccessUrl(getApp().getBaseinfo().getMobileUrl());
		vo.setContent(EditText_smsinfo.getText().toString());
		// The contact objects themselves are passed as recipients. The request runs from the task
		// queue, and its reply comes back through messageHandler.
		vo.setMobiles(linkMans);
		task.setReqVo(vo);
		task.setHttpClient(HttpClient.getInstance());
		task.setHandler(messageHandler);
		HttpServices.getInstance().tasksQueues.put(task);
		try {
			// The dialog is shown after the task is queued and is closed by the handler when the
			// reply arrives.
			progressDialog.setMessage("正在提交信息,请稍候.");
			progressDialog.show();
		} catch (Exception e) {
		}
	}
	/**
	 * 群发
	 */
	public void sendSmsByBop(){
		MessageHandler messageHandler=new MessageHandler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
				}
				switch(getHttpRespStatus()){
				case 200:
					switch(getXmlRespStatus()){
					case 200:
						// For sendsms_ab the first data item holds the success and failure counts,
						// shown as a tip rather than a dialog.
						Sendsms_abResp vo=(Sendsms_abResp)getDatas().get(0);
						showToolTipText("发送消息成功:"+vo.getSuccess_count()+";失败:"+vo.getFail_count());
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
			}
		};
		Task task=new Task();
		task.setCmd(HttpCmd.sendsms_ab.getValue());
		Sendsms_abReq vo=new Sendsms_abReq();		
		vo.setUsername(getApp().getLoginUser().getUsername());
		vo.setPassword(getApp().getLoginUser().getPassword());
		// Unlike sendSmsBySafepus, this request goes to the BOP address and tags its source type.
		vo.setAccessUrl(getApp().getBaseinfo().getBopIp());
		vo.setContent(EditText_smsinfo.getText().toString());
		vo.setSource_type("SAFEPLUS");
		vo.setMobiles(linkMans);
		task.setReqVo(vo);
		task.setHttpClient(HttpClient.getInstance());
		task.setHandler(messageHandler);
		HttpServices.getInstance().tasksQueues.put(task);
		try {
			progressDialog.setMessage("正在提交信息,请稍候.");
			progressDialog.show();
		} catch (Exception e) {
		}
	}
	@Override
    public void topLeftClickHandler() {
    	finish();
	}

	@Override
    public void topRightClickHandler() {
    	
    }
}
