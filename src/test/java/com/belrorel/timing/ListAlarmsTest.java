/*
 * Drives the alarm list screen through Robolectric, along with its tools dialog, the drawer's
 * sound previews, the sleep timer screen it starts and the info screen. Each test stores its own
 * alarms through TestSupport and then opens the real activity, so list rows come from the
 * database. The static helpers read state that Robolectric shadows expose. Started intents are
 * popped one at a time from the shadow activity, backgrounds are compared by the drawable resource
 * they were inflated from, and private media players are read by field name. Because of this, each
 * check must follow the click that causes it.
 */
package com.belrorel.timing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.belrorel.timing.modelo.Alarm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class ListAlarmsTest {

	@Before
	public void setUp() throws Exception {
		// Passing true deletes the database files and drops the cached DBHelper, so each test sees
		// only the alarms it stores.
		TestSupport.reset(true);
	}

	static ListAlarms open() {
		// setup() runs the activity through create, start and resume and makes it visible, so list
		// rows are laid out and getChildAt finds them.
		return Robolectric.buildActivity(ListAlarms.class).setup().get();
	}

	static List<String> rowTexts(Activity activity, int row) {
		List<String> lines = new ArrayList<>();
		// Row texts come back in depth-first layout order and skip hidden views. The row index is
		// a child position, so only rows that have been laid out can be read.
		StartAppTest.collect(((ListView) activity.findViewById(R.id.listViewAlarms)).getChildAt(row),
				lines);
		return lines;
	}

	static int background(View view) {
		// This gives the resource id the drawable was inflated from, so it can be compared with
		// R.drawable ids. A plain color background has no such id, which is why the re-enabled row
		// is checked by its color instead.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	static Intent next(Activity activity) {
		// Each call pops the next queued intent, so one call follows each click that starts
		// something, in click order.
		return shadowOf(activity).getNextStartedActivity();
	}

	static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
	}

	@Test
	public void listsAlarmsOrderedByTimeWithNameOrTimeAndDaysOrOneTime() {
		// The named alarm with days is stored first and at the later time, so the expected order
		// proves the list sorts by time and not by insertion.
		Alarm work = TestSupport.alarm(11, "09:30");
		work.setName("Work");
		work.setDays("Mon Fri");
		TestSupport.store(work);
		TestSupport.store(TestSupport.alarm(12, "07:05"));
		ListAlarms activity = open();
		assertEquals(2, ((ListView) activity.findViewById(R.id.listViewAlarms)).getCount());
		// An alarm with no name shows its time in the name slot, and with no days it shows the
		// one_time label, so "07:05" appears twice.
		assertEquals(List.of("07:05", "07:05", TestSupport.str(R.string.one_time)),
				rowTexts(activity, 0));
		assertEquals(List.of("09:30", "Work", "Mon Fri"), rowTexts(activity, 1));
	}

	@Test
	public void longPressTogglesTheAlarmOffAndOn() {
		TestSupport.store(TestSupport.alarm(11, "09:30"));
		ListAlarms activity = open();
		ListView list = (ListView) activity.findViewById(R.id.listViewAlarms);
		View row = list.getChildAt(0);
		View state = row.findViewById(R.id.imageViewState);
		// The listener is called directly for position 0. The first call turns the enabled alarm
		// off, and the second turns it back on.
		list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
		assertEquals(R.drawable.bkg_franja, background(row));
		assertEquals(R.drawable.depertador_off, background(state));
		assertEquals(0, TestSupport.db().getAlarmWithTag(11).getState());
		assertEquals(TestSupport.str(R.string.info_disable), ShadowToast.getTextOfLatestToast());
		list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
		// When enabled, the row background is a color of 0, not a drawable resource.
		assertEquals(0, ((ColorDrawable) row.getBackground()).getColor());
		assertEquals(R.drawable.depertador_on, background(state));
		assertEquals(1, TestSupport.db().getAlarmWithTag(11).getState());
	}

	/**
	 * The tools dialog's share button and the options menu's share item must both produce this
	 * chooser around a SEND intent.
	 */
	static void assertShareChooser(Intent chooser) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(TestSupport.str(R.string.share_app_with),
				chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(TestSupport.str(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(TestSupport.str(R.string.share_photo_text1),
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void toolsOpenInfoRateAndShare() {
		ListAlarms activity = open();
		activity.findViewById(R.id.imageViewTools).performClick();
		// The tools dialog is shown anew on every click of imageViewTools, so the latest dialog is
		// fetched again after each click.
		Dialog tools = ShadowDialog.getLatestDialog();
		click(tools, R.id.butInfo);
		assertEquals(Info.class.getName(), next(activity).getComponent().getClassName());
		// Picking an entry also dismisses the tools dialog.
		assertFalse(tools.isShowing());
		activity.findViewById(R.id.imageViewTools).performClick();
		click(ShadowDialog.getLatestDialog(), R.id.layoutRate);
		Intent rate = next(activity);
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.belrorel.timing",
				rate.getDataString());
		activity.findViewById(R.id.imageViewTools).performClick();
		click(ShadowDialog.getLatestDialog(), R.id.butShare);
		assertShareChooser(next(activity));
	}

	@Test
	public void deleteAllWithoutAlarmsShowsNoAlarms() {
		ListAlarms activity = open();
		activity.findViewById(R.id.imageViewTools).performClick();
		// With an empty database, only the no_alarms toast is checked for this button.
		click(ShadowDialog.getLatestDialog(), R.id.butDelete);
		assertEquals(TestSupport.str(R.string.no_alarms), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deleteAllCancelsEveryAlarmAndEmptiesTheList() {
		TestSupport.store(TestSupport.alarm(11, "09:30"));
		TestSupport.store(TestSupport.alarm(12, "10:30"));
		// Starting BootService schedules the stored alarms with AlarmManager, giving 2 pending
		// alarms that the delete must cancel.
		Robolectric.buildService(BootService.class).create().startCommand(0, 1);
		assertEquals(2, TestSupport.alarms().getScheduledAlarms().size());
		ListAlarms activity = open();
		activity.findViewById(R.id.imageViewTools).performClick();
		click(ShadowDialog.getLatestDialog(), R.id.layoutDelete);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals(TestSupport.str(R.string.confirm_delete_all),
				((TextView) confirm.findViewById(R.id.textTittleDialog)).getText().toString());
		// After confirming, the alarm list reads back as null rather than empty, nothing stays
		// scheduled, and the screen restarts itself with a new ListAlarms intent.
		click(confirm, R.id.butOk);
		assertNull(TestSupport.db().getAlarmsList());
		assertEquals(0, TestSupport.alarms().getScheduledAlarms().size());
		assertEquals(ListAlarms.class.getName(), next(activity).getComponent().getClassName());
	}

	@Test
	public void menuOpensInfoAndShares() {
		ListAlarms activity = open();
		// clickMenuItem returns true only when the activity handled the item.
		assertTrue(shadowOf(activity).clickMenuItem(R.id.info));
		assertEquals(Info.class.getName(), next(activity).getComponent().getClassName());
		assertTrue(shadowOf(activity).clickMenuItem(R.id.share));
		assertShareChooser(next(activity));
	}

	static MediaPlayer player(Object activity, String name) throws Exception {
		// The name must match the private field of the activity: "mp" for previews, "mediaPlayer"
		// for the radio stream.
		return (MediaPlayer) TestSupport.field(activity, name);
	}

	@Test
	public void previewPlaysAndStopsOnSecondTapOrClosingDrawer() throws Exception {
		ListAlarms activity = open();
		SlidingDrawer drawer = (SlidingDrawer) activity.findViewById(R.id.SlidingDrawerSlidingDrawer);
		// Opening the drawer swaps the slide button to cerrar, and closing it swaps it back to
		// abrir.
		drawer.open();
		assertEquals(R.drawable.cerrar, background(activity.findViewById(R.id.slideButton)));
		View play1 = activity.findViewById(R.id.imgViewPlayAudio1);
		View play3 = activity.findViewById(R.id.imgViewPlayAudio3);
		// All previews share the single "mp" player. Tapping another preview resets the previous
		// icon to btnplay and shows btnstop on the new one.
		play1.performClick();
		assertTrue(player(activity, "mp").isPlaying());
		assertEquals(R.drawable.btnstop, background(play1));
		play3.performClick();
		assertEquals(R.drawable.btnplay, background(play1));
		assertEquals(R.drawable.btnstop, background(play3));
		// Back to preview 1, then to 3 again: each tap plays its own sound.
		play1.performClick();
		assertTrue(player(activity, "mp").isPlaying());
		assertEquals(R.drawable.btnstop, background(play1));
		play3.performClick();
		assertTrue(player(activity, "mp").isPlaying());
		// A second tap on the preview that is playing stops it and restores its play icon.
		play3.performClick();
		assertFalse(player(activity, "mp").isPlaying());
		assertEquals(R.drawable.btnplay, background(play3));
		activity.findViewById(R.id.imgViewPlayAudio5).performClick();
		assertTrue(player(activity, "mp").isPlaying());
		// Closing the drawer stops whatever preview is playing.
		drawer.close();
		assertFalse(player(activity, "mp").isPlaying());
		assertEquals(R.drawable.btnplay, background(activity.findViewById(R.id.imgViewPlayAudio5)));
		assertEquals(R.drawable.abrir, background(activity.findViewById(R.id.slideButton)));
	}

	@Test
	public void radioStreamPlaysOncePreparedAndIsReleasedWithTheScreen() throws Exception {
		ActivityController<ListAlarms> controller = Robolectric.buildActivity(ListAlarms.class).setup();
		// Idling the main looper delivers the asynchronous prepare, which TestSupport's media info
		// makes immediate, so playback starts.
		shadowOf(Looper.getMainLooper()).idle();
		MediaPlayer radio = player(controller.get(), "mediaPlayer");
		assertTrue(radio.isPlaying());
		// Destroying the screen releases the player, and ShadowMediaPlayer reports a released
		// player as END.
		controller.destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(radio).getState());
	}

	@Test
	public void sleepTimerDialogStartsTimeToZWithChosenTimeAndSound() {
		ListAlarms activity = open();
		SlidingDrawer drawer = (SlidingDrawer) activity.findViewById(R.id.SlidingDrawerSlidingDrawer);
		drawer.open();
		// The third sleep preview carries the sound "river.mp3", as the started intent shows.
		activity.findViewById(R.id.imgViewPlayZ3).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Picking 10 minutes marks only that option with btnok and leaves the 5 and 15 minute
		// options at btncruz.
		click(dialog, R.id.layout10min);
		assertEquals(R.drawable.btncruz, background(dialog.findViewById(R.id.imageView5min)));
		assertEquals(R.drawable.btnok, background(dialog.findViewById(R.id.imageView10min)));
		assertEquals(R.drawable.btncruz, background(dialog.findViewById(R.id.imageView15min)));
		// Starting closes the drawer and launches TimeToZ with "time" in minutes and "zSoundName".
		click(dialog, R.id.butSartZ);
		assertFalse(drawer.isOpened());
		Intent intent = next(activity);
		assertEquals(TimeToZ.class.getName(), intent.getComponent().getClassName());
		assertEquals(10, intent.getIntExtra("time", 0));
		assertEquals("river.mp3", intent.getStringExtra("zSoundName"));
	}

	static ActivityController<TimeToZ> startZ(int minutes) {
		// These are the same extras the list screen sends, here with "rain.mp3".
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TimeToZ.class)
				.putExtra("time", minutes).putExtra("zSoundName", "rain.mp3");
		return Robolectric.buildActivity(TimeToZ.class, intent).setup();
	}

	@Test
	public void timeToZLoopsTheSoundAndStopsOnTheControl() throws Exception {
		ActivityController<TimeToZ> controller = startZ(15);
		TimeToZ z = controller.get();
		// The label is the auto-stop text, a space, the minutes and the unit, so 15 gives
		// "<info_z_auto_stop> 15 <minutes>".
		assertEquals(TestSupport.str(R.string.info_z_auto_stop) + " 15 "
				+ TestSupport.str(R.string.minutes),
				((TextView) z.findViewById(R.id.textView2)).getText().toString());
		MediaPlayer mp = player(z, "mp");
		assertTrue(mp.isPlaying());
		assertTrue(mp.isLooping());
		z.findViewById(R.id.imageViewStop).performClick();
		assertTrue(z.isFinishing());
		assertFalse(player(z, "mp").isPlaying());
		// The stop timer goes with the screen, and the player is released.
		controller.destroy();
		Timer timer = (Timer) TestSupport.field(z, "soundTimer");
		// Timer.schedule throws IllegalStateException on a cancelled timer, which shows that
		// destroying the screen cancelled soundTimer.
		assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
			public void run() {
			}
		}, 0));
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player(z, "mp")).getState());
	}

	@Test
	public void timeToZTimerStopsAndCloses() throws Exception {
		// With 0 minutes the stop fires at once, but it runs on the Timer thread and not on the
		// looper. The test therefore polls real time, up to 50 times every 50 ms, about 2.5
		// seconds.
		TimeToZ z = startZ(0).get();
		for (int i = 0; i < 50 && !z.isFinishing(); i++) {
			Thread.sleep(50);
		}
		assertTrue(z.isFinishing());
		assertFalse(player(z, "mp").isPlaying());
	}

	@Test
	public void infoLinksStartTheirIntentsAndCancelCloses() {
		Info info = Robolectric.buildActivity(Info.class).setup().get();
		info.findViewById(R.id.imageViewWebSite).performClick();
		Intent site = next(info);
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://www.studio.example", site.getDataString());
		info.findViewById(R.id.imageViewFace).performClick();
		// Only the scheme and host start of the social link are checked.
		assertTrue(next(info).getDataString().startsWith("https://www.facebook.com/"));
		info.findViewById(R.id.imageViewMail).performClick();
		Intent chooser = next(info);
		assertEquals(TestSupport.str(R.string.send_mail), chooser.getStringExtra(Intent.EXTRA_TITLE));
		// The mail button wraps a SENDTO intent with a mailto address and subject inside a chooser
		// titled send_mail.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		assertEquals("contact@studio.example", mail.getData().getSchemeSpecificPart());
		assertEquals(TestSupport.str(R.string.email_subject),
				mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The back control finishes the info screen.
		info.findViewById(R.id.imageViewBack).performClick();
		assertTrue(info.isFinishing());
	}
}
