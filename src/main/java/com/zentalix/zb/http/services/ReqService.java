/*
 * Queues one request when constructed and routes its result, on the UI thread, to a
 * CallBackListener. The constructor shows the dialog and builds a Task with the shared HttpClient
 * and a MessageHandler, then puts it on the HttpServices queue. The handler dismisses the dialog
 * and picks one of three callbacks.
 */
package com.zentalix.zb.http.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Message;
import android.widget.Toast;

import com.zentalix.zb.defaulted.constant.HttpStatus;
import com.zentalix.zb.defaulted.constant.XmlStatus;
import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.defaulted.msghandler.MessageHandler;
import com.zentalix.zb.http.vo.Req;
import com.zentalix.zb.http.vo.Resp;

import java.util.Vector;

/**
 * 一次性请求：构造时放入队列，结果在 UI 线程交给当时设置的 CallBackListener。
 */
public class ReqService {
	public static boolean needcancel = false;
	private CallBackListener listener;

	public ReqService(Req vo, String cmd, final Context context, final ProgressDialog progressDialog) {
		// Shown only if not already visible, so one dialog can serve several requests.
		if (progressDialog != null && !progressDialog.isShowing())
			progressDialog.show();
		Task task = new Task();
		task.setCmd(cmd);
		task.setReqVo(vo);
		task.setHttpClient(HttpClient.getInstance());
		task.setHandler(new MessageHandler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
				// The listener is read when the result arrives, so one set after the constructor
				// returns is still used. With none set, only the dialog is dismissed.
				if (listener == null)
					return;
				listener.context = context;
				listener.httpStatus = getHttpRespStatus();
				// HTTP status is checked first. Any status other than V200 calls onFailCallBack. A
				// V200 reply whose XML status is not V200 calls notXml200Callback. Otherwise
				// onSuccessCallBack gets the beans.
				if (getHttpRespStatus() != HttpStatus.V200.getValue())
					listener.onFailCallBack();
				else if (getXmlRespStatus() != XmlStatus.V200.getValue())
					listener.notXml200Callback(getDatas(), context, progressDialog, getXmlRespStatus());
				else
					listener.onSuccessCallBack(getDatas());
			}
		});
		HttpServices.getInstance().tasksQueues.put(task);
	}

	public void setOnCallBackListener(CallBackListener listener) {
		this.listener = listener;
	}

	public static abstract class CallBackListener {
		private Context context;
		private int httpStatus;

		public abstract void onSuccessCallBack(Vector<Resp> datas);

		/** 默认提示该 XML 状态的文字 */
		public void notXml200Callback(Vector<Resp> datas, Context context, ProgressDialog progressDialog, int status) {
			// Falls back to V_999's text when the status has no entry in the map.
			String msg = XmlStatus.map.get(status);
			Toast.makeText(context, msg != null ? msg : XmlStatus.V_999.toString(), Toast.LENGTH_SHORT).show();
		}

		/** 默认提示该 HTTP 状态的文字 */
		public void onFailCallBack() {
			String msg = HttpStatus.map.get(httpStatus);
			Toast.makeText(context, msg != null ? msg : HttpStatus.V_999.toString(), Toast.LENGTH_SHORT).show();
		}
	}
}
