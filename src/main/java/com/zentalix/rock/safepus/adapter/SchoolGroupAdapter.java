/*
 * Shows a tree flattened into rows, using the same row layout as AdressBookAdapter and indenting
 * each by level × 20 px. Group rows (type 0) show an expand-state icon. Other rows show a user
 * icon and a button whose background reflects their checked state. Tapping the button notifies the
 * registered OnrightButtonClickListener only when that row is checked, and the callback receives
 * no row or position.
 */
package com.zentalix.rock.safepus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentalix.rock.safepus.activity.R;
import com.zentalix.rock.safepus.adapter.bean.AdressBookAdapterBean;

import java.util.ArrayList;
import java.util.List;

public class SchoolGroupAdapter extends BaseAdapter {
	
	private List<AdressBookAdapterBean> mAppList = new ArrayList<AdressBookAdapterBean>();
	final public int PADDING_LEFT = 20;
	
	/**
	 * Optional; while it is null, button taps do nothing.
	 */
	private OnrightButtonClickListener listener;

	public SchoolGroupAdapter(Context c, List<AdressBookAdapterBean> appList) {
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

	
	public void setOnRightBtnListener(OnrightButtonClickListener listener){
		this.listener = listener;
	}
	
	private LayoutInflater listContainer; 
	private class RecentViewHolder {
		TextView itemTitle;
		ImageView itemImage1;
		Button button;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		RecentViewHolder holder;
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.adress_book_adapter,null);
			
			holder = new RecentViewHolder();
			holder.itemTitle = (TextView) convertView.findViewById(R.id.textView1);
			holder.itemImage1 = (ImageView) convertView.findViewById(R.id.imageView1);

			convertView.setTag(holder);
			// Stored on the same holder object that was just set as the tag, so recycled rows
			// still find the button.
			holder.button = (Button)convertView.findViewById(R.id.button1);
		} else {
			holder = (RecentViewHolder) convertView.getTag();
		}

		final AdressBookAdapterBean bean = mAppList.get(position);
		holder.itemTitle.setText(bean.getName());
		
		  if(bean.getType() == 0){
			  if(bean.isExpand())
				  holder.itemImage1.setImageResource(R.drawable.button2);
			  else
				  holder.itemImage1.setImageResource(R.drawable.button3);
		  
		  } else {
			  holder.itemImage1.setImageResource(R.drawable.user);
			  if(bean.isChecked()){
				  holder.button.setBackgroundResource(R.drawable.btn_check_on);
			  } else{
				  holder.button.setBackgroundResource(R.drawable.btn_check_off);
			  }
		  }
		// Attached on every row, groups included; for a group the call still depends on its
		// checked flag.
		holder.button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(bean.isChecked()){
					if(null != listener)
						listener.onRightBtnClick();
				}
			}
		});
		holder.itemImage1.setPadding(bean.getLevel() * PADDING_LEFT, 0, 0, 0);
		
		return convertView;
	}
	
	/**
	 * Called with no arguments when a checked row's button is tapped.
	 */
	public interface OnrightButtonClickListener{
		public void onRightBtnClick();
	}
}
