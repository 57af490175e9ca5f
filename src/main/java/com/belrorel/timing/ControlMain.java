package com.belrorel.timing;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import com.belrorel.timing.modelo.DBHelper;

import java.util.Calendar;

/**
 * IsTime Demo App
 * This is the main class of the IsTime Demo Application<br>
 * This Class shows the Timepicker, list button, new button, and closeApp button
 * 
 */
public class ControlMain extends Activity{
	private PendingIntent pendingIntent;
	private TimePicker timePicker;
	private EditText text;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		try{
		this.text = (EditText) findViewById(R.id.time);
		//This initializes the SQLite database
		DBHelper.Database(this, "es");
		}
		catch(Exception e){
			Log.w("upss",e.toString());
		}
	}

	/**
	 * Schedules a one-shot alarm that opens AlarmReceiverActivity after the number of seconds
	 * typed in the field. Empty or non-numeric text throws NumberFormatException, which is not
	 * caught here.
	 */
	public void startAlert(View view){
		
		EditText text = (EditText) findViewById(R.id.time);
		int i = Integer.parseInt(text.getText().toString());
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.SECOND, i);

		Intent intent = new Intent(this, AlarmReceiverActivity.class);
		// Carries the same seconds count that was used for the delay.
		intent.putExtra("idAlarm", i);

		// Request code 111 with FLAG_CANCEL_CURRENT replaces any earlier PendingIntent under that
		// code, so only the latest one can fire.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 111, intent, PendingIntent.FLAG_CANCEL_CURRENT);

		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);

		am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);

		Toast.makeText(this, "Alarm1 set in 5 seconds", Toast.LENGTH_LONG).show();
	}

	/**
	 * Cancels the alarm that startAlert set, by rebuilding its PendingIntent: an activity
	 * PendingIntent for AlarmReceiverActivity under request code 111. Flag 0 creates that
	 * PendingIntent if none exists.
	 */
	public void cancelAlarm(View view){

		Intent intent = new Intent(this, AlarmReceiverActivity.class);
		PendingIntent sender = PendingIntent.getActivity(this, 111, intent, 0);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarmManager.cancel(sender);
		Toast.makeText(this, "Alarma 1 cancelada", Toast.LENGTH_LONG).show();

	}

	public void startAlert2(View view){
		EditText text = (EditText) findViewById(R.id.time2);
		int i = Integer.parseInt(text.getText().toString());
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.SECOND, i);

		Intent intent = new Intent(this, AlarmReceiverActivity.class);
		// Request code 222 keeps this alarm separate from the one under 111, so both can be
		// pending at once.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 222, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
	}

	public void cancelAlarm2(View view){

		Intent intent = new Intent(this, AlarmReceiverActivity.class);
		PendingIntent sender = PendingIntent.getActivity(this, 222, intent, 0);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarmManager.cancel(sender);
		Toast.makeText(this, "Alarma 2 cancelada", Toast.LENGTH_LONG).show();

	}
	
	/**
	 * Shows a 24-hour picker in a dialog. Save writes hour and minute without zero padding, so
	 * 07:05 becomes "7:5".
	 */
	public void pickTime(View view){
		try
		{
			final Dialog dialog = new Dialog(this);

			// Set this layout to be shown in popupform.
			dialog.setContentView(R.layout.custom_time_picker);

			Calendar calendar = Calendar.getInstance();
			timePicker = (TimePicker) dialog.findViewById(R.id.timePicker1);
			timePicker.setIs24HourView(true);
			Button butSave = (Button) dialog.findViewById(R.id.butSave);
			butSave.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					text.setText(Integer.toString(timePicker.getCurrentHour()) + ":" + Integer.toString(timePicker.getCurrentMinute()));
				}
			});
			Button butCancel = (Button) dialog.findViewById(R.id.butCancel);
			butCancel.setOnClickListener(new View.OnClickListener(){
				public void onClick(View view){
					dialog.dismiss();
				}
			});

			dialog.show();
		}

		catch (Exception e){
			Log.w("ControlMain", e.getMessage());
		}
	}

	/**
	 * Handle click event for the list button
	 * @param view
	 */
	public void list(View view){
		Intent mIntent = new Intent(this, ListAlarms.class);
		startActivity(mIntent);
	}
	
	/**
	 * Handle click event for the new button
	 * @param view
	 */
	public void newAlarm(View view){
		Intent mIntent = new Intent(this, AlarmData.class);
		startActivity(mIntent);
	}

	/**
	 * Handle click event for the close button
	 * @param view
	 */
	public void closeApp(View view){
		finish();
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		// Killing the process ends every component running in it, not only this activity, so
		// only a screen that is closing does it; a rotation or other recreation does not.
		if (isFinishing()) {
			android.os.Process.killProcess(android.os.Process.myPid());
			moveTaskToBack(true);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.control_main, menu);
		return true;
	}

}
