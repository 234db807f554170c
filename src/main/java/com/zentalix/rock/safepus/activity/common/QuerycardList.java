/*
 * Hosts two list fragments in one frame and switches between them with two tab buttons. The
 * all-records fragment is added in onCreate, while the not-to-school fragment is created and added
 * on the first click of its tab and only shown or hidden after that. The top-right button is
 * visible only while the second tab is active. It opens a drop-down of four time ranges, and
 * picking one resets that fragment's list and reloads it from page 1 with the chosen range.
 */
package com.zentalix.rock.safepus.activity.common;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zentalix.rock.safepus.abs.SuperTopTitleActivity;
import com.zentalix.rock.safepus.activity.R;
import com.zentalix.rock.safepus.fragment.AllCardListFragment;
import com.zentalix.rock.safepus.fragment.NotToSchoolCardListFragment;
import com.zentalix.zb.util.ListViewUtil;

/**
 * @des 打卡单Activity
 *
 */
public class QuerycardList extends SuperTopTitleActivity {

	private Button													tabAll;
	private Button													tabNotToSchool;
	private FragmentManager									mamager;
	private AllCardListFragment							allFragment;
	private NotToSchoolCardListFragment	notToSchoolCardListFragment;
	private ListView												listTimeSetting;
	private PopupWindow		popwindow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_querycard_list_page);
		super.initConfig("打卡信息", false, "", true, "查询");
		// Hidden at start because the all-records tab is shown first; the second tab's listener
		// makes it visible.
		top_right.setVisibility(View.GONE);

		allFragment = new AllCardListFragment();
		mamager = this.getFragmentManager();
		FragmentTransaction transaction = mamager.beginTransaction();
		transaction.add(R.id.framelayout1, allFragment);
		transaction.commit();
		initView();
	}

	/**
	 * 未来校生设置查询时间
	 */
	public void initPop() {
		// Runs only on the first top-right click; later clicks toggle this same window in
		// topRightClickHandler.
		View view = View.inflate(this, R.layout.pop_card_time_setting, null);
		listTimeSetting = (ListView) view.findViewById(R.id.list_pop_time_setting);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.array_adapter);
		adapter.add("今天上午");
		adapter.add("今天下午");
		adapter.add("昨天");
		adapter.add("一周以内");
		listTimeSetting.setAdapter(adapter);
		listTimeSetting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				progressBar.setVisibility(View.VISIBLE);
				// The clicked position, 0 to 3, is passed as the time type in the order the four
				// entries are added above, so reordering them changes what each position means.
				// The fragment is non-null here because the button that opens this list becomes
				// visible only after its tab has created it.
				notToSchoolCardListFragment.setTimetype(position);
				notToSchoolCardListFragment.getList().clear();
				notToSchoolCardListFragment.initDatas(1);
				popwindow.dismiss();
			}
		});
		// Width is twice the top-right button's width, and height comes from ListViewUtil
		// measuring the filled list.
		popwindow = new PopupWindow(view, super.top_right.getWidth() * 2, ListViewUtil.getListViewHeight(listTimeSetting));
		popwindow.setFocusable(true);
		popwindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_square));
		popwindow.setOutsideTouchable(true);
		popwindow.showAsDropDown(super.top_right);
	}

	public void initView() {
		tabAll = (Button) super.findViewById(R.id.tab1);
		tabNotToSchool = (Button) super.findViewById(R.id.tab4);
		initListener();
	}

	public void initListener() {
		tabAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				top_right.setVisibility(View.GONE);
				initTabBg();
				tabAll.setBackgroundResource(R.drawable.menu2_focus);
				FragmentTransaction transaction = mamager.beginTransaction();
				// Hiding every existing fragment before showing one keeps exactly one visible in
				// the shared frame.
				hideFragment(transaction);
				transaction.show(allFragment);
				transaction.commit();
			}
		});
		tabNotToSchool.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				top_right.setVisibility(View.VISIBLE);
				initTabBg();
				tabNotToSchool.setBackgroundResource(R.drawable.menu2_focus);
				FragmentTransaction transaction = mamager.beginTransaction();
				hideFragment(transaction);
				// The first click adds the fragment, which is visible once added, and later clicks
				// only show it again.
				if (notToSchoolCardListFragment == null) {
					notToSchoolCardListFragment = new NotToSchoolCardListFragment();
					transaction.add(R.id.framelayout1, notToSchoolCardListFragment);
				} else
					transaction.show(notToSchoolCardListFragment);
				transaction.commit();
			}
		});
	}

	/**
	 * 初始化tab页背景
	 */
	public void initTabBg() {
		tabAll.setBackgroundResource(R.drawable.transparent_shape);
		tabNotToSchool.setBackgroundResource(R.drawable.transparent_shape);
	}

	/**
	 * 隐藏fragment
	 * 
	 * @param transaction
	 */
	public void hideFragment(FragmentTransaction transaction) {
		if (allFragment != null) {
			transaction.hide(allFragment);
		}
		if (notToSchoolCardListFragment != null) {
			transaction.hide(notToSchoolCardListFragment);
		}
	}

	@Override
	public void topLeftClickHandler() {

	}

	@Override
	public void topRightClickHandler() {
		// The first click builds and shows the popup, and later clicks hide it if it is showing or
		// show it again under the same button.
		if (popwindow == null) {
			initPop();
		} else {
			if (popwindow.isShowing())
				popwindow.dismiss();
			else
				popwindow.showAsDropDown(super.top_right);
		}
	}
}
