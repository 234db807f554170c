/*
 * Lists the user's contacts one server page at a time and lets the user pick contacts into the
 * application's shared list (getApp().getLinkMans()). initDatas queues a paged request built from
 * the login user, page number, user type and search key. Its handler replaces the cached
 * UserlinkInfoResp rows with that page and calls loadItem, which fills the adapter from the cache.
 * The search popup and the previous/next menu items change the paging fields and call initDatas
 * again. Tapping a contact whose mobiles field holds several '|'-separated numbers stores it as
 * the current cache entry and opens SelectShowMoreUsernumberList; any other contact is toggled in
 * the shared list.
 */
package com.zentalix.rock.safepus.activity.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.zentalix.rock.safepus.abs.SuperTopTitleActivity;
import com.zentalix.rock.safepus.activity.R;
import com.zentalix.rock.safepus.asubview.PopCallback;
import com.zentalix.rock.safepus.asubview.RockViewAdapter;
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

public class SelectUserlinkInfoList extends SuperTopTitleActivity {

	private int currentPageNo = 1;
	/**
	 * Starts at the largest int so that the next-page bound cannot stop paging before the first
	 * response sets the real page count.
	 */
	private int totalPageSize = Integer.MAX_VALUE;
	private ListView listView;// 主容器
	private RockViewAdapter listViewAdapter;

	/**
	 * User type sent with each request; the search popup sets it to 0 or 3 together with the
	 * search key.
	 */
	private int usertype = 3;
	private String key = "";

	private int schoolgroupid = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		info("****************************onCreate****************************");
		setContentView(R.layout.activity_userlinkinfo_list_page);

		super.initConfig("选择用户", true, "返回上级", true, "查找");

		initView();
		initEvent();
		initDatas();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refills from the cache, not the server; loadItem keeps the contacts already chosen selected.
		// On first start this shows whatever an earlier load left cached until initDatas answers.
		loadItem();
	}

	public void initView() {

		listViewAdapter = new RockViewAdapter(this) {

			@Override
			public View getView(int position, View convertView,
					ViewGroup parent) {

				// Inflates a new row on each call without reusing convertView; the disabled
				// checkbox only mirrors the item's select flag.
				LayoutInflater mInflater = (LayoutInflater) getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view = mInflater.inflate(
						R.layout.activity_userlinkinfo_item, null);

				TextView osd = (TextView) view.findViewById(R.id.ItemTitle);
				final UserlinkInfoResp resp = (UserlinkInfoResp) getItems().get(
						position);
				osd.setText(resp.getUsername());

				TextView status = (TextView) view.findViewById(R.id.ItemText);
				status.setText(resp.getMobiles());

				CheckBox CheckBox_select = (CheckBox) view
						.findViewById(R.id.CheckBox_select);
				CheckBox_select.setVisibility(View.VISIBLE);
				CheckBox_select.setEnabled(false);
				CheckBox_select.setChecked(resp._getSelect());
				
				view.setOnClickListener(new MyOnClickListener(resp, view,
						position));
				return view;
			}
		};

		listView = (ListView) findViewById(R.id.ListView_main);
		listView.setAdapter(listViewAdapter);
	}

	public void initEvent() {
	}

	public void initDatas() {

		progressDialog.setMessage("正在获取数据.请稍等....");

		final MessageHandler messageHandler = new MessageHandler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
				}
				// Only an HTTP 200 with an XML status of 200 touches the cache; any other status
				// goes to the shared error handlers and leaves the list as it was.
				switch (getHttpRespStatus()) {
				case 200:
					switch (getXmlRespStatus()) {
					case 200:
						Vector<Resp> datas = getDatas();
						// An empty page empties the cache and the list.
						if (datas == null || datas.isEmpty()) {
							CacheHelper.getInstance(
									SelectUserlinkInfoList.this).deleteAllCache(
									UserlinkInfoResp.class);
							loadItem();
							showToolTipText("没有加载到数据.");
							return;
						}
						// The cache holds only the latest page: old rows are deleted before the
						// new ones are inserted, and loadItem then reads them back in ACCOUNT DESC
						// order.
						CacheHelper.getInstance(
								SelectUserlinkInfoList.this).deleteAllCache(
								UserlinkInfoResp.class);
						for (Resp resp : datas) {
							UserlinkInfoResp data = (UserlinkInfoResp) resp;
							CacheHelper.getInstance(
									SelectUserlinkInfoList.this).insertCache(
									data);
						}
						// The page count from this response bounds the next-page menu item.
						totalPageSize = getResponse().getXmlHandler()
								.getTotalpage();
						loadItem();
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
		task.setCmd(HttpCmd.userlinkinfo.getValue());
		UserlinkInfoReq vo = new UserlinkInfoReq();
		vo.setUsername(getApp().getLoginUser().getUsername());
		vo.setPassword(getApp().getLoginUser().getPassword());
		vo.setAccessUrl( getApp().getBaseinfo().getMobileUrl());
		vo.setPageno(currentPageNo);
		vo.setUsertype(usertype);
		vo.setKey(key);
		// The request always sends schoolgroupid 0.
		vo.setSchoolgroupid(0);

		task.setReqVo(vo);
		task.setHttpClient(HttpClient.getInstance());
		task.setHandler(messageHandler);
		// The request runs through the shared task queue and its reply arrives in the handler
		// above, which is where the dialog shown below is dismissed.
		HttpServices.getInstance().tasksQueues.put(task);
		try {
			progressDialog.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Rebuilds the adapter from every cached row without contacting the server, so it can run from
	 * onResume as well as after each response.
	 */
	public void loadItem() {
		List temp = CacheHelper.getInstance(this).getAllCache(
				UserlinkInfoResp.class, " ACCOUNT DESC ");
		listViewAdapter.getItems().clear();
		for (Object data : temp) {
			UserlinkInfoResp resp = (UserlinkInfoResp) data;
			// Each cached row starts unselected; only a match in the shared list below replaces it
			// with a selected row.
			resp._setSelect(false);
			// 已选中的联系人沿用选中时的对象, 仍显示为选中, 再点可取消
			for (UserlinkInfoResp picked : getApp().getLinkMans()) {
				// Both mobiles and username must match, and TextUtils.equals treats two nulls as
				// equal. The loop does not stop at the first match, so if several picked entries
				// match, the last one is used.
				if (TextUtils.equals(resp.getMobiles(), picked.getMobiles()) && TextUtils.equals(resp.getUsername(), picked.getUsername())) {
					resp = picked;
				}
			}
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
					public void callback(Object d) {

					}

					@Override
					public void callback(int position, Object d) {

						// The popup reports which search it ran as a position. Position 0 searches
						// with user type 0 and position 3 with user type 3, both from page 1 with
						// the returned text as the key; any other position does nothing.
						switch (position) {
						case 0:
							currentPageNo = 1;
							usertype = 0;
							key = (String) d;
							initDatas();
							break;

						case 3:
							currentPageNo = 1;
							usertype = 3;
							key = (String) d;
							initDatas();
							break;

						default:
							break;
						}
					}
				});
		pop.showSelectLoginPopWindows();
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
			// Going below page 1 is clamped with a notice, and the page is still requested again;
			// for example, previous on page 1 gives 0, which is reset to 1, and page 1 reloads.
			currentPageNo--;
			if (currentPageNo < 1) {
				showToolTipText("已到首页");
				currentPageNo = 1;
			}
			initDatas();
			break;
		case R.id.menu_next:
			// Next is clamped to the last known page; with 3 pages, next on page 3 gives 4, which
			// is reset to 3, and page 3 reloads.
			currentPageNo++;
			if (currentPageNo > totalPageSize) {
				showToolTipText("已到末页");
				currentPageNo = totalPageSize;
			}
			initDatas();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	class MyOnClickListener extends RockViewAdapter.RockOnClickListener {
		View view;
		int position;

		public MyOnClickListener(Object resp, View view, int position) {
			super(resp);
			this.view = view;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			UserlinkInfoResp aresp = (UserlinkInfoResp) this.getResp();

			// A contact with several numbers is handed to SelectShowMoreUsernumberList through
			// CacheHelper.setCurrentResp, which that screen reads back with getCurrentResp and
			// splits on '|'.
			if (aresp.getMobiles().indexOf("|") != -1) {
				CacheHelper.getInstance(SelectUserlinkInfoList.this)
						.setCurrentResp(
								aresp,
								" schoolgroupid=?  ",
								new String[] { aresp.getSchoolgroupid() + "" });

				IntentUtil.switchIntent(SelectUserlinkInfoList.this,
						SelectShowMoreUsernumberList.class);
			} else {
				CheckBox CheckBox_select = (CheckBox) view
						.findViewById(R.id.CheckBox_select);
				// The checkbox is read before it is flipped at the end: checked means the contact
				// leaves the shared list, and unchecked means it joins. The row's select flag
				// follows, so a redraw keeps the state.
				if (CheckBox_select.isChecked()) {
					((UserlinkInfoResp) listViewAdapter.getItems().get(position))._setSelect(false);
					getApp().getLinkMans().remove(aresp);
				} else {
					((UserlinkInfoResp) listViewAdapter.getItems().get(position))._setSelect(true);
					getApp().getLinkMans().add(aresp);
				}
				CheckBox_select.setChecked(!CheckBox_select.isChecked());
			}

		}

	}

}
