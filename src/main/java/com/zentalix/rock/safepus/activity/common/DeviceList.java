/*
 * Shows the login user's video devices as a collapsible tree of groups and devices in a ListView.
 * Loading is a chain where each request is started from the previous one's callback: onCreate
 * calls schoolauthority, whose handler stores the user's roles and calls initDatas; its success
 * callback keeps the devices and calls initsGroupDatas, whose callback keeps the groups, queues
 * the media server download and calls initView. initView fills the shared list of rows, and
 * expandGroup and the item click listener then insert and remove rows in that same list before the
 * adapter is told to redraw. Tapping a device opens the player only when the stored video role is
 * "1".
 */
package com.zentalix.rock.safepus.activity.common;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zentalix.rock.safepus.abs.SuperTopTitleActivity;
import com.zentalix.rock.safepus.activity.R;
import com.zentalix.rock.safepus.adapter.DeviceAdapter;
import com.zentalix.rock.safepus.adapter.bean.DeviceAdapterBean;
import com.zentalix.rock.safepus.common.sqllite.CacheHelper;
import com.zentalix.rock.safepus.defindwidget.LoadingProgressBar;
import com.zentalix.rock.safepus.vo.User;
import com.zentalix.rock.utils.StringUtil;
import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.defaulted.msghandler.MessageHandler;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.http.services.ReqService;
import com.zentalix.zb.http.services.Task;
import com.zentalix.zb.http.services.Task2;
import com.zentalix.zb.http.vo.DevicelistReq;
import com.zentalix.zb.http.vo.DevicelistResp;
import com.zentalix.zb.http.vo.MediaServerlistReq;
import com.zentalix.zb.http.vo.MediaServerlistResp;
import com.zentalix.zb.http.vo.Resp;
import com.zentalix.zb.http.vo.SchoolGroupListReq;
import com.zentalix.zb.http.vo.SchoolauthorityReq;
import com.zentalix.zb.http.vo.SchoolgrouplistResp;
import com.zentalix.zb.util.IntentUtil;
import com.zentalix.zb.util.MediaServerUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/*
***********************************************************
 * 模块名称：视频监控主页
 * 功能描述：视频监控主页
***********************************************************
*/
public class DeviceList extends SuperTopTitleActivity {
	
	private ListView listView; //分组列表
	private DeviceAdapter adapter;
	private LoadingProgressBar loadPro;
	
	//视频设备列表
	private List<Resp> deviceDatas = new ArrayList<Resp>();
	
	//视频分组列表
	private List<Resp> groupDatas = new ArrayList<Resp>();
	
	//有子节点的数据
	private List<String> haveDatesGroup = new ArrayList<String>();
	String rest = "";
	/**
	 * Rows in display order, built by initView and edited in place by expandGroup and the click
	 * listener. Row positions from the ListView are used directly as indexes into it.
	 */
	private List<DeviceAdapterBean> list=new ArrayList<DeviceAdapterBean>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_page);
		listView=(ListView)findViewById(R.id.device_list);
		loadPro = (LoadingProgressBar) findViewById(R.id.loadingProgressBar1);
		// The bar stays up through the whole request chain. It is dismissed in the group callback,
		// or left showing a message when no devices or rows arrive.
		loadPro.show();
		super.initConfig(getString(R.string.video_top_title), false, "", false, "");
		// Starts the chain, so the video role is stored before any row can be tapped.
		this.schoolauthority();
	}
	/**
	 * 初始化视图
	 */
	public void initView(){
		//构架数据
		for(Resp vo : this.deviceDatas){
			// Devices with an empty groupid become level-0 device rows at once. Any other device
			// only records its group id, and its row is made later when that group is expanded.
			DevicelistResp dto = (DevicelistResp) vo;
			if(StringUtil.isEmpty(dto.getGroupid())){
				DeviceAdapterBean adapterDto = new DeviceAdapterBean();
				adapterDto.setName(dto.getName());
				adapterDto.setLevel(0);
				adapterDto.setType(1);
				adapterDto.setIsonline(dto.getIsonline());
				adapterDto.setResp(dto);
				list.add(adapterDto);
			}else{
				if(!this.haveDatesGroup.contains(dto.getGroupid())){
					this.haveDatesGroup.add(dto.getGroupid());
				}
			}
		}
		// Only groups with info_level 0 get a row here. They are appended after the ungrouped
		// devices, so those devices always come first.
		for(int j = 0; j < groupDatas.size(); j++){
			SchoolgrouplistResp vo = (SchoolgrouplistResp) groupDatas.get(j);
			if(vo.getInfo_level() == 0){
				DeviceAdapterBean adapterDto = new DeviceAdapterBean();
				adapterDto.setId(vo.getId());
				adapterDto.setName(vo.getName());
				adapterDto.setGroupid(vo.getParent_id());
				adapterDto.setLevel(vo.getInfo_level());
				list.add(adapterDto);
			}
			// A group that has data marks its parent too, and so on up to the top, whatever the
			// order of groupDatas.
			if(haveDatesGroup.contains(Integer.toString(vo.getId()))){
				int pid = vo.getParent_id();
				// Example: group 5 (parent 2) holds a device and group 2 has parent 0. "2" is
				// added and pid becomes 0, then "0" is added. No group has id 0, so pid stays 0
				// and the loop stops because "0" is now present. The loop also stops at the first
				// ancestor that is already marked.
				while(!haveDatesGroup.contains(Integer.toString(pid))){
					haveDatesGroup.add(Integer.toString(pid));
					for(Resp r : groupDatas){
						if(((SchoolgrouplistResp) r).getId() == pid){
							pid = ((SchoolgrouplistResp) r).getParent_id();
							break;
						}
					}
				}
			}
		}
		
		// Opens the first row so the top of the tree is shown on load, if it is a group.
		if (list.size() > 0 && list.get(0).getType() == 0) {
			DeviceAdapterBean  vo = list.get(0);
			this.expandGroup(0, vo);
		}
		// The adapter is created after the first expansion, so the initial child rows are
		// included.
		adapter=new DeviceAdapter(this,list);
		listView.setAdapter(adapter);

		// The listener is attached only once the adapter exists, because each click ends with
		// adapter.notifyDataSetChanged.
		initListener();
	}
	
	/**
	 * Asks for the user's devices, sending the username as both opcode and username. A non-empty
	 * reply replaces deviceDatas and starts the group request. An empty reply leaves a no-device
	 * message on the bar, and no group request is made.
	 */
	public void initDatas() {
		DevicelistReq vo = new DevicelistReq();
		vo.setOpcode(this.getApp().getLoginUser().getUsername());
		vo.setUsername(this.getApp().getLoginUser().getUsername());
		vo.setPassword(this.getApp().getLoginUser().getPassword());
		vo.setAccessUrl(this.getApp().getBaseinfo().getMobileUrl());
		
		ReqService rs = new ReqService(vo,HttpCmd.devicelist.getValue(),this,null);
		rs.setOnCallBackListener(new ReqService.CallBackListener() {
			@Override
			public void onSuccessCallBack(Vector<Resp> data) {
				if (data.size()>0) {
					deviceDatas=data;
					initsGroupDatas();
				} else {
					loadPro.setText("该账号下还未添加设备！");
					loadPro.dismissPro();
				}
			}
		});
	}
	/**
	 * Downloads the media server list only when CacheHelper holds no MediaServerlistResp entries.
	 * The task goes on the HttpServices queue, so the tree is built without waiting for it.
	 */
	private void inituserMediaServer() {
		// 如果不存在缓存数据则下载流媒体列表并缓存
		if (CacheHelper.getInstance(this).getCacheCounter(MediaServerlistResp.class) == 0) {
			// 下载缓存数据
			Task2 task = new Task2();
			task.setCmd(HttpCmd.mediaserverList.getValue());

			MediaServerlistReq vo = new MediaServerlistReq();
			vo.setUsername(this.getApp().getLoginUser().getUsername());
			vo.setPassword(this.getApp().getLoginUser().getPassword());
			vo.setAccount(this.getApp().getLoginUser().getUsername());
			vo.setAccessUrl(this.getApp().getBaseinfo().getMobileUrl());
			vo.setUsetype(this.getString(R.string.default_app_id));
			task.setReqVo(vo);
			task.setHttpClient(HttpClient.getInstance());
			task.setTaskResponse(new Task2.TaskResponse() {

				@Override
				public void taskExecuted(Task2 task, int respStatue) {
					// Only status 200 fills the cache: duplicates are removed and each remaining
					// entry is inserted one by one. Any other status leaves the cache empty, so
					// the next load tries again.
					if (respStatue == 200) {
						// 去掉重复流媒体地址
						Vector<MediaServerlistResp> mediaServerlists = MediaServerUtil
								.removeDuplicate(task.getDatas());
						// 缓存流媒体
						for (Iterator<MediaServerlistResp> iterator = mediaServerlists.iterator(); iterator
								.hasNext();) {
							MediaServerlistResp mediaServerlistResp = iterator.next();
							CacheHelper.getInstance(DeviceList.this).insertCache(mediaServerlistResp);
						}
					} else {
						DeviceList.this.showToolTipText("加载流媒体失败");
					}
				}
			});
			HttpServices.getInstance().tasksQueues.put(task);
		}
	}
	
	/**
	 * Asks for all groups, with an empty schoolid. Its callback is the only caller of initView.
	 */
	public void initsGroupDatas(){
		SchoolGroupListReq vo = new SchoolGroupListReq();
		vo.setUsername(this.getApp().getLoginUser().getUsername());
		vo.setPassword(this.getApp().getLoginUser().getPassword());
		vo.setAccessUrl(this.getApp().getBaseinfo().getMobileUrl());
		vo.setSchoolid("");
		ReqService rs = new ReqService(vo, HttpCmd.schoolgrouplist.getValue(), this, null);
		rs.setOnCallBackListener(new ReqService.CallBackListener() {

			@Override
			public void onSuccessCallBack(Vector<Resp> data) {
				// With no groups the devices that have no group are still shown; only when there is
				// no row either is nothing loaded. The media server download is queued before the
				// list is built and runs separately from it.
				groupDatas = data;
				inituserMediaServer();
				initView();
				if(data.size() > 0 || list.size() > 0){
					loadPro.dismiss();
				}else{
					loadPro.setText("未加载到数据！");
					loadPro.dismissPro();
				}
			}
		});
	}
	
	public void initListener(){
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int pos,
					long id) {
				// Reads the row's state before the branches change it. The expand flag decides
				// between collapse and expand, and the level bounds the collapse.
				DeviceAdapterBean adapterDto = list.get(pos);
				int tp = adapterDto.getType();
				boolean isExpand = adapterDto.isExpand();
				int level = adapterDto.getLevel();
				// Type 1 rows are devices. The video role was stored
				// by schoolauthority before any list was loaded.
				if(tp == 1){
					if(DeviceList.this.getApp().getLoginUser().getRolevideo().equals("1")){
						DeviceAdapterBean  device = list.get(pos);
						DevicelistResp vo = device.getResp();
						Bundle b = new Bundle();
						b.putString("groupname", adapterDto.getGroupName());
						b.putSerializable("resp", vo);
						IntentUtil.switchIntent(DeviceList.this, NewEnadlePtzAndPlayDevice.class,b);
					}else{
						showToolTipText("您还未开通看视频业务！");
					}
				}else{
					
					if(isExpand){
						adapterDto.setExpand(false);
						list.set(pos, adapterDto);
						// 收起时移除所有更深层级的子项
						int lvs = pos + 1 < list.size() ? list.get(pos+1).getLevel() : level;
						while(level < lvs){
							list.remove(pos+1);
							if(pos+1 < list.size()){
								lvs = list.get(pos+1).getLevel();
							}else{
								break;
							}
						}
					}else{
						expandGroup(pos, adapterDto);
					}
				}
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * 展开分组
	 */
	public void expandGroup(int pos, DeviceAdapterBean adapterDto){
		// Marks the row expanded and inserts its children under pos. First come devices whose
		// groupid matches this row's id, placed at pos+1, pos+2, and so on, at level+1. Then come
		// subgroups that are in haveDatesGroup, each at its own info_level. ind is reset for every
		// subgroup, so each one is inserted at pos+1. Example: devices D1, D2 and subgroups G1, G2
		// end up in the order G2, G1, D1, D2.
		int ind = 1;
		int id = adapterDto.getId();
		String groupName = adapterDto.getName();
		adapterDto.setExpand(true);
		int level = adapterDto.getLevel();
		list.set(pos, adapterDto);
		for(int i = 0 ; i < this.deviceDatas.size(); i++){
			DevicelistResp vo = (DevicelistResp) this.deviceDatas.get(i);
			if(StringUtil.isNotEmpty(vo.getGroupid())){
				// A groupid that is not numeric makes Integer.parseInt throw a
				// NumberFormatException here.
				if(id == Integer.parseInt(vo.getGroupid())){
					DeviceAdapterBean a_dto_sub = new DeviceAdapterBean();
					a_dto_sub.setLevel(level+1);
					a_dto_sub.setType(1);
					a_dto_sub.setName(vo.getName());
					a_dto_sub.setResp(vo);
					a_dto_sub.setIsonline(vo.getIsonline());
					// The click listener passes this group name to the player. Ungrouped top-level
					// devices never have one set.
					a_dto_sub.setGroupName(groupName);
					list.add(pos + ind++, a_dto_sub);
				}
			}
		}
		for(int j = 0; j < groupDatas.size(); j++){
			SchoolgrouplistResp vo = (SchoolgrouplistResp) groupDatas.get(j);
			ind = 1;
			if(id == vo.getParent_id() 
					&& haveDatesGroup.contains(Integer.toString(vo.getId()))){
				DeviceAdapterBean subGroup = new DeviceAdapterBean();
				subGroup.setLevel(vo.getInfo_level());
				subGroup.setType(0);
				subGroup.setName(vo.getName());
				subGroup.setId(vo.getId());
				list.add(pos+ind, subGroup);
			}
		}
	}
	
	@Override
	public void topLeftClickHandler() {
		super.finish();
	}

	@Override
	public void topRightClickHandler() {
		
	}

	/**
	 * Queues the role request. Its handler always stores three roles on the login user and then
	 * calls initDatas, whatever the status. On a non-200 HTTP or XML status, or with fewer than
	 * three values, every role stays "0". Device taps then show the not-subscribed tooltip.
	 */
	public void schoolauthority() {
		MessageHandler messageHandler = new MessageHandler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String rolevideo = "0";
				String rolenotify = "0";
				String rolePublishNotify = "0";
				// 判断是否连接成功和成功连接后的返回状态
				switch (this.getHttpRespStatus()) {
				case 200:
					switch (this.getXmlRespStatus()) {
					case 200:
						// 解析成功
						// 视频
						// 通知
						// 发布通知
						if (this.getMessage().size() >= 3) {
							rolevideo = this.getMessage().get(0);
							rolenotify = this.getMessage().get(1);
							rolePublishNotify = this.getMessage().get(2);
						}
						break;
					default:
						// 解析失败
						DeviceList.this.handleXmlNot200(this.getXmlRespStatus());
						break;
					}
					break;
				default:
					// 连接失败
					DeviceList.this.handleHttpNot200(this.getHttpRespStatus());
					break;
				}

				User user = DeviceList.this.getApp().getLoginUser();
				user.setRolevideo(rolevideo);
				user.setRolenotify(rolenotify);
				user.setRolePublishNotify(rolePublishNotify);
				DeviceList.this.getApp().setLoginUser(user);

				DeviceList.this.initDatas();
			}
		};
		Task task = new Task();
		task.setCmd(HttpCmd.schoolauthority.getValue());
		SchoolauthorityReq vo = new SchoolauthorityReq();
		vo.setAccessUrl(this.getApp().getBaseinfo().getMobileUrl());
		vo.setUsername(this.getApp().getLoginUser().getUsername());
		vo.setPassword(this.getApp().getLoginUser().getPassword());
		task.setReqVo(vo);
		task.setHttpClient(HttpClient.getInstance());
		task.setHandler(messageHandler);
		HttpServices.getInstance().tasksQueues.put(task);
	}
}
