/*
 * Lists the device contacts that have a phone number, read from the Contacts.People provider and
 * sorted by name. Contacts already in the app's linkMans are shown as checked. Tapping a row
 * toggles its entry in linkMans. When the row's mobile text contains "|", the tap instead stores
 * the entry as CacheHelper's current row and opens SelectShowMoreUsernumberList. The list is
 * rebuilt by initDatas in onCreate and again on each resume.
 */
package com.zentalix.rock.safepus.activity.common;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.Contacts;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.zentalix.rock.safepus.abs.SuperTopTitleActivity;
import com.zentalix.rock.safepus.activity.R;
import com.zentalix.rock.safepus.asubview.RockViewAdapter;
import com.zentalix.rock.safepus.common.sqllite.CacheHelper;
import com.zentalix.zb.http.vo.UserlinkInfoResp;
import com.zentalix.zb.util.IntentUtil;

public class SelectLocallinkInfoList extends SuperTopTitleActivity {
	private RockViewAdapter listViewAdapter;
	private int currentPageNo = 1;
	private int totalPageSize = Integer.MAX_VALUE;
	private Button Button_nextpage;
	private Button Button_previouspage;

	private ListView listView;

	private int usertype = 3;
	private String key = "";
	private int schoolgroupid = 0;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		info("****************************onCreate****************************");
		this.setContentView(R.layout.activity_userlinkinfo_list_page);
		super.initConfig("本地通讯录", true, "返回上级", false, "");
		initView();
		initEvent();
		initDatas();
	}

	protected void onResume() {
		super.onResume();
		// initDatas also runs in onCreate, so the first display queries twice. A reload keeps the
		// contacts already chosen (the app's linkMans) selected.
		initDatas();
	}

	public void initView() {
		// 初始化adapter
		listViewAdapter = new RockViewAdapter(this) {

			// Inflates a fresh view for every row without using convertView. The checkbox is
			// disabled, so only a row click, through MyOnClickListener, changes it. Its state
			// comes from the entry's _getSelect.
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				LayoutInflater inflater = (LayoutInflater) getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view = inflater.inflate(
						R.layout.activity_userlinkinfo_item, null);

				TextView osd = (TextView) view.findViewById(R.id.ItemTitle);
				final UserlinkInfoResp resp = (UserlinkInfoResp) getItems()
						.get(position);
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

		// Clears first, so repeated loads do not duplicate rows.
		listViewAdapter.getItems().clear();

		String[] persons = new String[] { Contacts.People._ID,
				Contacts.People.NUMBER, Contacts.People.NAME };

		ContentResolver cr = this.getContentResolver();

		 // Keeps only rows with a non-null number. The columns are then read by index in
		 // projection order: 0 id, 1 number, 2 name.
		 Cursor c = cr.query(Contacts.People.CONTENT_URI, persons, Contacts.People.NUMBER + " is not null", null,
		 Contacts.PeopleColumns.NAME +" ASC");

		// moveToFirst is false on an empty result, so the loop is skipped and the list stays
		// empty.
		boolean hasNext = c.moveToFirst();
		while (hasNext) {

			String id = c.getString(0);
			String number = c.getString(1);
			String name = c.getString(2);

			UserlinkInfoResp resp = new UserlinkInfoResp();
			resp.setMobiles(number);
			resp.setUsername(name);
			// 已选中的联系人沿用选中时的对象, 仍显示为选中, 再点可取消
			for (UserlinkInfoResp picked : getApp().getLinkMans()) {
				// A match needs both the number and the name to be equal. When several picked
				// entries match, the last one is used.
				if (TextUtils.equals(number, picked.getMobiles()) && TextUtils.equals(name, picked.getUsername())) {
					resp = picked;
				}
			}
	
			listViewAdapter.getItems().add(resp);

			hasNext = c.moveToNext();
		}
		c.close();
		listViewAdapter.notifyDataSetChanged();
	}

	public void topLeftClickHandler() {
		finish();
	}

	public void topRightClickHandler() {

	}
/**
 * Keeps the row view and position for the toggle. The entry passes to the parent class and is read
 * back through getResp.
 */
class MyOnClickListener extends RockViewAdapter.RockOnClickListener{
View view;
int position;
	public MyOnClickListener(Object resp ,View view,int position) {
		super(resp);
		this.view= view;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		UserlinkInfoResp aresp =(UserlinkInfoResp)this.getResp();
		// Entries whose mobile text contains "|" are not toggled. The entry is stored as the
		// current row, keyed by its schoolgroupid, before the next screen opens.
		if(aresp.getMobiles().indexOf("|") != -1){
			CacheHelper.getInstance(SelectLocallinkInfoList.this).setCurrentResp(aresp, " schoolgroupid=?  ",new String[]{aresp.getSchoolgroupid()+""});
			IntentUtil.switchIntent(SelectLocallinkInfoList.this,SelectShowMoreUsernumberList.class);
		}else{
			CheckBox CheckBox_select = (CheckBox) view
					.findViewById(R.id.CheckBox_select);

			// The checkbox state decides the direction. initDatas puts the picked object itself
			// into the list, so remove receives the instance that linkMans holds.
			if(CheckBox_select.isChecked()){
				((UserlinkInfoResp) listViewAdapter.getItems().get(position))._setSelect(false);
				getApp().getLinkMans().remove(aresp);
			}else{
				((UserlinkInfoResp) listViewAdapter.getItems().get(position))._setSelect(true);
				getApp().getLinkMans().add(aresp);
			}
			CheckBox_select.setChecked(!CheckBox_select.isChecked()); 
		}
	}
	
}
}
