/*
 * Asks the server to send a verification code to a phone number by text message and shows the
 * outcome as toasts. A getting flag blocks a second request while one is still pending and is
 * cleared on every reply path: success, non-200 XML status and failure.
 */
package com.zentalix.rock.safepus.service;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.zentalix.rock.safepus.activity.common.RockApplication;
import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.defaulted.constant.XmlStatus;
import com.zentalix.zb.http.services.ReqService;
import com.zentalix.zb.http.vo.Resp;
import com.zentalix.zb.http.vo.ValidcodeReq;

import java.util.Vector;

public class ValidcodeService {
	private Context context;

	public ValidcodeService(Context context) {
		super();
		this.context = context;
		getting = false;
	}

	/**
	 * True from the moment a request is sent until one of its callbacks runs.
	 */
	private boolean getting;

	public void getvalidcode(final String phonenumber) {
		// A repeat tap while a request is pending is silently dropped.
		if (getting)
			return;
		// Exactly eleven digits are required: "12345678901" passes, while "1234567890" or
		// "+12345678901" shows a prompt and sends nothing; a null number throws here.
		if (!phonenumber.matches("\\d{11}")) {
			Toast.makeText(context, "请输入手机号码！", Toast.LENGTH_SHORT).show();
			return;
		}
		getting = true;
		ValidcodeReq vo = new ValidcodeReq();
		vo.setAccount(phonenumber);
		vo.setAccessUrl(RockApplication.getInstance().getBaseinfo()
				.getMobileUrl());
		ReqService service = new ReqService(vo,
				HttpCmd.validcode.getValue(), context, null);
		service.setOnCallBackListener(new ReqService.CallBackListener() {
			@Override
			public void onSuccessCallBack(Vector<Resp> datas) {
				getting = false;
				Toast.makeText(
						context,
						"验证码将通过短信的形式发送" + phonenumber + "手机上.请注意查收.",
						Toast.LENGTH_LONG).show();
			}

			@Override
			public void notXml200Callback(Vector<Resp> datas,
					Context context, ProgressDialog progressDialog,
					int status) {
				getting = false;
				// Status V407 shows its own message and returns early; every other status falls
				// through to the default handling in ReqService.CallBackListener.
				if (status == XmlStatus.V407.getValue()) {
					Toast.makeText(context, "您输入的手机号有误或不存在，请重新输入！",
							Toast.LENGTH_SHORT).show();
					return;
				}
				super.notXml200Callback(datas, context, progressDialog,
						status);
			}

			@Override
			public void onFailCallBack() {
				super.onFailCallBack();
				// Clearing the flag after the default failure handling lets the user ask for a new
				// code.
				getting = false;
			}
		});
	}
}
