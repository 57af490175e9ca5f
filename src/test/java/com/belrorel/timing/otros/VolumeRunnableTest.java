/*
 * Checks that VolumeRunnable, posted once on the main looper, raises the alarm stream from 1 to
 * its maximum. It must also stop reposting itself once it gets there. The paused looper advances a
 * fake clock, so the whole ramp takes no real time.
 */
package com.belrorel.timing.otros;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VolumeRunnableTest {

	@Test
	public void raisesTheAlarmStreamToItsMaximumAndThenStops() {
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_ALARM, 1, 0);
		Handler handler = new Handler(Looper.getMainLooper());
		VolumeRunnable runnable = new VolumeRunnable(audio, handler);
		handler.post(runnable);
		// idleFor moves the clock ahead 10 minutes and runs every delayed repost as it comes due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_ALARM),
				audio.getStreamVolume(AudioManager.STREAM_ALARM));
		// No pending callbacks means the runnable stopped reposting once the volume reached its
		// maximum.
		assertFalse(handler.hasCallbacks(runnable));
	}
}
