/*
 * Shows a two-level tree of recipients, grades with their classes, as one flat list and hands the
 * checked rows to SendNotice. onCreate starts an empty list and initsGroupDatas queues a
 * schoolgrouplist request. Its handler builds one map per grade with the grade's classes under
 * classes, then initsView attaches NoticeAdapter and the click listener. Expanding a grade inserts
 * its class rows right after it and collapsing removes them, so a grade's children are the level-2
 * rows up to the next grade. The list is static and exposed through a getter and setter; the right
 * title button reads it to fill SendNotice.chooseItem.
 */
package com.zentalix.rock.safepus.activity.business;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.zentalix.rock.safepus.abs.SuperTopTitleActivity;
import com.zentalix.rock.safepus.activity.R;
import com.zentalix.rock.safepus.activity.common.SendNotice;
import com.zentalix.rock.safepus.adapter.NoticeAdapter;
import com.zentalix.rock.safepus.defindwidget.LoadingProgressBar;
import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.defaulted.msghandler.MessageHandler;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.http.services.Task;
import com.zentalix.zb.http.vo.Resp;
import com.zentalix.zb.http.vo.SchoolGroupListReq;
import com.zentalix.zb.http.vo.SchoolgrouplistResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class ChooseNoticeName extends SuperTopTitleActivity {

	/**
	 * Created in initsView after the data arrives, and the click handler relies on it being set.
	 */
	private BaseAdapter adapter;
	private ListView schoolGroupList;
	/**
	 * Rebuilt for every grade while parsing; each grade map keeps its own list, so this field ends
	 * as the last grade's classes.
	 */
	private List<HashMap<String, Object>> classdatas;
	/**
	 * Row maps hold name, id, level (1 grade, 2 class), checked and spread as 0 or 1, and
	 * parentid. Grade rows also hold classes and use their own id as parentid.
	 */
	private static List<HashMap<String, Object>> schoolGroupDatas;
	private LoadingProgressBar loadPro;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schoolgrouplist);
		super.initConfig("选择收件人",true, "", true, "完成");
		schoolGroupList = (ListView) findViewById(R.id.schoolgrouplist);
		loadPro = (LoadingProgressBar) findViewById(R.id.loadingProgressBar1);
		// Reset so that a list left by an earlier instance is not used; the response handler
		// replaces it again.
		schoolGroupDatas = new ArrayList<HashMap<String, Object>>();
		initsGroupDatas();
	}

	/**
	 * Called from initsView once the list is filled, so taps made before the data loads have no
	 * handler.
	 */
	public void initListener() {
		schoolGroupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adView, View img,
					int postion, long id) {
				List<HashMap<String, Object>> datas = new ArrayList<HashMap<String, Object>>();
				datas = (List<HashMap<String, Object>>) schoolGroupDatas.get(
						postion).get("classes");

				int spread = (Integer) schoolGroupDatas.get(postion).get(
						"spread");
				int level = (Integer) schoolGroupDatas.get(postion).get("level");
				int id1 = (Integer) schoolGroupDatas.get(postion).get("id");
				int checked = (Integer) schoolGroupDatas.get(postion).get(
						"checked");
				// For a grade, spread 0 means collapsed. A class row is created with spread 0 and
				// is set to 0 again when tapped here.
				if (spread == 0) {// 具体展开
					if (level == 1) {// 年纪展开

						HashMap<String, Object> m = new HashMap<String, Object>();
						m = schoolGroupDatas
								.get(postion);
						m.put("spread", 1);
						schoolGroupDatas.set(postion, m);

						if (datas.size() > 0) {

							for (int i = 0; i < datas.size(); i++) {
								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put("name", datas.get(i).get("name"));
								map.put("checked", checked);
								map.put("spread", 0);
								map.put("level", 2);
								map.put("id", datas.get(i).get("id"));
								map.put("parentid", id1);
								// Children go to postion+1 onward in order and copy the grade's
								// current checked value. Example: a grade at 0 with two classes
								// puts them at 1 and 2, and the next grade moves to 3.
								schoolGroupDatas.add(postion + i + 1, map);
							}
							adapter.notifyDataSetChanged();

						} else {
							showToolTipText("该年纪下还未分配班级！");
						}

					} else if (level == 2) {
						int n = 1; 
						HashMap<String, Object> m = new HashMap<String, Object>();
						m = schoolGroupDatas
								.get(postion);
						m.put("checked", checked == 1 ? 0 : 1);
						m.put("spread", 0);
						schoolGroupDatas.set(postion, m);
						adapter.notifyDataSetChanged();

						// 向上查找所属的年级节点,并取消其选中状态
						int levelnum = (Integer) schoolGroupDatas.get(postion
								- n).get("level");
						while (level <= levelnum) {
							n++;
							levelnum = (Integer) schoolGroupDatas
									.get(postion - n).get("level");
						}
						
						HashMap<String, Object> m1 = new HashMap<String, Object>();
						m1 = schoolGroupDatas
								.get(postion - n);
						m1.put("checked", 0);
						
						adapter.notifyDataSetChanged();

					}

				} else {
					HashMap<String, Object> m = new HashMap<String, Object>();
					m = schoolGroupDatas.get(postion);
					m.put("spread", 0);
					schoolGroupDatas.set(postion, m);
					// 最后一项之后没有子节点
					int level2 = postion + 1 < schoolGroupDatas.size()
							? (Integer) schoolGroupDatas.get(postion + 1).get("level")
							: level;
					if (level == 1) {

						// Removes each following row with a higher level, stopping at the next
						// grade or at the list end. Example: grade at 0, classes at 1 and 2, grade
						// at 3. Rows 1 and 2 are removed in turn; the old row 3 then sits at 1,
						// and its level 1 ends the loop.
						while (level < level2) {
							schoolGroupDatas.remove(postion + 1);
							if (postion >= schoolGroupDatas.size() - 1) {
								break;
							}
							level2 = (Integer) schoolGroupDatas.get(postion + 1)
									.get("level");
						}
					}else{
						
					HashMap<String, Object> m1 = new HashMap<String, Object>();
					m1 = schoolGroupDatas.get(postion);
					m1.put("checked", 0);
					
					m1.put("spread", 1);
					schoolGroupDatas.set(postion, m1);}
					adapter.notifyDataSetChanged();

				}

			}

		});
	}

	public void initsGroupDatas() {

		loadPro.show();
		// On an empty result the bar shows a message, and no adapter or listener is set up.
		MessageHandler messageHandler = new MessageHandler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (getHttpRespStatus()) {
				case 200:
					switch (getXmlRespStatus()) {
					case 200:
						Vector<Resp> datas = getDatas();
						if (datas != null && !datas.isEmpty()) {
							loadPro.dismiss();
							schoolGroupDatas = new ArrayList<HashMap<String, Object>>();
							Iterator<Resp> iterator = datas.iterator();
							while (iterator.hasNext()) {
								SchoolgrouplistResp r = (SchoolgrouplistResp) iterator
										.next();
								// Each level-1 record becomes a row. A second pass over all
								// records collects level-2 records whose parent id equals its id;
								// records of other levels are ignored. Class maps keep only name
								// and id until the grade is expanded.
								if (r.getInfo_level() == 1) {
									// 年级循环
									HashMap<String, Object> map = new HashMap<String, Object>();
									map.put("name", r.getName());
									map.put("checked", 0);
									map.put("spread", 0);
									map.put("id", r.getId());
									map.put("parentid", r.getId());
									map.put("level", r.getInfo_level());
									classdatas = new ArrayList<HashMap<String, Object>>();
									Iterator<Resp> iter = datas.iterator();
									while (iter.hasNext()) {
										SchoolgrouplistResp r1 = (SchoolgrouplistResp) iter
												.next();
										if (r1.getInfo_level() == 2&& r1.getParent_id() == r.getId()) {
											HashMap<String, Object> m = new HashMap<String, Object>();
											m.put("name", r1.getName());
											m.put("id", r1.getId());
											classdatas.add(m);
										}
									}
									map.put("classes", classdatas);
									schoolGroupDatas.add(map);
								}
							}

							initsView();

						} else {
							loadPro.setText("未获取到数据！");
							loadPro.dismissPro();
						}
						break;
					default:
						handleXmlNot200(getXmlRespStatus());
						break;
					}
					break;
				default:
					handleHttpNot200(getHttpRespStatus());
					break;
				}
			}
		};
		Task task = new Task();
		task.setCmd(HttpCmd.schoolgrouplist.getValue());
		SchoolGroupListReq vo = new SchoolGroupListReq();
		vo.setUsername(this.getApp().getLoginUser().getUsername());
		vo.setPassword(this.getApp().getLoginUser().getPassword());
		vo.setAccessUrl(this.getApp().getBaseinfo().getMobileUrl());
		vo.setSchoolid("");
		task.setReqVo(vo);
		task.setHttpClient(HttpClient.getInstance());
		task.setHandler(messageHandler);
		HttpServices.getInstance().tasksQueues.put(task);

	}

	/**
	 * Runs each time data arrives, so a new adapter is built over the current list.
	 */
	public void initsView() {
		// 适配器
		adapter = new NoticeAdapter(ChooseNoticeName.this, schoolGroupDatas);
		schoolGroupList.setAdapter(adapter);
		initListener();

	}

	/**
	 * Returns the live list itself, so callers share the same maps.
	 */
	public static List<HashMap<String, Object>> getSchoolGroupDatas() {
		return schoolGroupDatas;
	}

	public static void setSchoolGroupDatas(
			List<HashMap<String, Object>> schoolGroupDatas) {
		ChooseNoticeName.schoolGroupDatas = schoolGroupDatas;
	}

	@Override
	public void topLeftClickHandler() {
		this.finish();
	}

	@Override
	public void topRightClickHandler() {
		// Collects name and id of each checked row. A checked grade stands for all its classes:
		// the loop counts the expanded class rows after it and jumps past them, so their own
		// checked values are not read.
		List<HashMap<String, Object>> choosedItem = new ArrayList<HashMap<String, Object>>();

		for (int i = 0; i < schoolGroupDatas.size(); i++) {
			int checked = (Integer) schoolGroupDatas.get(i).get("checked");
			int id = (Integer) schoolGroupDatas.get(i).get("id");
			String name = (String) schoolGroupDatas.get(i).get("name");
			int level = (Integer) schoolGroupDatas.get(i).get("level");
			if (checked == 1) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("name", name);
				map.put("id", id);
				choosedItem.add(map);
				if (level == 1) {// 年级
					int n = 1;
					if (i+n < schoolGroupDatas.size()) {
						int level1 = (Integer) schoolGroupDatas.get(i + n).get("level");
						int parentid=(Integer) schoolGroupDatas.get(i + n).get("parentid");
						// Example: a checked grade at 0, classes at 1 and 2, a grade at 3. n goes
						// 1, 2, 3 and stops on the level-1 row; i becomes 2, and the for loop goes
						// on at 3.
						while (level < level1&& i + n < schoolGroupDatas.size()&&parentid==id) {
							n++;
							if (i + n < schoolGroupDatas.size()) {
								level1 = (Integer) schoolGroupDatas.get(i + n).get("level");
							}
						}
					    i=i+n-1;
					}
				}

			}
		}

		// The choice is passed through a static field, not the intent. REORDER_TO_FRONT brings an
		// existing SendNotice in this task to the front instead of creating a new one, and this
		// screen is not finished.
		SendNotice.chooseItem = choosedItem;


		Intent intent = new Intent();
		intent.setClass(this, SendNotice.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); 
		startActivity(intent);

	}
}
