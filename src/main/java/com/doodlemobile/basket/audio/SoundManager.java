/*
 * A SoundPool of 8 streams, created on first use, holds effects keyed by raw resource id, and a
 * single MediaPlayer holds the music. Music plays only while musicOn is true and paused is false;
 * every method that starts it checks the flags it needs. All methods synchronise on the one shared
 * instance.
 */
package com.doodlemobile.basket.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * Sound effects by raw resource id (SoundPool) and one background music track (MediaPlayer).
 */
public class SoundManager {
	private static SoundManager instance;

	private SoundPool soundPool;
	private final SparseIntArray sounds = new SparseIntArray();
	private MediaPlayer music;
	private int musicId = -1;
	private boolean musicOn = true;
	private boolean soundOn = true;
	private boolean paused = false;

	public static synchronized SoundManager getInstance() {
		if (instance == null) {
			instance = new SoundManager();
		}
		return instance;
	}

	public synchronized void loadSound(Context ctx, int rawResId) {
		if (soundPool == null) {
			soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
		}
		// Loading a resource id twice is a no-op. The pool's id is stored at once, even though the
		// sample may still be decoding.
		if (sounds.indexOfKey(rawResId) < 0) {
			sounds.put(rawResId, soundPool.load(ctx, rawResId, 1));
		}
	}

	public synchronized void playSound(int rawResId) {
		// 0 stands for an id never passed to loadSound, which plays nothing.
		int soundId = sounds.get(rawResId, 0);
		if (soundOn && soundId != 0) {
			soundPool.play(soundId, 1, 1, 1, 0, 1);
		}
	}

	/**
	 * Asking again for the track already set keeps it playing where it is.
	 */
	public synchronized void setBgMusic(Context ctx, int rawResId, boolean loop) {
		if (music != null && musicId == rawResId) {
			return;
		}
		if (music != null) {
			music.release();
			music = null;
		}
		musicId = rawResId;
		// When create returns null, music stays null, so a later call with the same id tries
		// again.
		music = MediaPlayer.create(ctx, rawResId);
		if (music != null) {
			music.setLooping(loop);
			if (musicOn && !paused) {
				music.start();
			}
		}
	}

	public synchronized void setMusicOn(boolean on) {
		musicOn = on;
		if (music != null) {
			if (on && !paused) {
				music.start();
			} else if (!on && music.isPlaying()) {
				music.pause();
			}
		}
	}

	public synchronized void setSoundOn(boolean on) {
		soundOn = on;
	}

	public synchronized void onPause() {
		// The flag stops setBgMusic and setMusicOn from starting music while the activity is
		// paused.
		paused = true;
		if (music != null && music.isPlaying()) {
			music.pause();
		}
	}

	public synchronized void onResume() {
		paused = false;
		if (music != null && musicOn && !music.isPlaying()) {
			music.start();
		}
	}
}
