/*
 * Shows the logged-in user's profile: account, name, user type, role, school, grade and class.
 * onCreate inflates the layout, binds the text views in initView, then calls initDatas. initDatas
 * queues an HTTP task carrying the login user's credentials and mobile URL. The reply arrives in a
 * MessageHandler that checks the HTTP status and then the XML status before loadItem fills the
 * views from the first response element.
 */
package com.zentalix.rock.safepus.activity.common;

import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import com.zentalix.rock.safepus.abs.SuperTopTitleActivity;
import com.zentalix.rock.safepus.activity.R;
import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.defaulted.msghandler.MessageHandler;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.http.services.Task;
import com.zentalix.zb.http.vo.MyschoolgroupReq;
import com.zentalix.zb.http.vo.MyschoolgroupResp;
import com.zentalix.zb.http.vo.Resp;

import java.util.List;
import java.util.Vector;

public class MyschoolgroupList extends SuperTopTitleActivity {
	/**
	 * Entries use the form code:label; labelOf matches on the code before the colon and returns
	 * the text after it.
	 */
	private String [] user_types={"0:学校管理员","1:年级管理员 ","2:班主任 ","3:家长"};
	private TextView account;
	private TextView username;
	private TextView user_type;
	private TextView user_role;
	private TextView schoolname;
	private TextView gradename;
	private TextView classname;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		info("****************************onCreate****************************");
		// The layout must be set before initView, since findViewById only searches the inflated
		// content.
		setContentView(R.layout.activity_userinfo);
		super.initConfig("用户资料信息", true, "", false, "");
		initView();
		initDatas();
	}

	public void initView() {
		account = (TextView)findViewById(R.id.TextView_account);
		username = (TextView)findViewById(R.id.TextView_username);
		user_type = (TextView)findViewById(R.id.TextView_usertype);
		user_role = (TextView)findViewById(R.id.TextView_userrole);
		schoolname = (TextView)findViewById(R.id.TextView_schoolname);
		gradename = (TextView)findViewById(R.id.TextView_grandname);
		classname = (TextView)findViewById(R.id.TextView_classname);
	}

	public void initDatas() {
		MessageHandler messageHandler = new MessageHandler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					// Any exception from dismissing the dialog is discarded so the status checks
					// below still run.
					progressDialog.dismiss();
				} catch (Exception e) {
				}
				// Only a 200 HTTP status followed by a 200 XML status reaches loadItem; any other
				// code goes to the matching handler with that code.
				switch (getHttpRespStatus()) {
				case 200:
					switch (getXmlRespStatus()) {
					case 200:
						Vector<Resp> datas = getDatas();
						if (datas == null || datas.isEmpty()) {
							showToolTipText("没有加载到数据.");
						} else {
							loadItem(getDatas());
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
			}
		};
		Task task = new Task();
		task.setCmd(HttpCmd.myschoolgroup.getValue());
		MyschoolgroupReq vo = new MyschoolgroupReq();
		vo.setUsername(getApp().getLoginUser().getUsername());
		vo.setPassword(getApp().getLoginUser().getPassword());
		vo.setAccessUrl(getApp().getBaseinfo().getMobileUrl());
		task.setReqVo(vo);
		task.setHttpClient(HttpClient.getInstance());
		task.setHandler(messageHandler);
		// The task is queued rather than run here, and its reply is delivered to messageHandler
		// above.
		HttpServices.getInstance().tasksQueues.put(task);
	}
	
	public void loadItem(List list){
		if(list != null && !list.isEmpty()){
			// Only the first element is read, and it is cast to MyschoolgroupResp.
			MyschoolgroupResp.Userinfo userinfo = ((MyschoolgroupResp)list.get(0)).getUserinfo();
			account.setText(userinfo.getAccount());
			username.setText(userinfo.getUsername());
			// The type is turned into a string so labelOf can match it: type 2 matches the "2:"
			// entry and shows the text after the colon, while an unknown type such as 7 is shown
			// as "7".
			user_type.setText(labelOf(userinfo.getUser_type()+"", user_types));
			user_role.setText(userinfo.getUser_role());
			schoolname.setText(userinfo.getSchoolname());
			gradename.setText(userinfo.getGradename());
			classname.setText(userinfo.getClassname());
		}
	}
	
	/**
	 * Returns the text after the first colon of the first entry that starts with value plus a
	 * colon, or value itself when none matches; appending the colon keeps "1" from matching a
	 * "10:" entry.
	 */
	private String labelOf(String value, String[] content) {
		for (int i = 0; i < content.length; i++) {
			String item = content[i];
			if (item.startsWith(value+":")) {
				return item.split(":")[1];
			}
		}
		return value;
	}

	@Override
	public void topLeftClickHandler() {
		finish();
	}

	@Override
	public void topRightClickHandler() {
	}
}
