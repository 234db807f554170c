/*
 * Builds an expandable address book of groups and users from two chained network requests.
 * initsGroupDatas fetches the groups; when that succeeds, intisStudent fetches the users; when
 * that succeeds, initView adds the top-level groups to the visible list and has initChild attach
 * child rows to each one, recursing through subgroups. The visible list is shared with the
 * adapter. onItemClick expands a group by inserting its children after it and collapses it by
 * removing the deeper rows that follow. Subclasses must set listview and proLoading before
 * initsGroupDatas runs, because init and the loading messages use them.
 */
package com.zentalix.rock.safepus.fragment;

import android.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zentalix.rock.safepus.activity.common.RockApplication;
import com.zentalix.rock.safepus.activity.common.SchoolGroupListActivity;
import com.zentalix.rock.safepus.adapter.AdressBookAdapter;
import com.zentalix.rock.safepus.adapter.bean.AdressBookAdapterBean;
import com.zentalix.rock.safepus.defindwidget.LoadingProgressBar;
import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.http.services.ReqService;
import com.zentalix.zb.http.vo.Resp;
import com.zentalix.zb.http.vo.SchoolGroupListReq;
import com.zentalix.zb.http.vo.SchoolgrouplistResp;
import com.zentalix.zb.http.vo.UserlinkInfoReq;
import com.zentalix.zb.http.vo.UserlinkInfoResp;
import com.zentalix.zb.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class AddressBookFragment extends Fragment implements AdapterView.OnItemClickListener {

	protected ListView listview;
	protected AdressBookAdapter adapter;
	protected int userType;
	private String className;
	/**
	 * For this user type the user request sends usertype 0 instead of the user's own type.
	 */
	private final int TEACHER = 2;
	private List<Resp> groupDatas = new ArrayList<Resp>();
	private List<Resp> userDatas = new ArrayList<Resp>();
	/**
	 * Rows currently shown, in display order; the adapter is built over this list, and expand or
	 * collapse edits it in place before notifying the adapter.
	 */
	private List<AdressBookAdapterBean> list = new ArrayList<AdressBookAdapterBean>();
	private OnChildItemClickListener listener;
 	protected LoadingProgressBar proLoading;
	/**
	 * Set only when the hosting activity is SchoolGroupListActivity; then every group and user row
	 * shows its right button.
	 */
	private boolean needRightBtn = false;
	
	public void init() {
		adapter = new AdressBookAdapter(getActivity(), list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		userType = RockApplication.getInstance().getLoginUser().getUserType();
		className = getActivity().getClass().getName();
		if (className.equals(SchoolGroupListActivity.class.getName())) {
			needRightBtn = true;
		}
	}

	public void initView() {
		// 加入顶层分组节点
		for (int i = 0; i < groupDatas.size(); i++) {
			SchoolgrouplistResp resp = (SchoolgrouplistResp) groupDatas.get(i);
			if (resp.getInfo_level() == 0) {
				AdressBookAdapterBean bean = new AdressBookAdapterBean();
				bean.setId(resp.getId());
				bean.setName(resp.getName());
				bean.setGroupid(resp.getParent_id());
				bean.setLevel(resp.getInfo_level());
				bean.setType(0);
				if(needRightBtn){
					bean.setRightBtnVisible(true);
				}
				list.add(bean);
			}
		}
		// Each group's children are built here but not yet shown; they enter the list only when
		// the group is expanded.
		for (AdressBookAdapterBean bean: list) {
			initChild(bean);
			LogUtil.info("size:" + bean.getChild().size());
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 初始化相应的节点数据,递归方式
	 */
	public void initChild(AdressBookAdapterBean bean) {
		// User rows get this node's level plus one and subgroup rows keep their own info_level.
		// Users are added before subgroups in the child list.
		int id = bean.getId();
		int level = bean.getLevel();
		List<AdressBookAdapterBean> list = new ArrayList<AdressBookAdapterBean>();
		// 先处理属于此节点的用户
		for (Resp res :userDatas) {
			UserlinkInfoResp resp = (UserlinkInfoResp) res;
			if (id == resp.getSchoolgroupid()) {
				AdressBookAdapterBean adapterBean = new AdressBookAdapterBean();
 				adapterBean.setLevel(level + 1);
				adapterBean.setType(1);
				adapterBean.setName(resp.getUsername()+"("+resp.getMobiles()+")");
				adapterBean.setResp(resp);
				adapterBean.setGroupName(bean.getName());
				// mobiles can hold several numbers separated by '|', and only the first one is
				// kept as the phone number; for example "a|b" gives "a".
				adapterBean.setPhoneNumber(resp.getMobiles().split("\\|")[0]);
				adapterBean.setGroupid(resp.getSchoolgroupid());
				if(needRightBtn){
					adapterBean.setRightBtnVisible(true);
				}
				list.add(adapterBean);
			}
		}
		// 后处理其子节点
		for (Resp res : groupDatas) {
			SchoolgrouplistResp resp = (SchoolgrouplistResp) res;
			// The child group must also have a strictly deeper info_level than this node, which
			// stops the recursion from revisiting a group at the same or a shallower level.
			if (id == resp.getParent_id() && level < resp.getInfo_level()) {
				AdressBookAdapterBean adapterBean = new AdressBookAdapterBean();
				adapterBean.setLevel(resp.getInfo_level());
				adapterBean.setType(0);
				adapterBean.setName(resp.getName());
				adapterBean.setId(resp.getId());
				adapterBean.setGroupid(resp.getParent_id());
				if(needRightBtn){
					adapterBean.setRightBtnVisible(true);
				}
				initChild(adapterBean);// 递归找出child
				// A subgroup with no users and no non-empty subgroups below it is left out, so
				// empty branches never appear.
				if (adapterBean.getChild().size() > 0) {
					list.add(adapterBean);
				}
			}
		}
		bean.setChild(list);
	}

	/**
	 * 从网络获取分组数据,成功后再获取用户数据
	 */
	public void initsGroupDatas(final int userType) {
		// init runs first so that the adapter and click listener exist before any data arrives.
		init();
		proLoading.setText("正在获取数据，请稍后...");
		proLoading.show();
		SchoolGroupListReq vo = new SchoolGroupListReq();
		vo.setUsername(RockApplication.getInstance().getLoginUser().getUsername());
		vo.setPassword(RockApplication.getInstance().getLoginUser().getPassword());
		vo.setAccessUrl(RockApplication.getInstance().getBaseinfo().getMobileUrl());
		vo.setSchoolid("");
		ReqService service = new ReqService(vo, HttpCmd.schoolgrouplist.getValue(), getActivity(), null);
		service.setOnCallBackListener(new ReqService.CallBackListener() {
			
			@Override
			public void onSuccessCallBack(Vector<Resp> datas) {
				// The user request starts only after the groups have arrived, so initView always
				// sees both lists.
				groupDatas = datas;
				intisStudent("", userType);
			}
			
			@Override
			public void onFailCallBack() {
				super.onFailCallBack();
				proLoading.setText("未加载到数据");
				proLoading.dismissPro();
			}
		});
	}

	public void intisStudent(String key, int userType) {
		UserlinkInfoReq vo = new UserlinkInfoReq();
		vo.setUsername(RockApplication.getInstance().getLoginUser().getUsername());
		vo.setPassword(RockApplication.getInstance().getLoginUser().getPassword());
		vo.setAccessUrl(RockApplication.getInstance().getBaseinfo().getMobileUrl());
		if (userType == TEACHER)
			vo.setUsertype(0);
		else
			vo.setUsertype(userType);
		vo.setSchoolgroupid(-1);
		vo.setKey(key);
		vo.setPageno(1);
		vo.setPagesize(0);
		ReqService service = new ReqService(vo, HttpCmd.userlinkinfo.getValue(), getActivity(), null);
		service.setOnCallBackListener(new ReqService.CallBackListener() {
			
			@Override
			public void onSuccessCallBack(Vector<Resp> datas) {
				// The loading bar is hidden before the rows are built.
				proLoading.dismiss();
				userDatas = datas;
				initView();
			}
			
			@Override
			public void onFailCallBack() {
				super.onFailCallBack();
				proLoading.setText("未加载到数据");
				proLoading.dismissPro();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

		// position is an index into the flat visible list, which includes any rows from expanded
		// groups.
		AdressBookAdapterBean bean = list.get(position);
		int type = bean.getType();
		boolean expand = bean.isExpand();
		int level = bean.getLevel();
		//用户条目点击
		if (type == 1) {
			UserlinkInfoResp resp = bean.getResp();
			if (listener != null) {
				listener.onChildItemClick(resp);
			}
		}else{//如果是分组，展开或收缩节点
			if (expand == false) {
				bean.setExpand(true);
				list.set(position, bean);
				// Children take the group's checked state when they are shown.
				for (int i = 0; i < list.get(position).getChild().size(); i++) {
					list.get(position).getChild().get(i).setChecked(bean.isChecked());
				}
				// Children are inserted directly after the group; for example, a group at position
				// 2 with three children fills positions 3 to 5.
				list.addAll(position + 1, list.get(position).getChild());
			} else {
				bean.setExpand(false);
				list.set(position, bean);
				if (position + 1 < list.size()) {
					// Removes each following row that is deeper than the clicked group, including
					// rows from expanded subgroups, and clears their expand flag so they reopen
					// collapsed. It stops at the first row at the same or a shallower level, or at
					// the end of the list.
					while (level < list.get(position + 1).getLevel()) {
						list.remove(position + 1).setExpand(false);
						if ( position+1 >= list.size()) {
							break;
						}
					}
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	public List<Resp> getGroupDatas() {
		return groupDatas;
	}

	public List<Resp> getUserDatas() {
		return userDatas;
	}

	public AdressBookAdapter getAdapter() {
		return adapter;
	}

	public List<AdressBookAdapterBean> getList() {
		return list;
	}

	public void setOnChildItemClickListener(OnChildItemClickListener listener) {
		this.listener = listener;
	}

	public void setList(List<AdressBookAdapterBean> list) {
		this.list = list;
	}

	/**
	 * Implemented by the host to receive the user entry behind a clicked user row.
	 */
	public interface OnChildItemClickListener {
		void onChildItemClick(UserlinkInfoResp resp);
	}
	

}
