/*
 * Binds a list of CardListAdapterBean items to list rows, and each row shows the bean's title and
 * text in two TextViews. The adapter reads the caller's list directly, so edits to that list
 * appear once the adapter is notified. Row views are reused, and a holder is kept in each view's
 * tag.
 */
package com.zentalix.rock.safepus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentalix.rock.safepus.activity.R;
import com.zentalix.rock.safepus.adapter.bean.CardListAdapterBean;

import java.util.List;

/**
 * 打卡记录列表: 标题为学生姓名, 内容为打卡时间 (或学校 年级 班级)
 */
public class CardListAdapter extends BaseAdapter {

	private List<CardListAdapterBean> mAppList;
	private LayoutInflater listContainer;

	public CardListAdapter(Context c, List<CardListAdapterBean> appList) {
		mAppList = appList;
		listContainer = LayoutInflater.from(c);
	}

	public int getCount() {
		return mAppList.size();
	}

	public Object getItem(int position) {
		return mAppList.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the ID, so IDs change whenever items are inserted or removed
		// ahead of a row.
		return position;
	}

	private class RecentViewHolder {
		TextView itemTitle;
		TextView itemText;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		RecentViewHolder holder;
		// Only a fresh row is inflated and searched for its two TextViews. A reused row already
		// carries its holder in the tag, which skips the findViewById calls.
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.activity_querycard_item, null);
			holder = new RecentViewHolder();
			holder.itemTitle = (TextView) convertView.findViewById(R.id.ItemTitle);
			holder.itemText = (TextView) convertView.findViewById(R.id.ItemText);
			convertView.setTag(holder);
		} else {
			holder = (RecentViewHolder) convertView.getTag();
		}
		CardListAdapterBean bean = mAppList.get(position);
		holder.itemTitle.setText(bean.getItemtitle());
		holder.itemText.setText(bean.getItemtext());
		return convertView;
	}
}
