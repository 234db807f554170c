/*
 * Lists saved login accounts, each row showing a username and a delete icon. Tapping the icon
 * deletes every USERLOGIN row with that ACCOUNT and drops the entry from the shown list. The
 * account then no longer appears to anything that reads USERLOGIN, such as the automatic sign-in
 * in WellcomePage, which picks the newest row.
 */
package com.zentalix.rock.safepus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentalix.rock.safepus.activity.R;
import com.zentalix.rock.safepus.adapter.bean.LoginAdapterBean;
import com.zentalix.rock.safepus.common.sqllite.DBUtil;

import java.util.ArrayList;
import java.util.List;

public class LoginAdapter extends BaseAdapter {
	
	private List<LoginAdapterBean> mAppList = new ArrayList<LoginAdapterBean>();
	/**
	 * Used to open the database when a row is deleted.
	 */
	private Context context;
	final public int PADDING_LEFT = 20;
	

	public LoginAdapter(Context c, List<LoginAdapterBean> appList) {
		mAppList = appList;
		context =c;
		listContainer = LayoutInflater.from(c);
	}
	
	public void clear(){
		if(mAppList != null){
			mAppList.clear();
		}
	}

	public int getCount() {
		return mAppList.size();
	}

	public Object getItem(int position) {
		return mAppList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	
	private LayoutInflater listContainer; 
	private class RecentViewHolder {
		TextView itemTitle;
		ImageView itemImage1;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		RecentViewHolder holder;
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.pop_show_userlogin_item,null);
			
			holder = new RecentViewHolder();
			holder.itemTitle = (TextView) convertView.findViewById(R.id.ItemTextAccount);
			holder.itemImage1 = (ImageView) convertView.findViewById(R.id.ItemDeleteImage);

			convertView.setTag(holder);
		} else {
			holder = (RecentViewHolder) convertView.getTag();
		}

		LoginAdapterBean bean = mAppList.get(position);
		holder.itemTitle.setText(bean.getUsername());
		
		final String account = bean.getUsername();
		// The position is captured at bind time; notifyDataSetChanged after the removal redraws
		// the rows, so each new listener gets the shifted position.
		holder.itemImage1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DBUtil.bopDB(context).execSql("DELETE FROM USERLOGIN where ACCOUNT = ? ", new String[]{account});
				mAppList.remove(position);
				notifyDataSetChanged();
			}
		});
		
		return convertView;
	}

	
}
