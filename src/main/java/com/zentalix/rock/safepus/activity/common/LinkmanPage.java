/*
 * A contacts menu screen with two buttons: one opens LocallinkInfoList and the other opens
 * UserlinkInfoList. onCreate runs the IRockView steps in the order initView, initEvent, initData.
 * initEvent needs the buttons that initView looks up. initData does nothing here, and the top-left
 * button closes the screen.
 */
package com.zentalix.rock.safepus.activity.common;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zentalix.rock.safepus.abs.IRockView;
import com.zentalix.rock.safepus.abs.SuperTopTitleActivity;
import com.zentalix.rock.safepus.activity.R;
import com.zentalix.zb.util.IntentUtil;

public class LinkmanPage extends SuperTopTitleActivity  implements IRockView{
	private   Button Button_local;
	private   Button Button_cloud;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_linkman_page);
		super.initConfig("帮助信息", true, "返回上级", false, "");
 		// Must follow setContentView so the buttons can be found, and must come before initEvent,
 		// which sets listeners on them.
 		this.initView();
		this.initEvent();
		this.initData();
	}

	@Override
	public void initView() {
		this.Button_local =(Button) this.findViewById(R.id.Button_local);
		this.Button_cloud =(Button) this.findViewById(R.id.Button_cloud);
	}

	@Override
	public void initEvent() {
		// Each button only starts its list screen through IntentUtil and passes no extras.
		this.Button_local.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				IntentUtil.switchIntent(LinkmanPage.this,LocallinkInfoList.class);
				
			}
		});
		this.Button_cloud.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				IntentUtil.switchIntent(LinkmanPage.this,UserlinkInfoList.class);
			}
		});
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void topLeftClickHandler() {
		finish();
		
	}

	@Override
	public void topRightClickHandler() {
	}


}
