/*
 * Singleton sound-effect player built around one SoundPool. inits builds the pool, loadSfx maps
 * caller keys to loaded sound ids, and play looks a key up and plays it. The pool methods are
 * synchronized on the instance, and musicAble starts false, so nothing plays until
 * setMusicAble(true) is called.
 */
package com.zentalix.zb.manager;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;

/**
 * 提示音(SoundPool)：loadSfx 按 key 载入 raw 资源，play 按 key 播放；未 inits 或关闭声音时不播放
 */
public class MusicManeger {
	private static final MusicManeger instance = new MusicManeger();
	private SoundPool soundPool;
	// key -> SoundPool 的 soundID
	private final Map<Integer, Integer> sounds = new HashMap<Integer, Integer>();
	private boolean musicAble;

	private MusicManeger() {
	}

	public static MusicManeger getInstance() {
		return instance;
	}

	public synchronized void inits(Context context) {
		// Re-running inits drops the old pool and its sound ids, so every effect must be loaded
		// again afterwards.
		if (soundPool != null)
			soundPool.release();
		sounds.clear();
		// At most four streams play at once on the music stream.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
	}

	public void setMusicAble(boolean musicAble) {
		this.musicAble = musicAble;
	}

	public synchronized void loadSfx(Context context, int key, int rawResId) {
		if (soundPool == null)
			return;
		// SoundPool loads asynchronously, so a play issued right after this may stay silent until
		// loading finishes.
		sounds.put(key, soundPool.load(context, rawResId, 1));
	}

	/** loop: 0 不循环，-1 一直循环 */
	public synchronized void play(int key, int loop) {
		if (soundPool == null || !musicAble)
			return;
		Integer soundId = sounds.get(key);
		if (soundId == null)
			return;
		soundPool.play(soundId, 1f, 1f, 1, loop, 1f);
	}
}
