package com.zentalix.zb.play;

/**
 * 播放器字段的类型(播放由 com.livepoly.player.PlayerCtrl 完成)
 */
public class Play {
}
