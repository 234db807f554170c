/*
 * Adds up a ListView's content height by building and measuring every adapter item.
 */
package com.zentalix.zb.util;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView 尺寸计算
 */
public class ListViewUtil {

	/** 所有列表项测量高度之和，加上分隔线与上下内边距 */
	public static int getListViewHeight(ListView listView) {
		int height = listView.getPaddingTop() + listView.getPaddingBottom();
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null)
			return height;
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			View item = adapter.getView(i, null, listView);
			// measure(0,0) passes UNSPECIFIED specs, so each item reports its natural height. For
			// example, padding 10+10, three 50 px rows and a 2 px divider give 174.
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		if (count > 1)
			height += listView.getDividerHeight() * (count - 1);
		return height;
	}
}
