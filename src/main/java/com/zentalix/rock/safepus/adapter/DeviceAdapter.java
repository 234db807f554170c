/*
 * Shows devices as a tree flattened into rows, each indented by its level × 20 px. Group rows
 * (type 0) show an expand-state icon, and other rows show a camera icon chosen by online state.
 * Rows have no click handling here. The adapter keeps the caller's list object, so clear() empties
 * it.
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
import com.zentalix.rock.safepus.adapter.bean.DeviceAdapterBean;

import java.util.ArrayList;
import java.util.List;

public class DeviceAdapter extends BaseAdapter {
	
	private List<DeviceAdapterBean> mAppList = new ArrayList<DeviceAdapterBean>();
	final public int PADDING_LEFT = 20;
	

	public DeviceAdapter(Context c, List<DeviceAdapterBean> appList) {
		mAppList = appList;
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

	/**
	 * Layout views are looked up once per new row and cached in its tag; recycled rows reuse them.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		RecentViewHolder holder;
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.device_list_adapter,null);
			
			holder = new RecentViewHolder();
			holder.itemTitle = (TextView) convertView.findViewById(R.id.textView1);
			holder.itemImage1 = (ImageView) convertView.findViewById(R.id.imageView1);

			convertView.setTag(holder);
		} else {
			holder = (RecentViewHolder) convertView.getTag();
		}

		final DeviceAdapterBean bean = mAppList.get(position);
		holder.itemTitle.setText(bean.getName());
		
		  if(bean.getType() == 0){
			  if(bean.isExpand())
				  holder.itemImage1.setImageResource(R.drawable.button2);
			  else
				  holder.itemImage1.setImageResource(R.drawable.button3);
		  
		  } else {
			  // Only an isonline value of 1 shows the online icon; any other value shows the
			  // offline one.
			  if(bean.getIsonline() == 1)
				  holder.itemImage1.setImageResource(R.drawable.icon_camera);
			  else
				  holder.itemImage1.setImageResource(R.drawable.icon_camera_offline);
		  }
		// Example: level 2 gives the icon 40 px of left padding.
		holder.itemImage1.setPadding(bean.getLevel() * PADDING_LEFT, 0, 0, 0);
		
		return convertView;
	}

	
}
