/*
 * Drives AlarmData through its own buttons and dialogs under Robolectric, starting from ListAlarms
 * as a user would. The helpers open the editor from the list's add button or first row, fill text
 * dialogs, and run the BootService that a save queues. That lets each test check both the stored
 * row and what AlarmManager holds. addAlarm builds a known alarm (07:05, Work, Monday and Friday,
 * repeat 5, vibration on) that the edit and delete tests reuse.
 */
package com.belrorel.timing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TimePicker;

import com.belrorel.timing.modelo.Alarm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmDataTest {

	@Before
	public void setUp() throws Exception {
		// Every test starts from a reset database and schedule, so get(0) below is the only row.
		TestSupport.reset(true);
	}

	/** Opens AlarmData as ListAlarms starts it: with addAlarm, or a tap on row 0. */
	static AlarmData openFrom(ListAlarms list, boolean add) {
		if (add) {
			list.findViewById(R.id.imageViewAddAlarm).performClick();
		} else {
			ListView view = (ListView) list.findViewById(R.id.listViewAlarms);
			view.performItemClick(view.getChildAt(0), 0, 0);
		}
		// Builds AlarmData from the very intent ListAlarms fired, so the idAlarm extra is whatever
		// the list set.
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(AlarmData.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(AlarmData.class, intent).setup().get();
	}

	static void enterText(AlarmData data, int field, String text) {
		data.findViewById(field).performClick();
		// Assumes the text dialog that the click opened is the latest dialog shown.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.editTxt)).setText(text);
		dialog.findViewById(R.id.butSave).performClick();
	}

	/** Runs the BootService that a save starts. */
	static void runStartedService() {
		// AlarmData only queues the service, and Robolectric does not run it. The test takes the
		// queued intent and calls create and startCommand itself.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(BootService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(BootService.class, service).create().startCommand(0, 1);
	}

	static Alarm addAlarm() {
		AlarmData data = openFrom(ListAlarmsTest.open(), true);
		data.findViewById(R.id.txtAlarmTime).performClick();
		Dialog time = ShadowDialog.getLatestDialog();
		TimePicker picker = (TimePicker) time.findViewById(R.id.timePicker1);
		picker.setCurrentHour(7);
		picker.setCurrentMinute(5);
		time.findViewById(R.id.butSave).performClick();
		enterText(data, R.id.txtNameData, "Work");
		data.findViewById(R.id.butSelectDays).performClick();
		Dialog days = ShadowDialog.getLatestDialog();
		((CheckBox) days.findViewById(R.id.chkMonday)).setChecked(true);
		((CheckBox) days.findViewById(R.id.chkFriday)).setChecked(true);
		days.findViewById(R.id.butSave).performClick();
		// Two clicks step the repeat from 0 to 3 to 5.
		data.findViewById(R.id.butRepeat).performClick();
		data.findViewById(R.id.butRepeat).performClick();
		data.findViewById(R.id.butVibrate).performClick();
		data.findViewById(R.id.butSave).performClick();
		assertTrue(data.isFinishing());
		runStartedService();
		return TestSupport.db().getAlarmsList().get(0);
	}

	@Test
	public void addsAnAlarmAndSchedulesIt() {
		Alarm alarm = addAlarm();
		assertEquals(1, TestSupport.db().getAlarmsList().size());
		assertEquals("07:05", alarm.getTime());
		assertEquals("Work", alarm.getName());
		assertEquals(TestSupport.str(R.string.s_monday) + " " + TestSupport.str(R.string.s_friday),
				alarm.getDays());
		assertEquals(5, alarm.getRepeat());
		assertEquals(1, alarm.getVibrate());
		assertEquals(1, alarm.getState());
		// The tag is random in 1..9999, so only a nonzero value can be checked.
		assertTrue(alarm.getTag() != 0);
		List<ScheduledAlarm> scheduled = TestSupport.alarms().getScheduledAlarms();
		assertEquals(1, scheduled.size());
		assertEquals(AlarmManager.RTC_WAKEUP, scheduled.get(0).getType());
		// A saved alarm repeats daily.
		assertEquals(AlarmManager.INTERVAL_DAY, scheduled.get(0).interval);
		Intent fired = shadowOf(scheduled.get(0).operation).getSavedIntent();
		assertTrue(shadowOf(scheduled.get(0).operation).isBroadcastIntent());
		assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());
		// The receiver finds its alarm through the alarmTag extra, so it has to equal the row's
		// tag.
		assertEquals(alarm.getTag(), fired.getIntExtra("alarmTag", 0));
	}

	@Test
	public void editsTheAlarmFromItsRow() {
		Alarm alarm = addAlarm();
		AlarmData data = openFrom(ListAlarmsTest.open(), false);
		enterText(data, R.id.txtNameData, "Gym");
		data.findViewById(R.id.butSave).performClick();
		assertEquals(1, TestSupport.db().getAlarmsList().size());
		Alarm edited = TestSupport.db().getAlarmWithId(alarm.getId());
		assertEquals("Gym", edited.getName());
		assertEquals("07:05", edited.getTime());
		// Editing keeps the tag, so the existing schedule still matches the row.
		assertEquals(alarm.getTag(), edited.getTag());
	}

	@Test
	public void deletesTheAlarmAndItsSchedule() {
		addAlarm();
		AlarmData data = openFrom(ListAlarmsTest.open(), false);
		data.findViewById(R.id.butDelete).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.butOk).performClick();
		assertTrue(data.isFinishing());
		// getAlarmsList returns null rather than an empty list once the only row is gone.
		assertNull(TestSupport.db().getAlarmsList());
		assertEquals(0, TestSupport.alarms().getScheduledAlarms().size());
	}

	@Test
	public void emptyNameIsStoredAsNoneAndTheListShowsTheTime() {
		AlarmData data = openFrom(ListAlarmsTest.open(), true);
		enterText(data, R.id.txtNameData, "");
		data.findViewById(R.id.butSave).performClick();
		Alarm alarm = TestSupport.db().getAlarmsList().get(0);
		assertEquals(TestSupport.str(R.string.no_selected), alarm.getName());
		List<String> row = ListAlarmsTest.rowTexts(ListAlarmsTest.open(), 0);
		// With no name, the list row shows the time in both text slots.
		assertEquals(alarm.getTime(), row.get(0));
		assertEquals(alarm.getTime(), row.get(1));
	}
}
