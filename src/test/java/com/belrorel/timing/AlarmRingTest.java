/*
 * Tests the path from an AlarmManager broadcast to a ringing screen. AlarmReceiver is called
 * directly with a tag, and the activity it starts is built with Robolectric. The tests then
 * inspect sound, volume, vibration, torch, image, web page and text dialog, and how tap, long
 * press and volume key end or snooze the ring. The "favSaved" preferences hold the
 * alarmIsRepeating flag, which lets a snoozed ring through whatever the time and day. Private
 * players and the camera are read by field name through TestSupport.field.
 */
package com.belrorel.timing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrorel.timing.modelo.Alarm;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class AlarmRingTest {
	/**
	 * A media content URI that the shadow MediaPlayer accepts as a playable source.
	 */
	static final String AUDIO = "content://media/internal/audio/media/7";
	private final Application app = RuntimeEnvironment.getApplication();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void setUp() throws Exception {
		TestSupport.reset(true);
	}

	/** An alarm for this minute, every day. */
	static Alarm dueNow(int tag) {
		// Uses the current hour and minute, so a test that crosses a minute boundary can see the
		// alarm as not due.
		Calendar c = Calendar.getInstance();
		return TestSupport.alarm(tag,
				String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)));
	}

	/** The short name of the day that is offset days from today. */
	static String day(int offset) {
		int[] days = { R.string.s_sunday, R.string.s_monday, R.string.s_tuesday,
				R.string.s_wednesday, R.string.s_thursday, R.string.s_friday, R.string.s_saturday };
		// DAY_OF_WEEK is 1 for Sunday, so subtracting 1 makes Sunday index 0. For example,
		// Saturday (7) with offset 1 gives (6+1)%7 = 0, which is Sunday.
		return TestSupport.str(days[(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1 + offset) % 7]);
	}

	private SharedPreferences prefs() {
		// The preferences file where alarmIsRepeating and refreshList are read and written.
		return app.getSharedPreferences("favSaved", Context.MODE_MULTI_PROCESS);
	}

	/** AlarmManager's broadcast for this tag; returns the activity that AlarmReceiver starts. */
	private Intent receive(int tag) {
		// Calls the receiver directly instead of through AlarmManager. The next started activity
		// is null when the receiver started nothing.
		new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class).putExtra("alarmTag", tag));
		return shadowOf(app).getNextStartedActivity();
	}

	private AlarmReceiverActivity ring(Alarm alarm) {
		// The row is stored first so the receiver can find it by tag.
		TestSupport.store(alarm);
		Intent intent = receive(alarm.getTag());
		assertEquals(AlarmReceiverActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(AlarmReceiverActivity.class, intent).setup().get();
	}

	private static boolean playing(Object activity, String name) throws Exception {
		// Reads a private field by its name, so renaming mMediaPlayer or stopSoundMediaPlayer in
		// the activity breaks these checks.
		MediaPlayer player = (MediaPlayer) TestSupport.field(activity, name);
		return shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED;
	}

	private int musicVolume() {
		return ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE))
				.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	@Test
	public void receiverStartsTheAlarmOnlyAtItsMinuteAndDayOrWhenSnoozed() {
		TestSupport.store(dueNow(21));
		Intent started = receive(21);
		assertEquals(AlarmReceiverActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(21, started.getIntExtra("alarmTag", 0));
		Alarm otherDay = dueNow(22);
		otherDay.setDays(day(1));
		TestSupport.store(otherDay);
		// day(1) is always tomorrow, so this alarm is not due today.
		assertNull(receive(22));
		// "25:00" never matches a real minute.
		TestSupport.store(TestSupport.alarm(23, "25:00"));
		assertNull(receive(23));
		// No row has tag 99.
		assertNull(receive(99));
		// With the repeating flag set, tag 23 starts even though its time never matches.
		prefs().edit().putBoolean("alarmIsRepeating", true).commit();
		assertNotNull(receive(23));
	}

	@Test
	public void offOrNotTodayAlarmClosesAtOnce() {
		// The flag gets both alarms past the receiver's checks. The activity then closes on its
		// own because one is off and the other is not for today.
		prefs().edit().putBoolean("alarmIsRepeating", true).commit();
		Alarm off = dueNow(24);
		off.setState(0);
		assertTrue(ring(off).isFinishing());
		Alarm otherDay = dueNow(25);
		otherDay.setDays(day(1));
		assertTrue(ring(otherDay).isFinishing());
	}

	@Test
	public void audioPlaysAtLevelNineAndVibrates() throws Exception {
		Alarm alarm = dueNow(26);
		alarm.setAudio(AUDIO);
		alarm.setVibrate(1);
		AlarmReceiverActivity activity = ring(alarm);
		assertFalse(activity.isFinishing());
		assertTrue(playing(activity, "mMediaPlayer"));
		// The music stream is set to level 9 when the alarm rings.
		assertEquals(9, musicVolume());
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());
		// Vibration is a 1200 ms pulse.
		assertEquals(1200, shadowOf(vibrator).getMilliseconds());
	}

	@Test
	public void gradualSoundRisesStepByStep() throws Exception {
		Alarm alarm = dueNow(27);
		alarm.setAudio(AUDIO);
		alarm.setGradualSound(1);
		AlarmReceiverActivity activity = ring(alarm);
		assertTrue(playing(activity, "mMediaPlayer"));
		// The volume rises on another thread. The loop polls every 50 ms for up to 60 tries, about
		// 3 s, until the volume reaches 2.
		for (int i = 0; i < 60 && musicVolume() != 2; i++) {
			Thread.sleep(50);
		}
		assertEquals(2, musicVolume());
		// Tapping ends the ring before the test returns.
		activity.findViewById(R.id.mainLayout).performClick();
	}

	@Test
	public void lampTurnsTheTorchOnAndLampEventTogglesIt() throws Exception {
		// Reports a camera flash so that the activity turns on the torch.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		Alarm alarm = dueNow(28);
		alarm.setLampState(1);
		AlarmReceiverActivity activity = ring(alarm);
		Camera camera = (Camera) TestSupport.field(activity, "camera");
		View butLamp = activity.findViewById(R.id.butLamp);
		assertEquals(View.VISIBLE, butLamp.getVisibility());
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		butLamp.performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
		butLamp.performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
	}

	@Test
	public void landscapeImageIsShownTurned() throws Exception {
		File file = folder.newFile("photo.png");
		// The 400×200 image is wider than tall. The shown bitmap being taller than wide means the
		// activity turned it.
		ImageIO.write(new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB), "png", file);
		Alarm alarm = dueNow(29);
		alarm.setImagen(file.getPath());
		alarm.setAlarmWithImage(1);
		AlarmReceiverActivity activity = ring(alarm);
		Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageViewAlarm))
				.getDrawable()).getBitmap();
		assertTrue(shown.getHeight() > shown.getWidth());
	}

	@Test
	public void webSiteLoadsWithBackAndStopSoundAndTextShowsItsDialog() {
		Alarm alarm = dueNow(30);
		alarm.setAudio(AUDIO);
		alarm.setWebSite("https://news.example/");
		alarm.setText("Take the keys");
		alarm.setRepeat(5);
		AlarmReceiverActivity activity = ring(alarm);
		// A nonzero repeat shows the stop button.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.buttStop).getVisibility());
		WebView web = (WebView) activity.findViewById(R.id.webView1);
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals("https://news.example/", shadowOf(web).getLastLoadedUrl());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.butBack).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.butStopSoud).getVisibility());
		assertEquals("Take the keys", ((TextView) ShadowDialog.getLatestDialog()
				.findViewById(R.id.textTittle2Dialog)).getText().toString());
	}

	@Test
	public void unreadableAudioStillShowsTheText() {
		String broken = "content://media/internal/audio/media/404";
		// Makes the shadow player throw IOException for this URI. The activity must stay open and
		// still show the text.
		ShadowMediaPlayer.addException(DataSource.toDataSource(app, Uri.parse(broken)), new IOException());
		Alarm alarm = dueNow(38);
		alarm.setAudio(broken);
		alarm.setText("Take the keys");
		AlarmReceiverActivity activity = ring(alarm);
		assertFalse(activity.isFinishing());
		assertEquals("Take the keys", ((TextView) ShadowDialog.getLatestDialog()
				.findViewById(R.id.textTittle2Dialog)).getText().toString());
	}

	@Test
	public void stopPlaysStopSoundAndSwitchesOffAOneShotAlarm() throws Exception {
		prefs().edit().putBoolean("alarmIsRepeating", true).commit();
		Alarm alarm = dueNow(31);
		alarm.setAudio(AUDIO);
		alarm.setStopSound("rain.mp3");
		AlarmReceiverActivity activity = ring(alarm);
		// A tap with repeat 0 ends this ring for good instead of snoozing.
		activity.findViewById(R.id.mainLayout).performClick();
		assertFalse(playing(activity, "mMediaPlayer"));
		assertTrue(playing(activity, "stopSoundMediaPlayer"));
		// The tap clears the repeating flag, sets refreshList and writes state 0 to the row.
		assertFalse(prefs().getBoolean("alarmIsRepeating", true));
		assertTrue(prefs().getBoolean("refreshList", false));
		assertEquals(0, TestSupport.db().getAlarmWithTag(31).getState());
		assertTrue(activity.isFinishing());
		Alarm daily = dueNow(32);
		daily.setDays(day(0) + " " + day(1));
		AlarmReceiverActivity key = ring(daily);
		// A volume-down key also ends the ring. This alarm, with today's and tomorrow's names as
		// its days, keeps state 1.
		key.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN,
				KeyEvent.KEYCODE_VOLUME_DOWN));
		assertTrue(key.isFinishing());
		assertEquals(1, TestSupport.db().getAlarmWithTag(32).getState());
	}

	@Test
	public void tapSnoozesForTheRepeatMinutes() {
		Alarm alarm = dueNow(33);
		alarm.setRepeat(5);
		AlarmReceiverActivity activity = ring(alarm);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.buttStop).getVisibility());
		// Registers the daily schedule first, so the snooze can be seen being added beside it
		// rather than replacing it.
		Robolectric.buildService(BootService.class).create().startCommand(0, 1);
		long before = System.currentTimeMillis();
		activity.findViewById(R.id.mainLayout).performClick();
		List<ScheduledAlarm> scheduled = TestSupport.alarms().getScheduledAlarms();
		// The daily schedule stays beside the snooze.
		assertEquals(2, scheduled.size());
		// The snooze is the entry with interval 0; the daily one has INTERVAL_DAY.
		ScheduledAlarm snooze = scheduled.get(scheduled.get(0).interval == 0 ? 0 : 1);
		assertEquals(AlarmManager.RTC_WAKEUP, snooze.type);
		// The trigger must fall within 5 s of now plus 5 × 60 × 1000 = 300000 ms.
		assertTrue(Math.abs(snooze.triggerAtTime - before - 5 * 60 * 1000) < 5000);
		Intent fired = shadowOf(snooze.operation).getSavedIntent();
		assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());
		assertEquals(33, fired.getIntExtra("alarmTag", 0));
		// The flag set here lets the snoozed broadcast through the receiver's time and day checks.
		assertTrue(prefs().getBoolean("alarmIsRepeating", false));
		assertEquals(TestSupport.str(R.string.info_repeat) + " 5 " + TestSupport.str(R.string.minutes),
				ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void longPressOnStopEndsTheAlarmEvenWithARepeat() throws Exception {
		prefs().edit().putBoolean("alarmIsRepeating", true).commit();
		Alarm alarm = dueNow(34);
		alarm.setAudio(AUDIO);
		alarm.setRepeat(5);
		AlarmReceiverActivity activity = ring(alarm);
		View stop = activity.findViewById(R.id.buttStop);
		stop.performClick();
		// A short press only shows a hint toast.
		assertEquals(TestSupport.str(R.string.info_stopbutton), ShadowToast.getTextOfLatestToast());
		// A long press ends the ring despite the repeat and leaves nothing scheduled.
		stop.performLongClick();
		assertFalse(playing(activity, "mMediaPlayer"));
		assertFalse(prefs().getBoolean("alarmIsRepeating", true));
		assertEquals(0, TestSupport.alarms().getScheduledAlarms().size());
		assertTrue(activity.isFinishing());
		// A stop sound and no audio: the long press still ends this one-shot alarm.
		prefs().edit().putBoolean("alarmIsRepeating", true).commit();
		Alarm silent = dueNow(37);
		silent.setStopSound("river.mp3");
		silent.setRepeat(3);
		AlarmReceiverActivity quiet = ring(silent);
		quiet.findViewById(R.id.buttStop).performLongClick();
		// With no audio, the long press still starts the stop sound.
		assertTrue(playing(quiet, "stopSoundMediaPlayer"));
		assertFalse(prefs().getBoolean("alarmIsRepeating", true));
		assertEquals(0, TestSupport.db().getAlarmWithTag(37).getState());
		assertTrue(quiet.isFinishing());
	}

	@Test
	public void bootRegistersTheActiveAlarmsOnly() {
		Calendar past = Calendar.getInstance();
		// One minute ago, so today's trigger time has already passed.
		past.add(Calendar.MINUTE, -1);
		TestSupport.store(TestSupport.alarm(35,
				String.format("%02d:%02d", past.get(Calendar.HOUR_OF_DAY), past.get(Calendar.MINUTE))));
		Alarm off = TestSupport.alarm(36, "09:00");
		off.setState(0);
		TestSupport.store(off);
		// The boot broadcast makes the receiver queue BootService, which runStartedService then
		// runs.
		new AlarmReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		AlarmDataTest.runStartedService();
		List<ScheduledAlarm> scheduled = TestSupport.alarms().getScheduledAlarms();
		// Only the active alarm is scheduled; tag 36, with state 0, is skipped.
		assertEquals(1, scheduled.size());
		assertEquals(35, shadowOf(scheduled.get(0).operation).getSavedIntent()
				.getIntExtra("alarmTag", 0));
		assertEquals(AlarmManager.INTERVAL_DAY, scheduled.get(0).interval);
		// A time already past today first fires tomorrow, not at once.
		assertTrue(scheduled.get(0).triggerAtTime > System.currentTimeMillis());
	}
}
