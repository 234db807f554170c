package com.zentalix.zb.play;

/**
 * 旧播放器回调(仅作字段类型)
 */
public interface PlayCallBack {
}
