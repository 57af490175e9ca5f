package com.belrorel.timing.otros;

import android.media.AudioManager;
import android.os.Handler;

public class VolumeRunnable implements Runnable {
	/**
	 * In milliseconds, as postDelayed expects.
	 */
	private static final int DELAY_UNTILL_NEXT_INCREASE = 5000;
	private AudioManager mAudioManager;
	private Handler mHandlerThatWillIncreaseVolume;

	VolumeRunnable(AudioManager audioManager, Handler handler) {
		mAudioManager = audioManager;
		mHandlerThatWillIncreaseVolume = handler;
	}

	@Override
	public void run() {
		int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_ALARM);
		int maxVolume = mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_ALARM);
		// Raises the alarm stream one step and reposts itself every 5 seconds on the handler until
		// the stream reads its maximum volume.
		if (volume != maxVolume) {
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_ALARM, AudioManager.ADJUST_RAISE, 0);
			mHandlerThatWillIncreaseVolume.postDelayed(this, DELAY_UNTILL_NEXT_INCREASE);
		}
	}
}
