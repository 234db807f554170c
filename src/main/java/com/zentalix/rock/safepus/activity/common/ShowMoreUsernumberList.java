/*
 * Lists each phone number of one cached contact as its own row and lets the user act on a tapped
 * number. initDatas takes the contact currently held by CacheHelper, splits its mobiles string on
 * "|" and adds one copy of the contact per number, so each row shows the same name with a
 * different number. Tapping a row opens ShowLinkinfoPop for that number. The pop-up's callback
 * dials the number, opens the system SMS composer, or switches to the SendSms screen.
 */
package com.zentalix.rock.safepus.activity.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zentalix.rock.safepus.abs.SuperTopTitleActivity;
import com.zentalix.rock.safepus.activity.R;
import com.zentalix.rock.safepus.asubview.PopCallback;
import com.zentalix.rock.safepus.asubview.RockViewAdapter;
import com.zentalix.rock.safepus.asubview.ShowLinkinfoPop;
import com.zentalix.rock.safepus.common.sqllite.CacheHelper;
import com.zentalix.zb.http.vo.UserlinkInfoResp;
import com.zentalix.zb.util.IntentUtil;

public class ShowMoreUsernumberList extends SuperTopTitleActivity{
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
        super.initConfig("选择号码", true, "返回上级", false,"");
        initView();
        initEvent();
        initDatas();
    }
    public void initView(){
    	listViewAdapter=new RockViewAdapter(this){

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Each call inflates a new row, and the click listener carries the row's item so a
				// tap knows which number it belongs to.
				LayoutInflater inflater=(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view=inflater.inflate(R.layout.activity_userlinkinfo_item, null);
				TextView osd=(TextView) view.findViewById(R.id.ItemTitle);
				UserlinkInfoResp resp=(UserlinkInfoResp) getItems().get(position);
				osd.setText(resp.getUsername());
				TextView status=(TextView) view.findViewById(R.id.ItemText);
				status.setText(resp.getMobiles());
				view.setOnClickListener(new MyOnClickListener(resp));
				return view;
			}
    	};
        listView=(ListView) findViewById(R.id.ListView_main);
        listView.setAdapter(listViewAdapter);
    }
    public void initEvent(){
    }
    class MyOnClickListener extends RockViewAdapter.RockOnClickListener{
		public MyOnClickListener(Object resp) {
			super(resp);
		}
		public void onClick(View v) {
			UserlinkInfoResp aresp=(UserlinkInfoResp) getResp();
			showSelectOpearPOP(aresp.getMobiles());
		}
		
		public void showSelectOpearPOP(String usernumber){
			ShowLinkinfoPop pop=new ShowLinkinfoPop(ShowMoreUsernumberList.this, new PopCallback(){
				@Override
				public void callback(int status,Object obj) {
					// Status 1 opens the dialer with the number filled in. Status 2 opens an SMS
					// compose screen addressed to it with an empty body. Status 3 switches to
					// SendSms, and any other status does nothing.
					String number=(String) obj;
					switch(status){
						// 拨打电话
						case 1:
					        Intent intent=new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+number));
					        startActivity(intent);
							break;
						// 系统短信
						case 2:
							Uri uri =Uri.parse("smsto:"+number);
							Intent sendIntent = new Intent(Intent.ACTION_SENDTO,uri);
							sendIntent.putExtra("sms_body", "");
							startActivity(sendIntent);
							break;
						// 平台短信
						case 3:
							IntentUtil.switchIntent(ShowMoreUsernumberList.this, SendSms.class);
							break;
					}
				}

				@Override
				public void callback(Object obj) {
				}
			},getApp().getLoginUser().getUserType());
			pop.setData(usernumber);
			pop.showSelectLoginPopWindows();
		}
	}
    /**
     * 加载列表
     */
    public void initDatas(){
    	UserlinkInfoResp resp=(UserlinkInfoResp) CacheHelper.getInstance(this).getCurrentResp(UserlinkInfoResp.class);
    	// The pipe is escaped because split takes a regular expression. "a|b" gives two rows, and
    	// since trailing empty parts are dropped, "a|b|" also gives two. An empty string gives one
    	// row with an empty number.
    	String[] numbers=resp.getMobiles().split("\\|");
    	// Clearing first keeps a repeated load from duplicating rows.
    	listViewAdapter.getItems().clear();
    	for(int i=0;i<numbers.length;i++){
    		String number=numbers[i];
    		// Each copy keeps the contact's other fields, so a row carries the full contact
    		// details with a single number.
    		UserlinkInfoResp temp=new UserlinkInfoResp();
    		temp.setMobiles(number);
    		temp.setAccount(resp.getAccount());
    		temp.setSchoolgroupid(resp.getSchoolgroupid());
    		temp.setUsername(resp.getUsername());
    		temp.setUsertype(resp.getUsertype());
    		listViewAdapter.getItems().add(temp);
    	}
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
