/*
 * Runs at app start: it shows the school picture layout, fetches base info from the server and,
 * once that reply arrives whatever its status, logs in again with the most recently used account
 * from the local USERLOGIN table. Users of type 3 log in with a device id and others with username
 * and password; a missing account or any login failure leads to LoginActivity. After a successful
 * login it fetches school info and, if an entry is showable, hands over to initImg; otherwise, or
 * when no pictures are in the flipper, it goes to BottomMenuHomePage. The username, password and
 * userType fields carry the stored account from the base-info handler into the login methods and
 * their callbacks.
 */
package com.zentalix.rock.safepus.activity.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.zentalix.rock.safepus.abs.SupserSchoolInfo;
import com.zentalix.rock.safepus.activity.R;
import com.zentalix.rock.safepus.common.sqllite.AppidDBUtil;
import com.zentalix.rock.safepus.common.sqllite.DBUtil;
import com.zentalix.rock.safepus.vo.User;
import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.defaulted.msghandler.MessageHandler;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.http.services.ReqService;
import com.zentalix.zb.http.services.Task;
import com.zentalix.zb.http.vo.GetbaseinfoReq;
import com.zentalix.zb.http.vo.GetbaseinfoResp;
import com.zentalix.zb.http.vo.ImeiloginReq;
import com.zentalix.zb.http.vo.ImeiloginResp;
import com.zentalix.zb.http.vo.LoginReq;
import com.zentalix.zb.http.vo.LoginResp;
import com.zentalix.zb.http.vo.Resp;
import com.zentalix.zb.http.vo.ShowschoolinfoReq;
import com.zentalix.zb.http.vo.ShowschoolinfoResp;
import com.zentalix.zb.util.IntentUtil;
import com.zentalix.zb.util.MapUtil;
import com.zentalix.zb.util.PhoneUtil;
import com.zentalix.zb.util.UUIDUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * <p>这个Activity表示程序的入口，欢迎界面，或叫启动页面。
 */
public class WellcomActivity extends SupserSchoolInfo{

    private ImageView imgDel;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getApp().startApplication();
        initView();
    }

    /**
     * 初始化信息 
     */
    public void initView() {
    	setContentView(R.layout.show_school_picture);
        fliSchoolImg = (ViewFlipper)findViewById(R.id.fli_school_image);
        gestureDetector = new GestureDetector(this);
        imgDel = (ImageView)findViewById(R.id.img_del);
        // The delete button stays hidden until imgloaded finds at least one picture in the
        // flipper.
        imgDel.setVisibility(View.GONE);
        this.init(IMG_DRAWANLE); 
        initBaseInfo();
        initListener();
    }
    
    /**
     * 获取服务器基础信息，然后用上次登录的用户自动登录
     */
    public void initBaseInfo(){
    	MessageHandler messageHandler=new MessageHandler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				// Only a 200/200 reply with at least one item is saved. Every other outcome falls
				// through without returning, so the automatic login below runs on every reply.
				switch (getHttpRespStatus()) {
				case 200:

					switch (getXmlRespStatus()) {
					case 200:

						if(getDatas().size()>=1){
							GetbaseinfoResp baseinfo=(GetbaseinfoResp) getDatas().get(0);
							GetbaseinfoReq req=(GetbaseinfoReq) getRequest().getReqVo();
							// The returned baseinfo is stamped with the systemid that was sent,
							// read back from the task's request, before UpdateOrCreatBaseinfoResp
							// stores it.
							baseinfo.setAppid(req.getSystemid());
							AppidDBUtil.getInstance(WellcomActivity.this).UpdateOrCreatBaseinfoResp(baseinfo);
						}
						
						break;
					default:
						break;
					}
					break;
				default:
					break;
				}
				
				// ORDER BY lastTime DESC puts the most recent login first, so index 0 is the
				// account to reuse.
				List<Map<String, Object>> dbLoginedUserList = DBUtil.bopDB(
						WellcomActivity.this).query(
						"SELECT * FROM USERLOGIN ORDER BY lastTime DESC ", null);
				
				if (dbLoginedUserList.size() >= 1) {
					Map<String, Object> map = dbLoginedUserList.get(0);// 取最近一次登录用户的数据
					username = MapUtil.getString(map, "ACCOUNT");
					password = MapUtil
							.getString(map, "PASSWORD");
					userType = MapUtil.getInt(map, "userType");
					// userType 3 selects the device-id login; every other value uses the
					// username/password login.
					if (userType == 3) {
						loginWithImei();
					} else {
						loginWithNomal();
					}
				} else {
					// With no stored account, the user has to log in by hand.
					IntentUtil.switchIntent(WellcomActivity.this,
							LoginActivity.class);
				}
				
				
			}
    		
    	};
    	
    	// The systemid sent is the appid saved by an earlier reply's handler.
    	GetbaseinfoResp lastbaseinfo = AppidDBUtil.getInstance(this)
				.getLastTimeBaseinfoResp();
    	
    	Task task = new Task();
		task.setTimeout(10000);
		task.setCmd(HttpCmd.getbaseinfo.getValue());
		GetbaseinfoReq vo = new GetbaseinfoReq();
		vo.setSystemid(lastbaseinfo.getAppid());
		vo.setAccessUrl(getString(R.string.app_interface_url));
		task.setReqVo(vo);
		task.setHttpClient(HttpClient.getInstance());
		task.setHandler(messageHandler);
		HttpServices.getInstance().execTaskByOneThread(task);
    }

    
    /**
     * 初始化按钮监听
     */
    public void initListener(){
        //删除按钮监听 
        imgDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the delete image skips the remaining pictures and opens the home page.
				IntentUtil.switchIntent(WellcomActivity.this,BottomMenuHomePage.class); 
			}
		});
    }

    
    @Override
    public void topLeftClickHandler() {
    }

    @Override
    public void topRightClickHandler() {
    }

    
    /**
     * Filled from the newest USERLOGIN row before either login method runs; both methods read
     * these fields, including inside their callbacks.
     */
    private String username;

	private String password;

	private int userType;


	/**
	 * Logs in with the stored username and password. On success it builds a User from them plus
	 * the server's usertype and sessionid, sets it as the login user and runs shcoolImg. An empty
	 * success reply, a non-200 XML status or a failure all lead to LoginActivity.
	 */
	private void loginWithNomal() {
		LoginReq  vo = new LoginReq();
		vo.setAccessUrl(RockApplication.getInstance().getBaseinfo().getMobileUrl());
		vo.setUsername(username);
		vo.setPassword(password);
		ReqService service = new ReqService(vo, HttpCmd.login.getValue(),this, null);
		service.setOnCallBackListener(new ReqService.CallBackListener() {
			@Override
			public void onSuccessCallBack(Vector<Resp> datas) {
				if (datas.size() > 0) {
					LoginResp resp = (LoginResp) datas.get(0);
					User user = new User();
					user.setPassword(password);
					user.setUsername(username);
					user.setUserType(resp.getUsertype());
					user.setSessionid(resp.getSessionid());
							RockApplication.getInstance().setLoginUser(user);
					
					WellcomActivity.this.shcoolImg();
					return;
				}
				IntentUtil.switchIntent(WellcomActivity.this,
						LoginActivity.class);
			}

			@Override
			public void notXml200Callback(Vector<Resp> datas, android.content.Context context,
					ProgressDialog progressDialog, int xmlRespStatus) {
				IntentUtil.switchIntent(WellcomActivity.this,
						LoginActivity.class);
			}

			@Override
			public void onFailCallBack() {
				IntentUtil.switchIntent(WellcomActivity.this,
						LoginActivity.class);
			}
		});

	}

	private void loginWithImei() {
		// When the phone gives no id (null or empty), a UUID kept under IMSI_NUMBER in
		// SETTING_Infos is used instead. It is generated and committed only once, so later
		// launches send the same id.
		String imei = PhoneUtil.getPhoneImsiWillNull(this);
		if (null == imei || imei.equals("")) {
			SharedPreferences settings = getSharedPreferences("SETTING_Infos",Context.MODE_PRIVATE);
			String setuuid = settings.getString("IMSI_NUMBER", "");
			if (null == setuuid || setuuid.equals("")) {
				setuuid = UUIDUtil.uuid_Format();
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("IMSI_NUMBER", setuuid).commit();
			}
			imei = setuuid;
		}

		ImeiloginReq vo = new ImeiloginReq();
		vo.setAccessUrl(RockApplication.getInstance().getBaseinfo().getMobileUrl());
		vo.setAccount(username);
		vo.setPassword(password);
		vo.setImei(imei);
		ReqService service = new ReqService(vo,HttpCmd.imeilogin.getValue(), this, null);
		service.setOnCallBackListener(new ReqService.CallBackListener() {
			@Override
			public void onSuccessCallBack(Vector<Resp> datas) {

				// The User is built before the size check, but it is set as the login user only
				// when the reply has an item; otherwise LoginActivity opens.
				User user = new User();
				user.setPassword(password);
				user.setUsername(username);
				if (datas.size() > 0) {
					ImeiloginResp loginResp = (ImeiloginResp) datas.get(0);
					user.setUserType(loginResp.getUsertype());
					user.setSessionid(loginResp.getSessionid());
					RockApplication.getInstance().setLoginUser(user);
					WellcomActivity.this.shcoolImg();
					return;
				}
				IntentUtil.switchIntent(WellcomActivity.this,
						LoginActivity.class);
			}

			@Override
			public void notXml200Callback(Vector<Resp> datas, android.content.Context context,
					ProgressDialog progressDialog, int xmlRespStatus) {
				IntentUtil.switchIntent(WellcomActivity.this,
						LoginActivity.class);
			}

			@Override
			public void onFailCallBack() {
				IntentUtil.switchIntent(WellcomActivity.this,
						LoginActivity.class);

			}
		});
	}
    
    /**
     * 获取学校介绍图片
     */
	public void shcoolImg(){
    	// Reads getLoginUser, which both login methods set before calling this.
    	ShowschoolinfoReq vo = new ShowschoolinfoReq();
		vo.setAccessUrl(getApp().getBaseinfo().getMobileUrl());
		vo.setUsername(getApp().getLoginUser().getUsername());
		vo.setPassword(getApp().getLoginUser().getPassword());
		ReqService service = new ReqService(vo,HttpCmd.showschoolinfo.getValue(),this, progressDialog);
		service.setOnCallBackListener(new ReqService.CallBackListener() {
			
			@Override
			public void onSuccessCallBack(Vector<Resp> datas) {
				// Takes the first entry whose showable equals 1 and stops; if none matches, resp
				// keeps its previous value. A non-null resp leads to initImg, otherwise the home
				// page opens directly.
				Iterator<Resp> iterator = datas.iterator();
				while (iterator.hasNext()) {
					ShowschoolinfoResp r = (ShowschoolinfoResp) iterator.next();
					if (r.getShowable() == 1) {
						resp = r;
						break;
					}
				}
				if(resp != null){
					WellcomActivity.this.initImg();
				}else{
					IntentUtil.switchIntent(WellcomActivity.this,BottomMenuHomePage.class); 
				}
			}
		});
    }
    
  
    public void showPicInfo(int currentImgId){
    	
    }
    
    /**
     * With no children in fliSchoolImg, the home page opens at once; otherwise the delete button
     * is shown as the way to skip ahead.
     */
    public void imgloaded(){
        //没有图片时直接进入主页
        if(fliSchoolImg.getChildCount() <= 0){
        	IntentUtil.switchIntent(this,BottomMenuHomePage.class); 
        }else{
            //让删除按钮可见 
            imgDel.setVisibility(View.VISIBLE);
        }
    }

	@Override
	public boolean onlastsliped() {

		IntentUtil.switchIntent(this,BottomMenuHomePage.class); 
		return true;
	}
}
