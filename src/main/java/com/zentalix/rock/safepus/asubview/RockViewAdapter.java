/*
 * Base list adapter that owns its item list. Subclasses add getView, while callers edit getItems()
 * in place and then call notifyDataSetChanged.
 */
package com.zentalix.rock.safepus.asubview;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器: 数据放在 getItems() 里, 子类只写 getView
 */
public abstract class RockViewAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Created once and never replaced, so a list reference taken from getItems stays the adapter's
	 * data.
	 */
	private List<Object> items = new ArrayList<Object>();

	public RockViewAdapter(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * 数据列表本身, 改动后调用 notifyDataSetChanged
	 */
	public List<Object> getItems() {
		return items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 行点击监听, 记住该行的数据
	 */
	public static abstract class RockOnClickListener implements View.OnClickListener {
		/**
		 * Fixed when the listener is built, so a reused row needs a new listener before it can
		 * point at new data.
		 */
		private Object resp;

		public RockOnClickListener(Object resp) {
			this.resp = resp;
		}

		public Object getResp() {
			return resp;
		}
	}
}
