package com.zentalix.zb.play;

/**
 * 播放器回调字段的类型
 */
public interface PlayCallBack {
}
