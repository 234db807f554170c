/*
 * Requests school information from the server using the logged-in user's stored credentials and
 * hands a successful result to an optional DoHandler.
 */
package com.zentalix.rock.safepus.service;

import android.content.Context;

import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.defaulted.constant.XmlStatus;
import com.zentalix.zb.http.services.DoHandler;
import com.zentalix.zb.http.services.ReqService;
import com.zentalix.zb.http.vo.Resp;
import com.zentalix.zb.http.vo.ShowschoolinfoReq;

import java.util.Vector;

public class SchoolInfoServices extends BaseServices {
	private Context context;
	/**
	 * The listener field is read only when the response arrives, so it may be set before or after
	 * find().
	 */
	public void setListener(DoHandler listener) {
		this.listener = listener;
	}
	private DoHandler listener;
	
	public SchoolInfoServices(Context context) {
		this.context = context;
	}
	
	/**
	 * 调取服务端查询校园信息
	 */
	public void find(){
		// The application's base info and login user must already be present, since their mobile
		// URL, username and password fill the request.
		ShowschoolinfoReq vo = new ShowschoolinfoReq();
		vo.setAccessUrl(getApp().getBaseinfo().getMobileUrl());
		vo.setUsername(getApp().getLoginUser().getUsername());
		vo.setPassword(getApp().getLoginUser().getPassword());
		ReqService service = new ReqService(vo,HttpCmd.showschoolinfo.getValue(), context,null);
		service.setOnCallBackListener(new ReqService.CallBackListener(){
			@Override
			public void onSuccessCallBack(Vector<Resp> datas) { 
				/** SUCCESS */
				if(listener != null)
					listener.doNext(datas,XmlStatus.V200.getValue());
			} 
		});
	}

}
