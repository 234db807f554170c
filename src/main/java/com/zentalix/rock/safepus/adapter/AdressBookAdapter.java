/*
 * Shows a tree flattened into rows: each bean's level gives its depth, and a group's members
 * follow it with a greater level. Each row shows the name, an expand-state icon for groups (type
 * 0) or a user icon otherwise, indented by level × 20 px, and an optional check image. Tapping the
 * check image toggles the row and copies the new state onto a group's deeper rows through
 * initCheck. When unchecking, it also clears every ancestor above.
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
import com.zentalix.rock.safepus.adapter.bean.AdressBookAdapterBean;
import com.zentalix.zb.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class AdressBookAdapter extends BaseAdapter {
	
	private List<AdressBookAdapterBean> mAppList = new ArrayList<AdressBookAdapterBean>();
	final public int PADDING_LEFT = 20;
	

	public AdressBookAdapter(Context c, List<AdressBookAdapterBean> appList) {
		// Keeps the caller's list object, so clear() and the check toggles change that same list.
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
		ImageView itemImage2;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		RecentViewHolder holder;
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.adress_book_adapter,null);
			
			holder = new RecentViewHolder();
			holder.itemTitle = (TextView) convertView.findViewById(R.id.textView1);
			holder.itemImage1 = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.itemImage2 = (ImageView) convertView.findViewById(R.id.imageView2);

			convertView.setTag(holder);
		} else {
			holder = (RecentViewHolder) convertView.getTag();
		}

		final AdressBookAdapterBean bean = mAppList.get(position);
		holder.itemTitle.setText(bean.getName());
		
		final int level = bean.getLevel();
		  if(bean.getType() == 0){
			  if(bean.isExpand())
				  holder.itemImage1.setImageResource(R.drawable.button2);
			  else
				  holder.itemImage1.setImageResource(R.drawable.button3);
		  
		  } else {
			  holder.itemImage1.setImageResource(R.drawable.user);
		  }
		holder.itemImage1.setPadding(bean.getLevel() * PADDING_LEFT, 0, 0, 0);
		
		boolean rightBtnVisible = bean.isRightBtnVisible();
		if(rightBtnVisible){
			holder.itemImage2.setVisibility(View.VISIBLE);
			if(bean.isChecked()){
				holder.itemImage2.setImageResource(R.drawable.check_notice);
			} else {
				holder.itemImage2.setImageResource(R.drawable.unchecknotice);
			}
			// Attached on every bind so it captures this row's current position, bean and level.
			holder.itemImage2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					LogUtil.info("bean.getType:"+bean.getType());
					LogUtil.info("bean.getName:"+bean.getName());
					if(bean.isChecked()){
						bean.setChecked(false);
						if(bean.getType() == 0)
							initCheck(bean.getId(), false, position, level);
						// 上级分组不再全选: 取消其选中, 只收集仍选中的下级
						int up = level;
						// Walks upward and unchecks each row whose level is smaller than the last
						// one met. Example with levels 0,1,2 and a click on row 2: row 1 and then
						// row 0 are unchecked, and the loop stops once up reaches 0. Siblings at
						// the same level are skipped.
						for(int i = position - 1; i >= 0 && up > 0; i--){
							if(mAppList.get(i).getLevel() < up){
								up = mAppList.get(i).getLevel();
								mAppList.get(i).setChecked(false);
							}
						}
					}else{
						bean.setChecked(true);
						if(bean.getType() == 0)
							initCheck(bean.getId(), true, position, level);
					}
					mAppList.set(position, bean);
					notifyDataSetChanged();
				}
			});
		} else {
			holder.itemImage2.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	public void initCheck(int groupid,boolean checked,int position,int level){
		// Stops at the first following row that is not deeper. Example with levels 0,1,1,0 from
		// row 0: rows 1 and 2 change, and row 3 ends the loop.
		for(int i = position + 1; i < mAppList.size(); i++){
			AdressBookAdapterBean bean = mAppList.get(i);
			if(level >= bean.getLevel()){
				break;
			} else {
				bean.setChecked(checked);
				mAppList.set(i, bean);
			}
		}
	}
}
