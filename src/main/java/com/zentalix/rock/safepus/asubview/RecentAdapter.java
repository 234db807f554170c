/*
 * Adds no behavior of its own: every call goes to NoticeAdapter, which is built from the same
 * context and list of row maps.
 */
package com.zentalix.rock.safepus.asubview;

import android.content.Context;

import com.zentalix.rock.safepus.adapter.NoticeAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * 平台通讯录树 (Schoolgrouplist) 的适配器, 与选择收件人用的 NoticeAdapter 相同: 行数据同为
 * name/checked/spread/level 的 HashMap, 直接在调用方的列表上工作
 */
public class RecentAdapter extends NoticeAdapter {

	public RecentAdapter(Context c, List<HashMap<String, Object>> appList) {
		super(c, appList);
	}
}
