/*
 * Task variant that reports to a TaskResponse callback on the main thread instead of through a
 * MessageHandler.
 */
package com.zentalix.zb.http.services;

import android.os.Handler;
import android.os.Looper;

import com.zentalix.zb.defaulted.constant.HttpStatus;
import com.zentalix.zb.http.vo.Resp;

import java.util.Vector;

/**
 * 结果交给 TaskResponse 的请求，在 UI 线程回调。respStatue 为 HTTP 成功时的 XML 状态，否则为 HTTP 状态。
 */
public class Task2 extends Task {
	public interface TaskResponse {
		void taskExecuted(Task2 task, int respStatue);
	}

	private TaskResponse taskResponse;

	public void setTaskResponse(TaskResponse taskResponse) {
		this.taskResponse = taskResponse;
	}

	public Vector<Resp> getDatas() {
		return getResponse().getXmlHandler().getDatas();
	}

	@Override
	protected void executed() {
		// Posting to the main looper lets the callback touch views.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				int status = getResponse().getHttpStatus();
				// For example, a timeout reports the timeout code, while a V200 reply reports its
				// XML status instead.
				if (status == HttpStatus.V200.getValue())
					status = getResponse().getXmlHandler().getStatus();
				if (taskResponse != null)
					taskResponse.taskExecuted(Task2.this, status);
			}
		});
	}
}
