/*
 * Wraps a SoundPool of up to two streams that holds one sound, loaded from a raw resource when the
 * helper is built. play, autoPauseSound and releaseSound pass straight to the pool, and the pool
 * cannot be used after releaseSound.
 */
package com.nordetia.xrayscanner;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

/**
 * Simple abstraction for {@link SoundPool}.
 */
public class SoundHelper {

	private static final int MAX_AUDIO_STREAMS = 2;
	private static final int AUDIO_PRIORITY = 1;

	private final SoundPool soundPool;
	private final int soundId;
	private final Context context;

	public SoundHelper(final Context context, final int soundResId) {
		this.context = context;

		// SDK 21 and lower use the older constructor; newer versions build the pool with game-use
		// sonification attributes.
		if (!checkOldApi()) {
			AudioAttributes audioAttributes = new AudioAttributes.Builder()
			        .setUsage(AudioAttributes.USAGE_GAME)
			        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
			        .build();

			soundPool = new SoundPool.Builder()
					.setMaxStreams(MAX_AUDIO_STREAMS)
			        .setAudioAttributes(audioAttributes)
			        .build();

		} else {
			soundPool = new SoundPool(MAX_AUDIO_STREAMS,
					AudioManager.STREAM_MUSIC, 0);

		}

		this.soundId = load(soundResId);
	}

	private int load(final int soundResId) {
		return soundPool.load(context, soundResId, AUDIO_PRIORITY);
	}

	/**
	 * Plays at full volume on both channels and normal rate; a loop of -1 repeats until the stream
	 * is paused.
	 */
	public void play(int soundLoopValue) {
		soundPool.play(soundId, 1f, 1f, AUDIO_PRIORITY, soundLoopValue, 1f);
	}

	public void releaseSound() {
		soundPool.release();
	}

	public void autoPauseSound() {
		soundPool.autoPause();
	}

	private boolean checkOldApi(){
		return Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP;
	}
}
