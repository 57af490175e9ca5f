/*
 * Resets shared state between tests. It closes and clears the DBHelper singleton through
 * reflection, can empty the database folder, and gives ShadowMediaPlayer a fixed media info so
 * players can load sources. db() lazily rebuilds the singleton, so the first store or query after
 * a reset creates a fresh one.
 */
package com.belrorel.timing;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;

import com.belrorel.timing.modelo.Alarm;
import com.belrorel.timing.modelo.DBHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Field;

/** Gives each test the device's data folder, empty, and a fresh DBHelper; lets media play. */
final class TestSupport {
	static final File DB_DIR = new File("/data/data/com.belrorel.timing/databases");

	private TestSupport() {
	}

	static void reset(boolean clear) throws Exception {
		Field field = DBHelper.class.getDeclaredField("myDbHelper");
		field.setAccessible(true);
		// The old helper is closed before it is discarded, so its database is released before the
		// files are deleted.
		if (field.get(null) != null) {
			((DBHelper) field.get(null)).close();
		}
		field.set(null, null);
		DB_DIR.mkdirs();
		File[] files = DB_DIR.listFiles();
		// With clear false, the loop never runs and the files stay.
		for (int i = 0; clear && i < files.length; i++) {
			files[i].delete();
		}
		// Every data source reports a 1000 ms duration and a prepare delay of 0, so asynchronous
		// prepares finish as soon as the looper idles.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/** A private field of the object under test. */
	static Object field(Object target, String name) throws Exception {
		Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(target);
	}

	static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** An alarm with no options: name, days, texts none and no audio. */
	static Alarm alarm(int tag, String time) {
		String none = str(R.string.no_selected);
		return new Alarm(0, tag, none, time, 1, 0, none, "null", none, none, none, none, 0, 0, 0, 0);
	}

	static ShadowAlarmManager alarms() {
		return Shadows.shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ALARM_SERVICE));
	}

	static DBHelper db() {
		// With the singleton cleared, a bare activity context and "es" build a new helper, and
		// later calls reuse it.
		if (DBHelper.Database() == null) {
			DBHelper.Database(Robolectric.buildActivity(Activity.class).create().get(), "es");
		}
		return DBHelper.Database();
	}

	static Alarm store(Alarm alarm) {
		db().insertAlarm(alarm);
		// The alarm is read back by tag, so the caller gets the row as the database returns it.
		return db().getAlarmWithTag(alarm.getTag());
	}
}
