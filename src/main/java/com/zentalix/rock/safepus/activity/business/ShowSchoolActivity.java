/*
 * Lists school entries fetched from the server and opens a picture view for the one tapped.
 * onCreate calls initView, which binds a SimpleAdapter to the shared list. It then calls getDatas,
 * which sends an asynchronous showschoolinfo request. The success callback adds one map per
 * visible entry, updates the loading bar, refreshes the adapter and only then installs the row
 * click listener. Each map keeps the full response under "resp", so a click can pass it on to
 * ShowSchoolPicActivity.
 */
package com.zentalix.rock.safepus.activity.business;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zentalix.rock.safepus.abs.SuperTopTitleActivity;
import com.zentalix.rock.safepus.activity.R;
import com.zentalix.rock.safepus.defindwidget.LoadingProgressBar;
import com.zentalix.rock.utils.StringUtil;
import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.http.services.ReqService;
import com.zentalix.zb.http.vo.Resp;
import com.zentalix.zb.http.vo.ShowschoolinfoReq;
import com.zentalix.zb.http.vo.ShowschoolinfoResp;
import com.zentalix.zb.util.IntentUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class ShowSchoolActivity extends SuperTopTitleActivity {

	private ListView listShowSchoolInfo;
	private SimpleAdapter adapter;
	private TextView texTips;
	private LoadingProgressBar loadPro;
	/**
	 * The adapter holds this same list object, so the callback adds to it and calls
	 * notifyDataSetChanged; assigning a new list here would leave the adapter showing the old one.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before getDatas because the callback uses adapter, loadPro and
		// listShowSchoolInfo.
		initView();
		getDatas();
	}

	public void initView() {
		this.setContentView(R.layout.show_school_info);
		this.initConfig("学校展示", true, "", false, "");
		listShowSchoolInfo = (ListView) findViewById(R.id.list_show_school_info);
		loadPro = (LoadingProgressBar) findViewById(R.id.loadingProgressBar1);
		// Only "title" and "content" are bound to the two text views; the "resp" entry is carried
		// in each map but not displayed.
		adapter = new SimpleAdapter(this, list, R.layout.show_school_info_adapter, new String[] { "title", "content" }, new int[] { R.id.simple_tex, R.id.tex_content });
		listShowSchoolInfo.setAdapter(adapter);
	}

	public void getDatas() {
		loadPro.show();
		ShowschoolinfoReq vo = new ShowschoolinfoReq();
		// The request reuses the logged-in user's name and password from the app, so a login user
		// must already be set.
		vo.setAccessUrl(this.getApp().getBaseinfo().getMobileUrl());
		vo.setUsername(getApp().getLoginUser().getUsername());
		vo.setPassword(getApp().getLoginUser().getPassword());
		ReqService service = new ReqService(vo, HttpCmd.showschoolinfo.getValue(), this, progressDialog);
		service.setOnCallBackListener(new ReqService.CallBackListener() {
			@Override
			public void onSuccessCallBack(Vector<Resp> datas) {
				// Each Resp is cast to ShowschoolinfoResp, so this command must return only that
				// type or a ClassCastException is thrown.
				for (Iterator<Resp> iterator = datas.iterator(); iterator.hasNext();) {
					ShowschoolinfoResp resp = (ShowschoolinfoResp) iterator.next();
					// Only entries with showable equal to 1 become rows; for three responses
					// flagged 1, 0 and 1, the list gets 2 rows.
					if (resp.getShowable() == 1) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("title", resp.getTitle());
						// A null or empty content is replaced with placeholder text, so the row
						// never shows an empty description.
						map.put("content", StringUtil.isEmpty(resp.getContent()) ? "暂无简介" : resp.getContent());
						map.put("resp", resp);
						list.add(map);
					}
				}
				// 设置加载动画显示状态
				if (list.size() <= 0) {
					loadPro.setText("未加载到数据！");
					loadPro.dismissPro();
				} else {
					loadPro.dismiss();
				}
				adapter.notifyDataSetChanged();
				// The click listener is attached only after data has arrived, so taps before
				// loading finishes do nothing.
				initListener();
			}
		});
	}

	public void initListener() {
		listShowSchoolInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// position indexes the same list the adapter renders, so row n maps to list entry
				// n and its stored response.
				ShowschoolinfoResp resp = (ShowschoolinfoResp) list.get(position).get("resp");
				Bundle bundle = new Bundle();
				// ShowSchoolPicActivity reads the response back under the same "resp" key.
				bundle.putSerializable("resp", resp);
				IntentUtil.switchIntent(ShowSchoolActivity.this, ShowSchoolPicActivity.class, bundle);
			}
		});
	}

	@Override
	public void topLeftClickHandler() {
		this.finish();
	}

	@Override
	public void topRightClickHandler() {

	}

}
