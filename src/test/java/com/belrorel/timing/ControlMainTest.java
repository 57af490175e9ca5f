/*
 * Tests ControlMain's manual alerts and navigation. startAlert and startAlert2 each schedule an
 * RTC_WAKEUP activity PendingIntent to AlarmReceiverActivity, with request codes 111 and 222,
 * delayed by the seconds typed in the time and time2 fields. Each cancel method removes only its
 * own alert. The other tests cover the time-picker dialog, the list and new-alarm buttons, the
 * options menu, and that the process is killed only when closeApp is followed by destroy.
 */
package com.belrorel.timing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.os.Process;
import android.widget.EditText;
import android.widget.TimePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ControlMainTest {
	private ControlMain activity;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset(true);
		activity = Robolectric.buildActivity(ControlMain.class).setup().get();
	}

	private List<ScheduledAlarm> scheduled() {
		return TestSupport.alarms().getScheduledAlarms();
	}

	/**
	 * Checks that the alert is an activity PendingIntent to AlarmReceiverActivity, within 2 s of
	 * the expected time. The request code tells alert 1 (111) from alert 2 (222).
	 */
	private void assertAlarm(ScheduledAlarm alarm, int requestCode, long at) {
		ShadowPendingIntent pending = shadowOf(alarm.operation);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertTrue(Math.abs(alarm.triggerAtTime - at) < 2000);
		assertTrue(pending.isActivityIntent());
		assertEquals(requestCode, pending.getRequestCode());
		assertEquals(AlarmReceiverActivity.class.getName(),
				pending.getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void alertsOneAndTwoAreSetAndCancelledApart() {
		((EditText) activity.findViewById(R.id.time)).setText("30");
		((EditText) activity.findViewById(R.id.time2)).setText("60");
		// Taken before scheduling; the 2 s tolerance covers the gap.
		long now = System.currentTimeMillis();
		activity.startAlert(null);
		assertEquals("Alarm1 set in 5 seconds", ShadowToast.getTextOfLatestToast());
		activity.startAlert2(null);
		assertEquals(2, scheduled().size());
		activity.cancelAlarm(null);
		assertEquals("Alarma 1 cancelada", ShadowToast.getTextOfLatestToast());
		// Cancelling alert 1 leaves alert 2, due at now + 60 s because time2 holds 60 seconds.
		assertEquals(1, scheduled().size());
		assertAlarm(scheduled().get(0), 222, now + 60000);
		// Rescheduling alert 1 and then cancelling alert 2 leaves only 111, due at now + 30 s.
		activity.startAlert(null);
		activity.cancelAlarm2(null);
		assertEquals("Alarma 2 cancelada", ShadowToast.getTextOfLatestToast());
		assertEquals(1, scheduled().size());
		assertAlarm(scheduled().get(0), 111, now + 30000);
	}

	@Test
	public void onlyClosingTheScreenEndsTheProcess() {
		ActivityController<ControlMain> controller = Robolectric.buildActivity(ControlMain.class).setup();
		// recreate destroys the activity as well, yet the process must survive it.
		controller.recreate();
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		controller.get().closeApp(null);
		controller.destroy();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void pickTimeWritesTheTimeAndCancelCloses() {
		activity.pickTime(null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		TimePicker picker = (TimePicker) dialog.findViewById(R.id.timePicker1);
		assertTrue(picker.is24HourView());
		picker.setCurrentHour(7);
		picker.setCurrentMinute(5);
		dialog.findViewById(R.id.butSave).performClick();
		// The time is written without padding as hour:minute, so 7 and 5 give "7:5".
		assertEquals("7:5", ((EditText) activity.findViewById(R.id.time)).getText().toString());
		dialog.findViewById(R.id.butCancel).performClick();
		// Cancel closes the dialog without touching the field.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void listNewAlarmCloseAndMenu() {
		activity.list(null);
		assertEquals(ListAlarms.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.newAlarm(null);
		assertEquals(AlarmData.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		RoboMenu menu = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertNotNull(menu.findItem(R.id.action_settings));
		activity.closeApp(null);
		assertTrue(activity.isFinishing());
	}
}
