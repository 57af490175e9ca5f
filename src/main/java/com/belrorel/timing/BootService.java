/*
 * A service that, when started, reads every alarm row from the app's SQLite database and registers
 * each enabled one (state 1) with AlarmManager as a broadcast to AlarmReceiver that repeats daily.
 * onStart calls LoadNotificationsFromDB, which gets its rows from getAlarmsList. getAlarmsList
 * opens the database at a fixed path, builds one Alarm per row, and closes the cursor and database
 * before returning. One try block covers the whole loop, so the first exception stops scheduling
 * for the remaining alarms and is only logged.
 */
package com.belrorel.timing;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;
import android.util.Log;

import com.belrorel.timing.modelo.Alarm;

import java.util.ArrayList;
import java.util.Calendar;

public class BootService extends Service {

	/**
	 * Joined with DB_NAME_SPANISH to form the full file path that getAlarmsList opens.
	 */
	private static String DB_PATH = "/data/data/com.belrorel.timing/databases/";

	private static String DB_NAME_SPANISH = "IsTimeDB.db";

	private AlarmReceiver alarmRec;
	private ArrayList<Alarm> listAlarms;

	private SQLiteDatabase myDataBase;

	@Override
	public IBinder onBind(Intent intent){
		return null;
	}

	@Override
	public void onCreate(){
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startid){
		super.onStart(intent, startid);
		// This runs on every start request. Each alarm's PendingIntent matches the one from the
		// last run, so scheduling again replaces the earlier alarm instead of adding a second one.
		LoadNotificationsFromDB();
	}

	private void LoadNotificationsFromDB(){
		try{
			
			listAlarms = getAlarmsList();
			if (listAlarms != null) {
				for (Alarm alarma : listAlarms) {
					if (alarma.getState() == 1) {
						// Alarm
						Intent alarmIntentReceiver = new Intent(BootService.this, AlarmReceiver.class);
						// Refers to actual package, and BroadcasterReceiver to
						// receive the intent
						alarmIntentReceiver.putExtra("alarmTag", alarma.getTag());
						// The alarm's tag is the request code, so each tag gets its own
						// PendingIntent. Two rows with the same tag share one, and the later row's
						// schedule replaces the earlier one.
						PendingIntent sender = PendingIntent.getBroadcast(BootService.this, alarma.getTag(),
								alarmIntentReceiver, PendingIntent.FLAG_UPDATE_CURRENT);

						// Time is expected as "hour:minute", e.g. "7:30" gives hour 7 and minute
						// 30. A value without ':' or with non-digits throws, and the catch below
						// handles it.
						String[] horMin = alarma.getTime().split(":");
						// Setting a calendar for the alarm at its stored hour and minute
						Calendar calendar = Calendar.getInstance();
						// Only the time of day changes, so the date stays today. If that time has
						// already passed, the first trigger moves to tomorrow, so that it does not
						// fire at once.
						calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(horMin[0]));
						calendar.set(Calendar.MINUTE, Integer.valueOf(horMin[1]));
						calendar.set(Calendar.SECOND, 0);
						// Example: at 09:00, an alarm stored as "07:30" gives 07:30 today, which
						// has already passed, so the first trigger is 07:30 tomorrow.
						if (calendar.before(Calendar.getInstance())) {
							calendar.add(Calendar.DATE, 1);
						}
						AlarmManager am = (AlarmManager) BootService.this.getSystemService(Context.ALARM_SERVICE);
						//repite todos los dias
						am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, sender);

					}
				}
			}
		
		}
		catch (Exception ex){
			Log.w("errrooorrrr", ex.getMessage());
			Log.d("errrooorrrr ddd",ex.toString());
		}
	}

	public ArrayList<Alarm> getAlarmsList(){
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

		String[] AAlarms = new String[] { AL_ID, AL_TAG, AL_NAME, AL_TIME, AL_STATE, AL_VIBRATE, AL_IMAGE, AL_WEBSITE,
				AL_SOUND, AL_STOPSOUND, AL_REPEAT, AL_TXT, AL_DAYSREPEAT, AL_GRADSOUND, AL_ALWITHIMG, AL_LAMPSTATE };
		int _id, _tag, _state, _vibrate, _repeat, _gradualSound, _alarmWithImg, _lampState;
		String _name, _time, _img, _sound, _stopSound, _text, _webSite, _days;

		ArrayList<Alarm> retval = new ArrayList<Alarm>();
		// Rows come back in ascending AlarmID order, so the returned list keeps that order.
		Cursor result = myDataBase.query(AL_TABLA, AAlarms, null, null, null, null, "AlarmID ASC");

		if (result.moveToFirst()){
			do{
				_id = result.getInt(result.getColumnIndex(AL_ID));
				_tag = result.getInt(result.getColumnIndex(AL_TAG));
				_time = result.getString(result.getColumnIndex(AL_TIME));
				_name = result.getString(result.getColumnIndex(AL_NAME));
				_state = result.getInt(result.getColumnIndex(AL_STATE));
				_vibrate = result.getInt(result.getColumnIndex(AL_VIBRATE));
				_img = result.getString(result.getColumnIndex(AL_IMAGE));
				_sound = result.getString(result.getColumnIndex(AL_SOUND));
				_stopSound = result.getString(result.getColumnIndex(AL_STOPSOUND));
				_webSite = result.getString(result.getColumnIndex(AL_WEBSITE));
				_repeat = result.getInt(result.getColumnIndex(AL_REPEAT));
				_gradualSound = result.getInt(result.getColumnIndex(AL_GRADSOUND));
				_text = result.getString(result.getColumnIndex(AL_TXT));
				_days = result.getString(result.getColumnIndex(AL_DAYSREPEAT));
				_alarmWithImg = result.getInt(result.getColumnIndex(AL_ALWITHIMG));
				_lampState = result.getInt(result.getColumnIndex(AL_LAMPSTATE));

				// The arguments follow Alarm's constructor, not the projection order: website
				// comes before text, and gradualSound comes before repeat.
				Alarm alarma = new Alarm(_id, _tag, _name, _time, _state, _vibrate, _img, _sound, _stopSound, _webSite,
						_text, _days, _gradualSound, _repeat, _alarmWithImg, _lampState);
				retval.add(alarma);
			}
			while (result.moveToNext());

		}
		else{
			// An empty table yields null rather than an empty list, and LoadNotificationsFromDB
			// checks for that null.
			retval = null;
		}
		// Both are closed before returning, and the next call opens the database again.
		result.close();
		myDataBase.close();

		return retval;

	}

	private void addNotification(int idAlarma, String alarmName){
		
	}
}
