package com.zentalix.rock.safepus.asubview;

/**
 * 弹出框的选择回调
 */
public interface PopCallback {

	/**
	 * 选中一项: status 为该弹出框定义的操作码, obj 为附带数据
	 */
	public void callback(int status, Object obj);

	/**
	 * 未选择任何操作就关闭 (取消)
	 */
	public void callback(Object obj);
}
