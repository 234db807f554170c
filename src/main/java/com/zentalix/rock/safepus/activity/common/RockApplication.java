/*
 * Holds app-wide state for the screens: the shared preferences, the contacts picked for a notice,
 * flags, the session id and a school authority response, while the login user and base info are
 * read and written through CacheHelper and AppidDBUtil rather than kept in memory.
 * startApplication sets up the HTTP services, the error view, the sound and vibration managers and
 * three sounds, then deletes the cached rows of seven response types. destroyApplication stops the
 * HTTP services and removes only the cached User rows. Screens reach this object through
 * getInstance, which returns the instance stored in onCreate.
 */
package com.zentalix.rock.safepus.activity.common;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.zentalix.rock.safepus.activity.R;
import com.zentalix.rock.safepus.common.sqllite.AppidDBUtil;
import com.zentalix.rock.safepus.common.sqllite.CacheHelper;
import com.zentalix.rock.safepus.vo.User;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.http.vo.GetbaseinfoResp;
import com.zentalix.zb.http.vo.MediaServerlistResp;
import com.zentalix.zb.http.vo.MyschoolgroupResp;
import com.zentalix.zb.http.vo.QuerycardResp;
import com.zentalix.zb.http.vo.QuerynoticeResp;
import com.zentalix.zb.http.vo.SchoolaccountauthorityResp;
import com.zentalix.zb.http.vo.UserlinkInfoResp;
import com.zentalix.zb.manager.MusicManeger;
import com.zentalix.zb.manager.ShowErrorViewManager;
import com.zentalix.zb.manager.VibratorManeger;

import java.util.ArrayList;
import java.util.List;

public class RockApplication extends Application{
	private SharedPreferences settings;
	private GetbaseinfoResp baseinfo = null;
	private User loginUser = new User();
	private String applicationIdUrl;
	private int userType;
	/**
	 * setLinkMans keeps the caller's list itself, not a copy. A caller that later clears or edits
	 * its own list therefore changes this one too. SelectLocallinkInfoList adds and removes
	 * entries here in place.
	 */
	private List<UserlinkInfoResp> linkMans = new ArrayList<UserlinkInfoResp>();//选中的联系人
	private boolean isLive = true;//时刻记录是否活着
	private boolean sendNoticeSuccess = false;//是否发布通知成功
	private String sessionid;
	private SchoolaccountauthorityResp resp;
	public void setSettings(SharedPreferences settings) {
		this.settings = settings;
	}

	public boolean isLive() {
		return isLive;
	}

	public void setLive(boolean isLive) {
		this.isLive = isLive;
	}

	private static RockApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	

	/**
	 * Reloads the preferences stored under "SETTING_Infos" in private mode. The managers are given
	 * this context by inits before sound and vibration are enabled and the sounds are loaded. Each
	 * loadSfx call passes its raw resource id twice.
	 */
	public void startApplication() {
		settings = getSharedPreferences("SETTING_Infos",
				Context.MODE_PRIVATE);
		// 启动http服务
		HttpServices.getInstance().startServices();
		// 初始化错误提示
		ShowErrorViewManager.getInstance().inits(this);
		// 声音和震动
		MusicManeger.getInstance().inits(this);
		VibratorManeger.getInstance().inits(this);
		MusicManeger.getInstance().setMusicAble(true);
		VibratorManeger.getInstance().setVibratorAble(true);
		MusicManeger.getInstance().loadSfx(this, R.raw.login, R.raw.login);
		MusicManeger.getInstance().loadSfx(this, R.raw.logout, R.raw.logout);
		MusicManeger.getInstance().loadSfx(this, R.raw.error, R.raw.error);

		// Runs the same seven deletions as clearCache, so a new start does not show the previous
		// run's users, notices, cards, groups or contacts. Any exception is swallowed, and one
		// thrown early skips the deletions after it.
		try {
		CacheHelper.getInstance(this).deleteAllCache(User.class);
		CacheHelper.getInstance(this).deleteAllCache(MediaServerlistResp.class);
		CacheHelper.getInstance(this).deleteAllCache(QuerynoticeResp.class);
		CacheHelper.getInstance(this).deleteAllCache(QuerycardResp.class);
		CacheHelper.getInstance(this).deleteAllCache(
				MyschoolgroupResp.Student.class);
		CacheHelper.getInstance(this).deleteAllCache(
				MyschoolgroupResp.Userinfo.class);
		CacheHelper.getInstance(this).deleteAllCache(
				UserlinkInfoResp.class);
		}catch (Exception e) {
		}
	}

	/**
	 * Removes only the cached User rows, not the other six types that clearCache deletes. It then
	 * asks ActivityManager to kill background processes under two package names.
	 */
	public void destroyApplication() {
		HttpServices.getInstance().stopServices();
		CacheHelper.getInstance(this).deleteAllCache(User.class);
		ActivityManager manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		manager.killBackgroundProcesses("com.zentalix.rock.safepus.activity.common");  
      manager.killBackgroundProcesses("com.zentalix.rock.safepus.activity.business");  

	      
	}
	// getters 和 setters
	public SharedPreferences getSettings() {
		// Loads the preferences lazily, so this works even when neither startApplication nor
		// setSettings has run yet.
		if (settings == null)
			settings = getSharedPreferences("SETTING_Infos",
					Context.MODE_PRIVATE);
		return settings;
	}

	public User getLoginUser() {
		return (User) CacheHelper.getInstance(this).getCurrentResp(User.class);
	}

	/**
	 * Inserts the user, then marks as current the cached row whose username matches. getLoginUser
	 * reads that row back. loginUser must not be null, because its username is read.
	 */
	public void setLoginUser(User loginUser) {
		CacheHelper.getInstance(this).insertCache(loginUser);
		CacheHelper.getInstance(this).setCurrentResp(loginUser, " username = ? ",new String[]{loginUser.getUsername()});
	}

	public GetbaseinfoResp getBaseinfo() {
		return AppidDBUtil.getInstance(this).getLastTimeBaseinfoResp();
	}

	/**
	 * AppidDBUtil updates the stored base info or creates it. getBaseinfo returns the last one
	 * stored.
	 */
	public void setBaseinfo(GetbaseinfoResp baseinfo ) {
		AppidDBUtil.getInstance(this).UpdateOrCreatBaseinfoResp(baseinfo);
	}
	 public  void clearCache(){
		 try {
			CacheHelper.getInstance(this).deleteAllCache(User.class);
			CacheHelper.getInstance(this).deleteAllCache(MediaServerlistResp.class);
			CacheHelper.getInstance(this).deleteAllCache(QuerynoticeResp.class);
			CacheHelper.getInstance(this).deleteAllCache(QuerycardResp.class);
			CacheHelper.getInstance(this).deleteAllCache(
					MyschoolgroupResp.Student.class);
			CacheHelper.getInstance(this).deleteAllCache(
					MyschoolgroupResp.Userinfo.class);
			CacheHelper.getInstance(this).deleteAllCache(
					UserlinkInfoResp.class);
		 }catch (Exception e) {
		}
	 }
	
	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public List<UserlinkInfoResp> getLinkMans() {
		return linkMans;
	}

	public void setLinkMans(List<UserlinkInfoResp> linkMans) {
		this.linkMans = linkMans;
	}

	public boolean isSendNoticeSuccess() {
		return sendNoticeSuccess;
	}

	public void setSendNoticeSuccess(boolean sendNoticeSuccess) {
		this.sendNoticeSuccess = sendNoticeSuccess;
	}

	public String getSessionid() {
		return sessionid;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}

	public SchoolaccountauthorityResp getSchoolaccountauthorityResp() {
		return resp;
	}

	public void setSchoolaccountauthorityResp(
			SchoolaccountauthorityResp resp) {
		this.resp = resp;
	}

	/**
	 * Returns the object stored by onCreate. If onCreate has not run, this stores and returns one
	 * made here with new.
	 */
	public static RockApplication getInstance() {
		if (instance == null)
			instance = new RockApplication();
		return instance;
	}
}
