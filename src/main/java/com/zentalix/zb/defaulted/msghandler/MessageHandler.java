/*
 * Handler that unpacks a finished Task into status and data fields for subclasses to read. The
 * worker posts the Task as msg.obj. handleMessage copies the HTTP status, XML status, datas and
 * messages from its Response, then the getters expose them.
 */
package com.zentalix.zb.defaulted.msghandler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zentalix.zb.defaulted.constant.XmlStatus;
import com.zentalix.zb.defaulted.http.Response;
import com.zentalix.zb.defaulted.http.XmlHandler;
import com.zentalix.zb.http.services.Task;
import com.zentalix.zb.http.vo.Resp;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 接收 Task 执行结果的 Handler，在 UI 线程运行。子类先调用 super.handleMessage 取出结果，再读各状态和数据。
 */
public class MessageHandler extends Handler {
	private int httpRespStatus;
	/**
	 * Starts at the same value an empty reply reports, until a Task message arrives.
	 */
	private int xmlRespStatus = XmlStatus.V_999.getValue();
	private Vector<Resp> datas = new Vector<Resp>();
	private List<String> message = new ArrayList<String>();
	private Response response;
	private Task request;

	public MessageHandler() {
		// Binding to the main looper makes handleMessage run on the UI thread whichever thread
		// builds the handler.
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages that don't carry a Task leave the previous values untouched.
		if (msg.obj instanceof Task) {
			request = (Task) msg.obj;
			response = request.getResponse();
			XmlHandler xml = response.getXmlHandler();
			httpRespStatus = response.getHttpStatus();
			xmlRespStatus = xml.getStatus();
			datas = xml.getDatas();
			message = xml.getMessage();
		}
	}

	public int getHttpRespStatus() {
		return httpRespStatus;
	}

	public int getXmlRespStatus() {
		return xmlRespStatus;
	}

	public Vector<Resp> getDatas() {
		return datas;
	}

	public List<String> getMessage() {
		return message;
	}

	public Response getResponse() {
		return response;
	}

	public Task getRequest() {
		return request;
	}
}
