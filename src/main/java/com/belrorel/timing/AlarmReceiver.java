/*
 * Decides whether an alarm broadcast should open the ringing screen. On boot it starts
 * BootService. Otherwise it reads the alarm tag from the intent extras, loads that alarm's row
 * from the local SQLite database, and compares the row's "HH:MM" time, selected days and state
 * with the current clock. When all three match it opens AlarmReceiverActivity. When they do not
 * match but the shared "alarmIsRepeating" flag is set, it opens the activity anyway. onReceive
 * must set mContext and alarm before checkDayAlarm runs, because that method reads both fields.
 */
package com.belrorel.timing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;

import com.belrorel.timing.modelo.Alarm;

import java.util.Calendar;
import java.util.Date;

// the alarm is trigered by the operating system, when alarmmanager reaches the selected time, it send a broadcast signal,
// and then the operating system runs this receiver (or broadcast receiver)
public class AlarmReceiver extends BroadcastReceiver {
	/**
	 * getAlarmWithTag opens the database file directly at this fixed path, so the file must
	 * already exist there when a broadcast arrives.
	 */
	private static String DB_PATH = "/data/data/com.belrorel.timing/databases/"; 
	private static String DB_NAME_SPANISH = "IsTimeDB.db";
	private SQLiteDatabase myDataBase;
	private Alarm alarm;
	private Boolean alarmIsRepeating;
	private SharedPreferences settings;
	private Context mContext;
	@Override
	public void onReceive(Context context, Intent intent) {
		try{
			// Boot broadcasts reach this receiver too and start BootService, which registers the
			// active alarms again.
			if (!"android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {
				mContext = context;
				// The flag defaults to false when the preference has never been written, so only
				// the exact-time branch can open the activity.
				settings = context.getSharedPreferences("favSaved", Context.MODE_MULTI_PROCESS);
				alarmIsRepeating = settings.getBoolean("alarmIsRepeating", false);
	
				// If the intent carries no "alarmTag" extra, the tag stays 0. Tag 0 is still
				// looked up, but neither branch below starts the activity for it.
				int alarmTag = 0;
				Bundle bundle = intent.getExtras();
				if (bundle.containsKey("alarmTag")) {
					alarmTag = bundle.getInt("alarmTag");
				}
				// If no row has this tag, alarm is null and the next alarm call throws. The catch
				// block at the end then logs the exception and nothing is shown.
				alarm = getAlarmWithTag(alarmTag);
				Calendar c = Calendar.getInstance();
				Date currentTime = c.getTime();
				
				// A stored time such as "07:30" splits into "07" and "30". Integer.valueOf turns
				// these into 7 and 30, which match when the device clock reads 7:30. Seconds are
				// ignored, so any broadcast within that minute qualifies.
				String[] AlarmaTime = alarm.getTime().split(":");
				Boolean timeEquals = false;
				if (currentTime.getHours() == Integer.valueOf(AlarmaTime[0]) && currentTime.getMinutes() == Integer.valueOf(AlarmaTime[1])) {
					timeEquals = true;
				}
				// The alarm rings only when the hour and minute match, today is one of its
				// selected days, and the stored state is nonzero.
				if (timeEquals && checkDayAlarm() && alarm.getState() != 0) {
					if (alarmTag != 0) {
						Intent activityIntent = new Intent(context, AlarmReceiverActivity.class);
						activityIntent.putExtra("alarmTag", alarmTag);
						activityIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activityIntent.setAction(Intent.ACTION_MAIN);
						activityIntent.addCategory(Intent.CATEGORY_LAUNCHER);
						context.startActivity(activityIntent);
					}					
				}
				else {
					// This branch handles any broadcast that failed the time, day or state check.
					// With the repeating flag set, it opens the activity without the main action
					// and launcher category used above.
					if ((alarmIsRepeating) && (alarmTag != 0)) {
						Intent activityIntent = new Intent(context, AlarmReceiverActivity.class);
						activityIntent.putExtra("alarmTag", alarmTag);
						activityIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(activityIntent);
					}
				}
			} else {
				context.startService(new Intent(context, BootService.class));
			}
		} catch (Exception e) {
			Log.w("errrooorrrr",e.getMessage());
		}
		
	}

	/**
	 * Returns true when the stored days text equals the "no_selected" string, or contains today's
	 * short day string. The test is a substring match against localized resource text, so the
	 * stored days only match if they were saved with the same resource strings.
	 */
	private boolean checkDayAlarm() {
		Calendar c = Calendar.getInstance();
		int day = c.get(Calendar.DAY_OF_WEEK);
		boolean res = false;
		
		if (alarm.getDays().equals(mContext.getString(R.string.no_selected))) {
			res = true;
		}
		
		if (day == Calendar.SUNDAY) {
			if (alarm.getDays().contains(mContext.getString(R.string.s_sunday))) res = true;
		}		
		else if (day == Calendar.MONDAY) {
			if (alarm.getDays().contains(mContext.getString(R.string.s_monday))) res = true;
		}		
		else if (day == Calendar.TUESDAY) {
			if (alarm.getDays().contains(mContext.getString(R.string.s_tuesday))) res = true;
		}	
		else if (day == Calendar.WEDNESDAY) {
			if (alarm.getDays().contains(mContext.getString(R.string.s_wednesday))) res = true;
		}	
		else if (day == Calendar.THURSDAY) {
			if (alarm.getDays().contains(mContext.getString(R.string.s_thursday))) res = true;
		}
		else if (day == Calendar.FRIDAY) {
			if (alarm.getDays().contains(mContext.getString(R.string.s_friday))) res = true;
		}
		else if (day == Calendar.SATURDAY) {
			if (alarm.getDays().contains(mContext.getString(R.string.s_saturday))) res = true;
		}
		
		return res;
	}

	/**
	 * Returns the current time minus the alarm time, after moving the alarm onto today's date. It
	 * is positive once the alarm has passed. For example, 08:00 now against a 07:30 alarm gives
	 * 1,800,000 ms.
	 */
	private long differenceBetween(Date currentTime, Date alarmTime) {
		Calendar now = Calendar.getInstance();
		now.setTime(currentTime);
		Calendar future = Calendar.getInstance();
		future.setTime(alarmTime);
		// Move the alarm time onto the current day before comparing
		future.set(Calendar.DATE, now.get(Calendar.DATE));
		future.set(Calendar.MONTH, now.get(Calendar.MONTH));
		future.set(Calendar.YEAR, now.get(Calendar.YEAR));
		long diff = now.getTimeInMillis() - future.getTimeInMillis();
		return diff;
	}
	
	/**
	 * Opens the database read-write and reads the columns listed below for the row whose Tag
	 * equals the argument. It builds an Alarm from the first matching row, or returns null when
	 * none exists. The cursor and the database are closed before returning.
	 */
	public Alarm getAlarmWithTag(int tag) {
		String myPath = DB_PATH + DB_NAME_SPANISH;
		myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
		String AL_TABLA = "Alarms";
		String AL_ID = "AlarmID"; 
		String AL_TAG = "Tag";
		String AL_NAME = "Name";
		String AL_TIME = "Time";
		String AL_STATE = "State";
		String AL_VIBRATE = "Vibrate";
		String AL_IMAGE = "Image";
		String AL_WEBSITE = "Website";		
		String AL_SOUND = "SoundUri";
		String AL_STOPSOUND = "StopSound";
		String AL_REPEAT = "Repeat";
		String AL_TXT = "Text";
		String AL_DAYSREPEAT = "Days";
		String AL_GRADSOUND = "GradualSound";
		String AL_ALWITHIMG = "AlarmWithImage";
		String AL_LAMPSTATE = "Lamp";
		Alarm alarmRes = null;
		String []AAlarms= new String[]{AL_ID, AL_TAG, AL_NAME, AL_TIME, AL_STATE, AL_VIBRATE, 
				AL_IMAGE, AL_WEBSITE, AL_SOUND, AL_STOPSOUND, AL_REPEAT, AL_TXT, AL_DAYSREPEAT, AL_GRADSOUND, AL_ALWITHIMG, AL_LAMPSTATE};
		// The int tag is written into the selection text, for example "Tag = 5". If several rows
		// share a tag, only the first one returned is used.
		Cursor AlarmCursor = myDataBase.query(AL_TABLA, AAlarms, AL_TAG + " = "+ tag, null, null, null, null);
		if (AlarmCursor.moveToFirst()) {
			int _id = AlarmCursor.getInt(AlarmCursor.getColumnIndex(AL_ID));
			int _tag = AlarmCursor.getInt(AlarmCursor.getColumnIndex(AL_TAG));
			String _name = AlarmCursor.getString(AlarmCursor.getColumnIndex(AL_NAME));
			String _time = AlarmCursor.getString(AlarmCursor.getColumnIndex(AL_TIME));
			int _state = AlarmCursor.getInt(AlarmCursor.getColumnIndex(AL_STATE));
			int _vibrate = AlarmCursor.getInt(AlarmCursor.getColumnIndex(AL_VIBRATE));
			String _img = AlarmCursor.getString(AlarmCursor.getColumnIndex(AL_IMAGE));
			String _sound = AlarmCursor.getString(AlarmCursor.getColumnIndex(AL_SOUND));
			String _stopSound = AlarmCursor.getString(AlarmCursor.getColumnIndex(AL_STOPSOUND));
			String _webSite = AlarmCursor.getString(AlarmCursor.getColumnIndex(AL_WEBSITE));
			int _repeat = AlarmCursor.getInt(AlarmCursor.getColumnIndex(AL_REPEAT));
			int _gradualSound = AlarmCursor.getInt(AlarmCursor.getColumnIndex(AL_GRADSOUND));
			String _text = AlarmCursor.getString(AlarmCursor.getColumnIndex(AL_TXT));
			String _days = AlarmCursor.getString(AlarmCursor.getColumnIndex(AL_DAYSREPEAT));
			int _alarmWithImg = AlarmCursor.getInt(AlarmCursor.getColumnIndex(AL_ALWITHIMG));
			int _lampState = AlarmCursor.getInt(AlarmCursor.getColumnIndex(AL_LAMPSTATE));
			// The Alarm constructor receives text and days before gradual sound and repeat, an
			// order that differs from the reads above. Keep the arguments in the constructor's own
			// order.
			alarmRes = new Alarm(_id, _tag, _name, _time, _state, _vibrate, _img, _sound, _stopSound, _webSite, _text, _days, _gradualSound, _repeat, _alarmWithImg, _lampState);
		}
		AlarmCursor.close();
		myDataBase.close();
		return alarmRes;	
	}
}
