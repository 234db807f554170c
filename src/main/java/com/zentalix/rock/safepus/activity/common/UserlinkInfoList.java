/*
 * Shows a paged contact list fetched from the server. initDatas queues a userlinkinfo request for
 * currentPageNo using the current usertype and key, and its handler replaces every cached
 * UserlinkInfoResp row with the returned page before loadItem refills the adapter from that cache.
 * The options menu moves currentPageNo within 1..totalPageSize and fetches again, while the search
 * popup resets to page 1 with a new key and usertype. Tapping a row either opens
 * ShowMoreUsernumberList, for entries holding several numbers, or shows a popup to dial, text or
 * open SendSms for a single number.
 */
package com.zentalix.rock.safepus.activity.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zentalix.rock.safepus.abs.SuperTopTitleActivity;
import com.zentalix.rock.safepus.activity.R;
import com.zentalix.rock.safepus.asubview.PopCallback;
import com.zentalix.rock.safepus.asubview.RockViewAdapter;
import com.zentalix.rock.safepus.asubview.ShowLinkinfoPop;
import com.zentalix.rock.safepus.asubview.ShowSearchLinkmanPop;
import com.zentalix.rock.safepus.common.sqllite.CacheHelper;
import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.defaulted.msghandler.MessageHandler;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.http.services.Task;
import com.zentalix.zb.http.vo.Resp;
import com.zentalix.zb.http.vo.UserlinkInfoReq;
import com.zentalix.zb.http.vo.UserlinkInfoResp;
import com.zentalix.zb.util.IntentUtil;

import java.util.List;
import java.util.Vector;

public class UserlinkInfoList extends SuperTopTitleActivity {
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		info("****************************onCreate****************************");
		setContentView(R.layout.activity_userlinkinfo_list_page);
		super.initConfig("我的通讯录", true, "返回上级", true, "查找"); 
		initView();
		initEvent();
		// initView must run before initDatas, because the response handler calls loadItem, which
		// writes into listViewAdapter.
		initDatas();
	}

	private ListView listView;

	private RockViewAdapter listViewAdapter;

	/**
	 * One-based page number sent as pageno; the menu moves it and a search resets it to 1.
	 */
	private int currentPageNo = 1;
	/**
	 * Stays at Integer.MAX_VALUE until a non-empty response supplies getTotalpage, so until then
	 * the next-page item never clamps; an empty response leaves the previous value in place.
	 */
	private int totalPageSize = Integer.MAX_VALUE;
	/**
	 * Sent as usertype with every request; it starts at 3, and the search popup sets it to 0 or 3
	 * according to its status.
	 */
	private int usertype = 3;
	/**
	 * Search key sent with every request; it is empty until a search is made and is kept for later
	 * page moves.
	 */
	private String key = "";
	private int schoolgroupid = 0;

	private Button Button_previouspage;
	private Button Button_nextpage;

	public void initView() {

		listViewAdapter = new RockViewAdapter(UserlinkInfoList.this) {

			// Inflates a fresh row for every position without reusing convertView. It binds
			// username and mobiles from the UserlinkInfoResp at that position and attaches a
			// listener carrying that same object.
			public View getView(int position, View convertView, ViewGroup parent) {
				LayoutInflater inflater = (LayoutInflater) this.getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view = inflater.inflate(R.layout.activity_userlinkinfo_item,
						null);
				TextView ItemTitle_Account = (TextView) view
						.findViewById(R.id.ItemTitle);

				UserlinkInfoResp resp = (UserlinkInfoResp) getItems().get(
						position);
				ItemTitle_Account.setText(resp.getUsername());
				TextView mobilesView = (TextView) view
						.findViewById(R.id.ItemText);
				mobilesView.setText(resp.getMobiles());

				view.setOnClickListener(new MyOnClickListener(resp));

				return view;
			}
		};

		listView = (ListView) findViewById(R.id.ListView_main);
		listView.setAdapter(this.listViewAdapter);

	}

	/**
	 * Holds the row's UserlinkInfoResp through RockOnClickListener, so a click acts on the item
	 * that was bound when the row was built.
	 */
	class MyOnClickListener extends RockViewAdapter.RockOnClickListener {

		public MyOnClickListener(Object resp) {
			super(resp);
		}

		@Override
		public void onClick(View v) {
			UserlinkInfoResp resp = (UserlinkInfoResp) this.getResp();

			// A "|" in mobiles marks several numbers, e.g. "a|b". Such an item is stored as the
			// cache's current entry, keyed by its schoolgroupid, and the multi-number list opens;
			// a single number goes straight to the action popup.
			if (resp.getMobiles().indexOf("|") != -1) {
				CacheHelper.getInstance(UserlinkInfoList.this).setCurrentResp(
						resp,
						" schoolgroupid=?  ",
						new String[] { ""
								+ resp.getSchoolgroupid() });
				IntentUtil.switchIntent(UserlinkInfoList.this,
						ShowMoreUsernumberList.class);

			} else
				showSelectOpearPOP(resp.getMobiles());

		}

		public void showSelectOpearPOP(String usernumber) {

			ShowLinkinfoPop pop = new ShowLinkinfoPop(
					UserlinkInfoList.this, new PopCallback() {

						@Override
						public void callback(Object obj) {
						}

						@Override
						public void callback(int status, Object obj) {
							String number = (String) obj;
							// The popup gets the login user's type and returns a status with the
							// chosen number. Status 1 opens the dialer with tel:, 2 opens the SMS
							// composer with smsto: and an empty body, and 3 opens SendSms without
							// passing the number; any other status does nothing.
							switch (status) {

							case 1:
								Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri
										.parse("tel:" + number));
								startActivity(callIntent);// 打开拨号界面
								break;
							case 2:

								Uri uri = Uri.parse("smsto:" + number);
								Intent it = new Intent(Intent.ACTION_SENDTO,
										uri);
								it.putExtra("sms_body", "");
								startActivity(it);

								break;
							case 3:
								IntentUtil.switchIntent(
										UserlinkInfoList.this,
										SendSms.class);
								break;

							default:
								break;
							}
						}

					}, getApp().getLoginUser().getUserType());
			pop.setData(usernumber);
			pop.showSelectLoginPopWindows();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.page_ctrl, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.menu_previous:
			// Going below 1 shows a toast and clamps back to 1, but initDatas still runs, so
			// pressing previous on page 1 requests page 1 again.
			currentPageNo--;
			if (currentPageNo < 1) {
				this.showToolTipText("已到首页");

				currentPageNo = 1;
			}

			initDatas();
			break;

		case R.id.menu_next:
			currentPageNo++;
			// With totalPageSize 5 and currentPageNo 5, next gives 6. After the toast it is
			// clamped back to 5, and page 5 is requested again.
			if (currentPageNo > totalPageSize) {
				this.showToolTipText("已到末页");
				currentPageNo = totalPageSize;
			}
			initDatas();

			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	public void initEvent() {
	}

	/**
	 * The request is asynchronous: the task goes onto HttpServices' queue, the progress dialog is
	 * shown after queuing, and results arrive in messageHandler.
	 */
	public void initDatas() {
		progressDialog.setMessage("正在获取数据.请稍等....");
		MessageHandler messageHandler = new MessageHandler() {

			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);

				try {
					// Dismiss and show are wrapped in try/catch, so an exception from the dialog
					// is swallowed and the response is still processed.
					progressDialog.dismiss();
				} catch (Exception e) {
				}
				// Only HTTP 200 with XML status 200 touches the cache; other codes go to
				// handleHttpNot200 or handleXmlNot200.
				switch (this.getHttpRespStatus()) {
				case 200:
					switch (this.getXmlRespStatus()) {
					case 200:
						

						Vector<Resp> datas = this.getDatas();
						if (datas != null && !datas.isEmpty()) {

							// The cache holds only the latest page. All UserlinkInfoResp rows are
							// deleted before this page's rows are inserted, and loadItem then
							// reads them back.
							CacheHelper.getInstance(
									UserlinkInfoList.this).deleteAllCache(
									UserlinkInfoResp.class);for(Resp obj:datas){
								UserlinkInfoResp item = (UserlinkInfoResp) obj;
								CacheHelper.getInstance(
										UserlinkInfoList.this).insertCache(
										item);
							};
							totalPageSize = this.getResponse()
									.getXmlHandler().getTotalpage();
							loadItem();
						} else {
							// An empty page also clears the cache and the list, so a search with
							// no hits shows an empty list; totalPageSize is left unchanged.
							CacheHelper.getInstance(
									UserlinkInfoList.this).deleteAllCache(
									UserlinkInfoResp.class);
							loadItem();
							showToolTipText("没有加载到数据.");
						}

						break;
					default:
						handleXmlNot200(this.getXmlRespStatus());
						break;
					}
					break;
				default:
					handleHttpNot200(this.getHttpRespStatus());
					break;
				}

			}
		};

		Task task = new Task();
		task.setCmd(HttpCmd.userlinkinfo.getValue());
		UserlinkInfoReq vo = new UserlinkInfoReq();
		vo.setUsername(this.getApp().getLoginUser().getUsername());
		vo.setPassword(this.getApp().getLoginUser().getPassword());
		vo.setAccessUrl(this.getApp().getBaseinfo().getMobileUrl());
		vo.setPageno(currentPageNo);
		vo.setUsertype(usertype);
		vo.setKey(key);
		vo.setSchoolgroupid(0);
		task.setReqVo(vo);
		task.setHttpClient(HttpClient.getInstance());
		task.setHandler(messageHandler);
		HttpServices.getInstance().tasksQueues.put(task);
		try {
			progressDialog.show();
		} catch (Exception e) {
		}

	}

	public void loadItem() {

		// Rows come back ordered by ACCOUNT descending rather than in server order. The adapter's
		// items are cleared and refilled so the list mirrors the cache exactly.
		List<Resp> datas = CacheHelper.getInstance(UserlinkInfoList.this)
				.getAllCache(UserlinkInfoResp.class, " ACCOUNT DESC ");

		listViewAdapter.getItems().clear();
		for (Resp resp : datas) {
			listViewAdapter.getItems().add(resp);
		}
		listViewAdapter.notifyDataSetChanged();

	}

	@Override
	public void topLeftClickHandler() {

		this.finish();
	}

	@Override
	public void topRightClickHandler() {
		ShowSearchLinkmanPop pop = new ShowSearchLinkmanPop(this,
				new PopCallback() {

					@Override
					public void callback(Object obj) {
						
					}

					@Override
					public void callback(int status, Object obj) {
						  // Statuses 0 and 3 both start a fresh search from page 1 with the
						  // entered key, differing only in the usertype sent (0 or 3); other
						  // statuses leave the query unchanged.
						  switch (status) {
						case 0:
							currentPageNo = 1;
							usertype = 0;
							key = (String) obj;
							initDatas();
							break;
						case 3:
							currentPageNo = 1;
							usertype = 3;
							key = (String) obj;
							initDatas();
							break;

						default:
							break;
						}
					}

				});
		pop.showSelectLoginPopWindows();

	}

}
