/*
 * Hosts the contact selection screens as two tabs: the contacts already chosen and a picker. Each
 * tab's content is an activity started through a LocalActivityManager. The picker is chosen from
 * the SendSms.COME origin passed in the intent extras. The screen opens on the picker tab, and
 * resumes are forwarded to the tab activities.
 */
package com.zentalix.rock.safepus.activity.common;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.zentalix.rock.safepus.abs.SuperTopTitleActivity;
import com.zentalix.rock.safepus.activity.R;

import java.util.ArrayList;
import java.util.List;

public class TabLinkMan extends SuperTopTitleActivity {
	private Context mContex = this;
	private TabHost mTabHost;
	private LocalActivityManager mManager;
	private List<LinearLayout> menuItemList;
	private String TAB1="已选用户";
	private String TAB2="选择用户";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_linkman_page);
        menuItemList=new ArrayList<LinearLayout>();
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		// 标签页内容是 Intent，须由 LocalActivityManager 启动
		mManager = new LocalActivityManager(this, true);
		// The manager receives its create call before the tab host is set up with it and the tabs
		// are added.
		mManager.dispatchCreate(null);
		mTabHost.setup(mManager);
		Intent selectedIntent=new Intent(this, ShowSelectedShowMoreUsernumberList.class);
		// The starting intent must carry extras. Only the LOCAL origin picks the local contact
		// list; any other value, or a missing one, picks the user-link list.
		String come=getIntent().getExtras().getString(SendSms.COME.TAG);
		Intent pickerIntent=null;
		if(come!=null && come.equals(SendSms.COME.LOCAL)){
			pickerIntent=new Intent(this, SelectLocallinkInfoList.class);
		}else{
			pickerIntent=new Intent(this, SelectUserlinkInfoList.class);
		}
		mTabHost.addTab(mTabHost.newTabSpec("tab1")
				.setIndicator(getMenuItem(TAB1, R.drawable.xml_top_item_map_ispressed,0))
				.setContent(selectedIntent));
		mTabHost.addTab(mTabHost.newTabSpec("tab2")
				.setIndicator(getMenuItem(TAB2, R.drawable.xml_top_item_list_ispressed,1))
				.setContent(pickerIntent));
		// Index 1 is the picker, the second tab added.
		mTabHost.setCurrentTab(1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Forwards the resume to the tab activities, so, for example, the chosen-contacts tab
		// reloads its list.
		mManager.dispatchResume();
	}

	@Override
	public void topLeftClickHandler() {
	}

	@Override
	public void topRightClickHandler() {
	}

	public View getMenuItem(String text, int imgID,int index) {
		LinearLayout ll = (LinearLayout) LayoutInflater.from(mContex)
				.inflate(R.layout.tab_linkman_page_item, null);
		ImageView imgView = (ImageView) ll.findViewById(R.id.top_item);
		imgView.setBackgroundResource(imgID);
		TextView textView = (TextView) ll.findViewById(R.id.name);
		textView.setText(text);
		menuItemList.add(ll);	
		ImageView vline = (ImageView) ll.findViewById(R.id.vline);
		// The divider is hidden on the first tab and shown on the others.
		if(index==0){
			vline.setVisibility(View.GONE);
		}
		else{
			vline.setVisibility(View.VISIBLE);
		}
		return ll;
	}
}
