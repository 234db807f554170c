package com.zentalix.rock.safepus.service;

import android.content.Context;

/**
 * 业务服务接口
 */
public interface ServicesI {

	/**
	 * 取消: 之后到达的回复不再回调
	 */
	public void cancel();

	/**
	 * 调用前设置上下文
	 */
	public void setContext(Context context);
}
