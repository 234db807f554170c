/*
 * Process-wide holder for the current user's info. It is created eagerly, so getInstance needs no
 * locking.
 */
package com.zentalix.rock.safepus.vo;

import com.zentalix.zb.http.vo.UserInfoResp;

/** 内存缓存(单例)，保存当前用户信息 */
public class DataCache {
	private static final DataCache instance = new DataCache();
	/**
	 * Null until setCurrentUserInfoResp is called, and there is no locking around reads or writes.
	 */
	private UserInfoResp currentUserInfoResp;

	private DataCache() {
	}

	public static DataCache getInstance() {
		return instance;
	}

	public UserInfoResp getCurrentUserInfoResp() {
		return currentUserInfoResp;
	}

	public void setCurrentUserInfoResp(UserInfoResp currentUserInfoResp) {
		this.currentUserInfoResp = currentUserInfoResp;
	}
}
