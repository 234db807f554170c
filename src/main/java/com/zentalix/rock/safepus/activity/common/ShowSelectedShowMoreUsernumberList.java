/*
 * Shows the contacts currently chosen for sending, read from the application's shared list, each
 * with a checked, disabled box. Tapping a row removes that contact from both the displayed list
 * and the application's list, so SendSms sees the change the next time it reads the selection. The
 * list is rebuilt from the application's list on creation and on every resume.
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
import com.zentalix.zb.http.vo.UserlinkInfoResp;

public class ShowSelectedShowMoreUsernumberList extends SuperTopTitleActivity{
	private ListView listView;
    private int currentPageNo=1;
    private String key="";
    private int schoolgroupid=0;
    private RockViewAdapter listViewAdapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        info("****************************onCreate****************************");
        setContentView(R.layout.activity_userlinkinfo_list_page);
        super.initConfig("已经选择的号码", true, "返回上级", false,"");
        initView();
        initEvent();
        // onResume runs right after this and loads again; initDatas clears first, so the double
        // load does not duplicate rows.
        initDatas();
    }
    @Override
    protected void onResume() {
    	super.onResume();
    	// Reloads the chosen numbers each time the tab is shown again.
    	initDatas();
    }
    public void initView(){
    	listViewAdapter=new RockViewAdapter(this){

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				LayoutInflater inflater=(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view=inflater.inflate(R.layout.activity_userlinkinfo_item, null);
				TextView osd=(TextView) view.findViewById(R.id.ItemTitle);
				UserlinkInfoResp resp=(UserlinkInfoResp) getItems().get(position);
				osd.setText(resp.getUsername());
				TextView status=(TextView) view.findViewById(R.id.ItemText);
				status.setText(resp.getMobiles());
				CheckBox CheckBox_select=(CheckBox) view.findViewById(R.id.CheckBox_select);
				CheckBox_select.setVisibility(View.VISIBLE);
				// The box only marks the row as chosen. A contact is deselected by tapping the
				// row, not the box.
				CheckBox_select.setEnabled(false);
				CheckBox_select.setChecked(true);
				view.setOnClickListener(new MyOnClickListener(resp,view));
				return view;
			}
    	};
        listView=(ListView) findViewById(R.id.ListView_main);
        listView.setAdapter(listViewAdapter);
    }
    public void initEvent(){
    }
    class MyOnClickListener extends RockViewAdapter.RockOnClickListener{
    	View view;
		public MyOnClickListener(Object resp,View view) {
			super(resp);
			this.view=view;
		}
		public void onClick(View v) {
			UserlinkInfoResp aresp=(UserlinkInfoResp) getResp();
			// Removes the entry by equals() from the list and from the chosen numbers.
			listViewAdapter.getItems().remove(aresp);
			// The adapter holds its own list, filled by addAll, so the contact must also be
			// removed from the application's list for the change to reach SendSms.
			getApp().getLinkMans().remove(aresp);
			listViewAdapter.notifyDataSetChanged();
		}
		
		
	}
    /**
     * 加载列表
     */
    public void initDatas(){
    	// The adapter's list is refilled as a copy of the application's list. Later additions made
    	// by the picker appear only after the next call.
    	listViewAdapter.getItems().clear();
    	listViewAdapter.getItems().addAll(getApp().getLinkMans());
    	listViewAdapter.notifyDataSetChanged();
    }
	@Override
    public void topLeftClickHandler() {
    	finish();
	}
	@Override
    public void topRightClickHandler() {
    }
}
