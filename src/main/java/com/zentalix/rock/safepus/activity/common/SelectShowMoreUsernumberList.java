/*
 * Shows each phone number of one contact as its own selectable row, and adds or removes the chosen
 * numbers in the application's shared contact list (getApp().getLinkMans()). The contact comes
 * from the cache entry that SelectUserlinkInfoList stores with CacheHelper.setCurrentResp before
 * opening this screen. initDatas reads that entry, splits its mobiles field on '|' and fills the
 * adapter with one copy per number. The row click listener then toggles each copy's select flag,
 * the row checkbox and the copy's membership in the shared list. initDatas runs from both onCreate
 * and onResume, so the rows are rebuilt each time the screen returns.
 */
package com.zentalix.rock.safepus.activity.common;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.zentalix.rock.safepus.abs.SuperTopTitleActivity;
import com.zentalix.rock.safepus.activity.R;
import com.zentalix.rock.safepus.asubview.RockViewAdapter;
import com.zentalix.rock.safepus.common.sqllite.CacheHelper;
import com.zentalix.zb.http.vo.UserlinkInfoResp;
import com.zentalix.zb.util.IntentUtil;

public class SelectShowMoreUsernumberList extends SuperTopTitleActivity {

	private int currentPageNo = 1;
	private ListView listView;// 主容器
	private RockViewAdapter listViewAdapter;

	private String key = "";

	private int schoolgroupid = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		info("****************************onCreate****************************");
		setContentView(R.layout.activity_userlinkinfo_list_page);

		super.initConfig("选择号码", true, "返回上级", false, "");

		initView();
		initEvent();
		initDatas();
	}

	@Override
	protected void onResume() {
		super.onResume();
		initDatas();
	}

	public void initView() {

		listViewAdapter = new RockViewAdapter(this) {

			@Override
			public View getView(int position, View convertView,
					ViewGroup parent) {

				// A new row view is inflated on every call and convertView is not reused, so each
				// row gets its own checkbox and a listener bound to its position.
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
				// The checkbox is shown but disabled, so it only reflects the item's select flag
				// and changes only through the row click handled below.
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
		// 把当前联系人的多个号码拆分成列表项
		UserlinkInfoResp resp = (UserlinkInfoResp) CacheHelper.getInstance(
				SelectShowMoreUsernumberList.this).getCurrentResp(
				UserlinkInfoResp.class);

		// split takes a regex, so the pipe is escaped; for example "138|139" gives two rows, and
		// trailing empty parts are dropped, so "138|" gives one row.
		String[] numbers = resp.getMobiles().split("\\|");

		// Clearing first keeps the onCreate-then-onResume double call from doubling the rows.
		listViewAdapter.getItems().clear();
		for (int i = 0; i < numbers.length; i++) {
			String number = numbers[i];
			UserlinkInfoResp temp = new UserlinkInfoResp();
			temp.setMobiles(number);
			temp.setAccount(resp.getAccount());
			temp.setSchoolgroupid(resp.getSchoolgroupid());
			temp.setUsername(resp.getUsername());
			temp.setUsertype(resp.getUsertype());

			// Every copy starts unselected on each rebuild, whatever the shared list already
			// holds.
			temp._setSelect(false);
			listViewAdapter.getItems().add(temp);
		}

		listViewAdapter.notifyDataSetChanged();
	}

	@Override
	public void topLeftClickHandler() {
		this.finish();
	}

	@Override
	public void topRightClickHandler() {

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

			// A mobiles value that still contains '|' is passed on to ShowMoreUsernumberList
			// through the cache; a single number is toggled in place.
			if (aresp.getMobiles().indexOf("|") != -1) {
				CacheHelper.getInstance(SelectShowMoreUsernumberList.this)
						.setCurrentResp(
								aresp,
								" schoolgroupid=?  ",
								new String[] { aresp.getSchoolgroupid() + "" });

				IntentUtil.switchIntent(SelectShowMoreUsernumberList.this,
						ShowMoreUsernumberList.class);
			} else {
				CheckBox CheckBox_select = (CheckBox) view
						.findViewById(R.id.CheckBox_select);
				// The checkbox is read before it is flipped at the end, so its old state decides
				// whether this number leaves or joins the shared list; the item's select flag is
				// kept in step so that a redraw shows the same state.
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
