/*
 * Shows the platform address book with a parent tab and a teacher tab, each a fragment placed in
 * framlayout1 under the tag "parent" or "teacher". onCreate picks the first fragment by the login
 * user's type. Tab clicks hide both fragments and show the chosen one, creating it on first use.
 * The search box rebuilds the active fragment's list from users whose name or mobile contains the
 * text. The top-right button collects the checked rows into the app's linkMans and brings
 * BottomMenuHomePage to the front. The top-left button and the back key bring it forward without
 * collecting anything.
 */
package com.zentalix.rock.safepus.activity.common;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zentalix.rock.safepus.abs.SuperTopTitleActivity;
import com.zentalix.rock.safepus.activity.R;
import com.zentalix.rock.safepus.adapter.bean.AdressBookAdapterBean;
import com.zentalix.rock.safepus.fragment.ParentAdressBookFragment;
import com.zentalix.rock.safepus.fragment.TeacherAdressBookFragment;
import com.zentalix.rock.utils.StringUtil;
import com.zentalix.zb.http.vo.Resp;
import com.zentalix.zb.http.vo.UserlinkInfoResp;
import com.zentalix.zb.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class SchoolGroupListActivity extends SuperTopTitleActivity {
	private Button tabParent;// 家长
	private Button tabTeacher;// 老师
	private EditText ediSearch;
	private ParentAdressBookFragment parentFragment;
	private TeacherAdressBookFragment teacherFragment;
	private FragmentManager manager;
	/**
	 * Holds the view id of the active tab button. search switches on it, so it must equal
	 * R.id.tab_teacher or R.id.tab_parent.
	 */
	private int currentTabsid; // 当前的TABSID
	private LinearLayout linTabs;
	private int userType;
	List<UserlinkInfoResp> userlist = new ArrayList<UserlinkInfoResp>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.address_book);
		super.initConfig("平台通讯录", true, "", true, "完成");
		tabParent = (Button) findViewById(R.id.tab_parent);
		tabTeacher = (Button) findViewById(R.id.tab_teacher);
		ediSearch = (EditText) findViewById(R.id.edi_search);
		linTabs = (LinearLayout) findViewById(R.id.lin_tabs);
		// Type 3 gets only the teacher fragment and the tabs are hidden. Type 2 gets only the
		// parent fragment, also without tabs. Any other type starts on the parent fragment with
		// both tabs visible.
		userType = getApp().getLoginUser().getUserType();
		// 默认显示 班级-家长
		currentTabsid = tabParent.getId();
		manager = getFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		if (userType == 3) {// 老师只有该班级的通讯录
			linTabs.setVisibility(View.GONE);
			// 只有老师页，搜索也针对老师页
			currentTabsid = tabTeacher.getId();
			teacherFragment = new TeacherAdressBookFragment();
			transaction.add(R.id.framlayout1, teacherFragment, "teacher");
		} else {
			if (userType == 2) {// 家长只有该班级老师的通讯录
				linTabs.setVisibility(View.GONE);
			}
			parentFragment = new ParentAdressBookFragment();
			transaction.add(R.id.framlayout1, parentFragment, "parent");
		}
		// Only one fragment is added here. The other is created the first time its tab is clicked.
		transaction.commit();
		initListener();
	}

	public void initListener() {
		// 家长
		tabParent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentTabsid = tabParent.getId();
				initTabBg();
				tabParent.setBackgroundResource(R.drawable.menu2_focus);
				FragmentTransaction transaction = manager.beginTransaction();
				// Hiding both before showing one leaves exactly one fragment visible.
				clearFragment(transaction);
				// A fragment is created once and then only shown again, so it keeps its list,
				// including any filtered result.
				if (parentFragment == null) {
					parentFragment = new ParentAdressBookFragment();
					transaction
							.add(R.id.framlayout1, parentFragment, "parent");
				} else {
					transaction.show(parentFragment);
				}
				transaction.commit();
			}
		});

		// 老师
		tabTeacher.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentTabsid = tabTeacher.getId();
				initTabBg();
				tabTeacher.setBackgroundResource(R.drawable.menu2_focus);
				FragmentTransaction transaction = manager.beginTransaction();
				clearFragment(transaction);
				if (teacherFragment == null) {
					teacherFragment = new TeacherAdressBookFragment();
					transaction
							.add(R.id.framlayout1, teacherFragment, "teacher");
				} else {
					transaction.show(teacherFragment);
				}
				transaction.commit();
			}
		});

		// 搜索框
		ediSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit runs search again with the whole text.
				String key = ediSearch.getText().toString();
				search(key);
			}

		});
	}

	/**
	 * Finds the fragment by the tag it was added under. An empty key clears its list and lets
	 * initView rebuild it. Otherwise the list is refilled with matches and the adapter is
	 * refreshed.
	 */
	public void search(String key) {
		switch (currentTabsid) {
		case R.id.tab_teacher:
			TeacherAdressBookFragment teacher = (TeacherAdressBookFragment) this
					.getFragmentManager().findFragmentByTag("teacher");
			if (StringUtil.isEmpty(key)) {
				teacher.getList().clear();
				teacher.initView();
			} else {
				this.serachByKey(teacher.getList(), teacher.getUserDatas(), key);
				teacher.getAdapter().notifyDataSetChanged();
			}
			break;
		case R.id.tab_parent:
			ParentAdressBookFragment parent = (ParentAdressBookFragment) this
					.getFragmentManager().findFragmentByTag("parent");
			if (StringUtil.isEmpty(key)) {
				LogUtil.info("key is empty");
				parent.getList().clear();
				parent.initView();
			} else {
				this.serachByKey(parent.getList(), parent.getUserDatas(), key);
				parent.getAdapter().notifyDataSetChanged();
			}
		default:
			break;
		}
	}

	/**
	 * Replaces the list with one flat row per match: level 0, type 1, named "name(mobile)".
	 * Matching is a case-sensitive substring test on the username or the mobile. For example, key
	 * "138" matches the mobile "13800001111". Every element of userDatas is cast to
	 * UserlinkInfoResp.
	 */
	public void serachByKey(List<AdressBookAdapterBean> list,
			List<Resp> userDatas, String key) {
		list.clear();
		UserlinkInfoResp resp;
		for (Resp tmp : userDatas) {
			resp = (UserlinkInfoResp) tmp;
			if (resp.getUsername().contains(key)
					|| resp.getMobiles().contains(key)) {
				AdressBookAdapterBean group = new AdressBookAdapterBean();
				group.setLevel(0);
				group.setRightBtnVisible(true);
				group.setType(1);
				group.setName(resp.getUsername() + "(" + resp.getMobiles() + ")");
				group.setResp(resp);
				group.setGroupName(resp.getUsername());
				group.setPhoneNumber(resp.getMobiles());
				list.add(group);
			}
		}
	}

	public void clearFragment(FragmentTransaction transaction) {
		if (parentFragment != null) {
			transaction.hide(parentFragment);
		}
		if (teacherFragment != null) {
			transaction.hide(teacherFragment);
		}
	}

	public void onListChildClick(String phoneNumber) {
	}

	/**
	 * 设置TAB图片背景为透明
	 */
	public void initTabBg() {
		tabParent.setBackgroundResource(R.drawable.transparent_shape);
		tabTeacher.setBackgroundResource(R.drawable.transparent_shape);
	}

	/**
	 * Type 1 rows hold a user and are added directly. Any other type is a group, and every type-1
	 * row below it is added, however deep, whether or not that row is checked. A user reached
	 * twice is added twice.
	 */
	public void getCheckedUser(AdressBookAdapterBean bean) {
		if (bean.getType() == 1) {
			userlist.add(bean.getResp());
		} else {
			for (AdressBookAdapterBean b : bean.getChild()) {
				if (b.getType() == 1) {
					userlist.add(b.getResp());
				} else {
					getCheckedUser(b);
				}
			}
		}
	}

	// 收集选中的联系人并返回主页
	public void chooseUser() {

		// Because setLinkMans stores this same list, clearing it also empties the selection the
		// app held from the last call.
		userlist.clear();
		if (parentFragment != null) {
			// The rows that follow a collected group deeper than it are its children, which it
			// has collected, so they are skipped up to the next row at its level or above. For
			// example, checked levels 1, 2, 1, 3 in order collect 1, skip 2, then collect 1 and
			// skip 3.
			int level = 100;
			for (AdressBookAdapterBean bean : parentFragment.getList()) {
				if (bean.getLevel() <= level) {
					level = 100;
				}
				if (bean.isChecked() && bean.getLevel() <= level) {
					level = bean.getLevel();
					getCheckedUser(bean);
				}
			}
		}
		if (teacherFragment != null) {
			// Same level-skipping pass as above, with its own reset, so the teacher rows are added
			// to userlist after the parent rows.
			int level = 100;
			for (AdressBookAdapterBean bean : teacherFragment.getList()) {
				if (bean.getLevel() <= level) {
					level = 100;
				}
				if (bean.isChecked() && bean.getLevel() <= level) {
					level = bean.getLevel();
					getCheckedUser(bean);
				}
			}
		}
		LogUtil.info("userlist.size():" + userlist.size());
		getApp().setLinkMans(userlist);

		Intent intent = new Intent();
		// Brings an existing BottomMenuHomePage forward instead of stacking a new one. This
		// activity is not finished.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.setClass(this, BottomMenuHomePage.class);
		startActivity(intent);
	}

	@Override
	public void topLeftClickHandler() {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.setClass(this, BottomMenuHomePage.class);
		startActivity(intent);
	}

	@Override
	public void topRightClickHandler() {
		chooseUser();
	}

	/**
	 * Returns true for every key, so all key presses are consumed here. Only back acts, by
	 * bringing the home page forward.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.setClass(this, BottomMenuHomePage.class);
			startActivity(intent);
		}
		return true;
	}
}
