/*
 * Shows a pageable list of card records fetched for the logged-in user, covering a window from
 * nine days ago through tomorrow. A subclass assigns listview and proLoading, then calls initView
 * with a record type; initView builds the adapter, requests page 1 and installs the listeners.
 * Each page response is appended to the shared list that backs the adapter. Scrolling to the last
 * row at rest asks for the next page, and the footer view doubles as the flag that a page is in
 * flight. Tapping a row opens a detail screen filled from that row's fields.
 */
package com.zentalix.rock.safepus.fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.zentalix.rock.safepus.activity.R;
import com.zentalix.rock.safepus.activity.common.QuerycardContent;
import com.zentalix.rock.safepus.activity.common.RockApplication;
import com.zentalix.rock.safepus.adapter.CardListAdapter;
import com.zentalix.rock.safepus.adapter.bean.CardListAdapterBean;
import com.zentalix.rock.safepus.defindwidget.LoadingProgressBar;
import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.http.services.ReqService;
import com.zentalix.zb.http.vo.QuerycardReq;
import com.zentalix.zb.http.vo.QuerycardResp;
import com.zentalix.zb.http.vo.Resp;
import com.zentalix.zb.util.IntentUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class CardListFragment extends Fragment {
	protected LoadingProgressBar proLoading;
	protected CardListAdapter adapter;
	protected ListView listview;
	/**
	 * Backing store shared with the adapter; rows are only ever appended, so its size also tells
	 * how many full pages of 100 have arrived.
	 */
	private List<CardListAdapterBean> list = new ArrayList<CardListAdapterBean>();
	/**
	 * Record type sent with every page request; set once by initView before the first request.
	 */
	private int type;
	/**
	 * 上次滑动的最大下标
	 */
	private int lastItemIndex;
	/**
	 * 请求的页没有数据: 已加载完毕
	 */
	private boolean loadedAll;
	/**
	 * Loading footer; while it is attached, a page request is in flight and the scroll listener
	 * will not start another.
	 */
	private View footlist;
	public void initView(int type){
		this.type = type;
		// The footer is attached before setAdapter and removed right after, because on older
		// ListView versions footers can only be added later if one was present when the adapter
		// was set.
		footlist = View.inflate(getActivity(), R.layout.loading_progressbar, null);
		listview.addFooterView(footlist);
		adapter = new CardListAdapter(getActivity(), list);
		listview.setAdapter(adapter);
		if(listview.getFooterViewsCount()>0){
			listview.removeFooterView(footlist);
		}
		proLoading.show();
		initDatas(1);
		
		initListener();
				
	}
	
	/**
	 * Builds a request for one page of up to 100 rows with the stored login credentials; whatever
	 * comes back is appended to list, never replacing earlier pages.
	 */
	public void initDatas(int pageno){
		QuerycardReq vo = new QuerycardReq();
		vo.setUsername(RockApplication.getInstance().getLoginUser().getUsername());
		vo.setPassword(RockApplication.getInstance().getLoginUser().getPassword());
		vo.setAccessUrl(RockApplication.getInstance().getBaseinfo().getMobileUrl());
		Calendar c = Calendar.getInstance();
		// Calendar is lenient, so the end of the month rolls into the next month: on the 31st this
		// gives the 1st of the following month.
		c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH)+1);
		vo.setE_date(c.getTime());
		// Moving back 10 days from tomorrow puts the start nine days before today, so with today
		// the 15th the window runs from the 6th to the 16th.
		c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH)-10);
		vo.setS_date(c.getTime());
		vo.setType(type);
		vo.setPagesize(100);
		vo.setPageno(pageno);
		ReqService service = new ReqService(vo,HttpCmd.querycard.getValue(),getActivity(), null);
		service.setOnCallBackListener(new ReqService.CallBackListener() {
			
			@Override
			public void onSuccessCallBack(Vector<Resp> datas) {
				// The footer is removed on every outcome so that the next scroll to the end may
				// request again.
				if(listview.getFooterViewsCount()>0){
					listview.removeFooterView(footlist);
				}
				// A null or empty page marks the list complete, and the loading widget switches to
				// its no-data text.
				if(datas == null || datas.isEmpty()){
					loadedAll = true;
					proLoading.setText("未加载到数据");
					proLoading.dismissPro();
				}else{
					proLoading.dismiss();
					for (Iterator<Resp> iterator = datas.iterator(); iterator.hasNext();) {
						// Every entry is cast to QuerycardResp, and its fields are copied onto one
						// adapter row.
						QuerycardResp resp = (QuerycardResp) iterator.next();
						CardListAdapterBean bean = new CardListAdapterBean();
						bean.setItemtext(resp.getCard_time());
						bean.setItemtitle(resp.getName());
						bean.setSmsinfo(resp.getSmsinfo());
						bean.setImgurl(resp.getPhoto_url());
						list.add(bean);
					}
					// The adapter is notified once, after the whole page has been appended.
					adapter.notifyDataSetChanged();
				}
					
			}
			
			@Override
			public void notXml200Callback(Vector<Resp> datas, Context context, ProgressDialog progressDialog, int status) {
				super.notXml200Callback(datas, context, progressDialog, status);
				if(listview.getFooterViewsCount()>0){
					listview.removeFooterView(footlist);
				}
				// loadedAll stays false here, so a later scroll to the end retries the same page
				// number.
				proLoading.setText("未加载到数据");
				proLoading.dismissPro();
			}
			
			@Override
			public void onFailCallBack() {
				super.onFailCallBack();
				if(listview.getFooterViewsCount()>0){
					listview.removeFooterView(footlist);
				}
				proLoading.setText("未加载到数据");
				proLoading.dismissPro();
			}
		});
	}
	
	public void initListener(){
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Only reacts once scrolling has stopped with the last visible index on the
				// adapter's last position.
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastItemIndex == adapter.getCount()-1){
					// A size that is not a multiple of 100 means the last page came back short.
					// With 150 rows, 150 > 100 shows the toast. With 200 rows, 200 > 200 is false,
					// so page 3 is requested. An empty list also passes, and page 1 is asked for
					// again unless loadedAll is set.
					if(loadedAll || list.size()>(list.size()/100*100)){
						Toast.makeText(getActivity(), "数据已加载完毕！", Toast.LENGTH_SHORT).show();
					}else if(listview.getFooterViewsCount()==0){
						// 没有页脚: 没有页正在加载
						int pageNo = (list.size()/100)+1;
						listview.addFooterView(footlist);
						initDatas(pageNo);
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Index of the last visible row, compared against the adapter count when scrolling
				// stops.
				lastItemIndex = firstVisibleItem+visibleItemCount-1;
			}
		});
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 加载中的页脚不是打卡记录
				if(position >= list.size()){
					return;
				}
				// Positions below list.size() map one-to-one onto list entries.
				CardListAdapterBean bean = list.get(position);
				// The bundle carries the row's title, record time, message text and image URL to
				// the detail screen.
				Bundle bundle = new Bundle();
				bundle.putString("title", bean.getItemtitle());
				bundle.putString("recordtime", bean.getItemtext());
				bundle.putString("smsinfo", bean.getSmsinfo());
				bundle.putString("url", bean.getImgurl());
				IntentUtil.switchIntent(getActivity(), QuerycardContent.class,bundle);
			}
		});
	}
}
