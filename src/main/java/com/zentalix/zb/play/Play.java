package com.zentalix.zb.play;

/**
 * 旧播放器(已由 com.livepoly.player.PlayerCtrl 取代，仅作字段类型)
 */
public class Play {
}
