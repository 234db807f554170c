/*
 * Three page-setup hooks that a page calls in order from its own onCreate.
 */
package com.zentalix.rock.safepus.abs;

/**
 * 页面初始化的三个步骤, 由页面自己在 onCreate 中依次调用
 */
public interface IRockView {

	public void initView();

	public void initEvent();

	public void initData();
}
