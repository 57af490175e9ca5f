/*
 * Lets the user build or change one alarm and store it. onCreate either builds an Alarm with
 * defaults or loads the row, and sets isNew. After that, each picker, dialog or toggle only
 * changes that in-memory Alarm and then calls showAlarm to redraw every field from it. Nothing
 * reaches the database until saveAlarm inserts or updates the row. deleteAlarm cancels the
 * scheduled broadcast before it removes the row.
 */
package com.belrorel.timing;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.belrorel.timing.modelo.Alarm;
import com.belrorel.timing.modelo.DBHelper;
import com.belrorel.timing.otros.Utils;

import java.util.Calendar;
import java.util.Random;

/**
 * Alarm editor. The extra idAlarm is 0 for a new alarm, otherwise the AlarmID of the alarm to
 * edit. Save writes the row and starts BootService, which schedules every active alarm.
 */
public class AlarmData extends Activity {

	/**
	 * Request codes that onActivityResult uses to tell the ringtone picker's result from the image
	 * picker's result.
	 */
	private static final int PICK_AUDIO = 1;
	private static final int PICK_IMAGE = 2;

	/** Snooze minutes that butRepeat steps through. */
	private static final int[] REPEATS = { 0, 3, 5, 10 };

	/**
	 * DAY_CHECKS and DAY_NAMES are parallel by index, with Monday first. selectDays relies on
	 * index i naming the same day in both arrays, so reordering one without the other pairs boxes
	 * with the wrong stored names.
	 */
	private static final int[] DAY_CHECKS = { R.id.chkMonday, R.id.chkTuestay, R.id.chkWed,
			R.id.chkThursday, R.id.chkFriday, R.id.chkSaturday, R.id.chkSunday };
	private static final int[] DAY_NAMES = { R.string.s_monday, R.string.s_tuesday,
			R.string.s_wednesday, R.string.s_thursday, R.string.s_friday, R.string.s_saturday,
			R.string.s_sunday };

	/** Stop sounds in the order of radio2..radio6; radio1 is none. */
	private static final String[] STOP_SOUNDS = { "playa.mp3", "loop_z.mp3", "river.mp3",
			"birds_nature.mp3", "rain.mp3" };
	/**
	 * Parallel to STOP_SOUNDS by index. A checked id that is not in this array, such as radio1,
	 * leaves the stop sound as no_selected.
	 */
	private static final int[] STOP_RADIOS = { R.id.radio2, R.id.radio3, R.id.radio4, R.id.radio5,
			R.id.radio6 };

	/**
	 * The single model every handler changes and showAlarm reads; saveAlarm writes exactly this
	 * object.
	 */
	private Alarm alarm;
	/**
	 * Picks insert or update in saveAlarm. It is true exactly when the idAlarm extra was 0 or
	 * absent.
	 */
	private boolean isNew;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarmdata);
		try {
			// Runs before any no-argument DBHelper.Database() call in this class.
			DBHelper.Database(this, "es");
			// A missing extra defaults to 0, so an intent without idAlarm opens a blank alarm.
			int idAlarm = getIntent().getIntExtra("idAlarm", 0);
			isNew = idAlarm == 0;
			if (isNew) {
				String none = getString(R.string.no_selected);
				Calendar now = Calendar.getInstance();
				// The tag is nextInt(9999)+1, so it always falls in 1..9999 and is never 0.
				// deleteAlarm uses it as the PendingIntent request code. The time defaults to now,
				// for example 7:05 becomes "07:05". The audio holds the literal string "null",
				// which showAlarm treats as no audio.
				alarm = new Alarm(0, new Random().nextInt(9999) + 1, none,
						formatTime(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)), 1, 0,
						none, "null", none, none, none, none, 0, 0, 0, 0);
				// A new alarm has no row yet, so the delete button is hidden.
				findViewById(R.id.butDelete).setVisibility(View.GONE);
			} else {
				alarm = DBHelper.Database().getAlarmWithId(idAlarm);
			}
			showAlarm();
		} catch (Exception e) {
			Log.w("AlarmData", e.toString());
		}
	}

	/**
	 * Zero-pads each part with Utils.pad2Digits: (7, 5) gives "07:05". selectTime later splits
	 * this string on ":", so the colon format has to stay.
	 */
	private String formatTime(int hour, int minute) {
		return Utils.pad2Digits(String.valueOf(hour)) + ":"
				+ Utils.pad2Digits(String.valueOf(minute));
	}

	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	/**
	 * Builds "label: yes" only for value 1; any other value shows no.
	 */
	private String onOff(int label, int value) {
		return getString(label) + ": " + getString(value == 1 ? R.string.yes : R.string.no);
	}

	/**
	 * Redraws every field from alarm. Each editor calls it after a change, so a new field only
	 * appears once it has a line here.
	 */
	private void showAlarm() {
		setText(R.id.txtAlarmTime, alarm.getTime());
		setText(R.id.txtNameData, alarm.getName());
		setText(R.id.txtDaysData, alarm.getDays());
		// The string "null" marks no audio, both for new alarms and when the ringtone picker
		// returns no URI.
		setText(R.id.txtAudioData, alarm.getAudio().equals("null") ? getString(R.string.no_selected)
				: alarm.getAudio());
		setText(R.id.txtStopSoundData, alarm.getStopSound());
		setText(R.id.butRepeat, getString(R.string.alarm_repeat) + ": " + alarm.getRepeat() + " "
				+ getString(R.string.minutes));
		setText(R.id.butVibrate, onOff(R.string.alarm_vibration, alarm.getVibrate()));
		setText(R.id.butGradualSound, onOff(R.string.alarm_gradual, alarm.getGradualSound()));
		// The image path is shown only when the image flag is 1. onActivityResult sets the path
		// and the flag together.
		setText(R.id.txtImageData, alarm.getAlarmWithImage() == 1 ? alarm.getImagen()
				: getString(R.string.no_selected));
		setText(R.id.txtWebSiteData, alarm.getWebSite());
		setText(R.id.txtTextData, alarm.getText());
		setText(R.id.butAlarmLamp, onOff(R.string.alarm_lamp, alarm.getLampState()));
		setText(R.id.butAlarmState, onOff(R.string.alarm_activate, alarm.getState()));
	}

	/**
	 * Common dialog setup with no title bar. Callers then look up the layout's buttons by id.
	 */
	private Dialog newDialog(int layout) {
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		return dialog;
	}

	public void selectTime(View view) {
		try {
			final Dialog dialog = newDialog(R.layout.custom_time_picker);
			final TimePicker timePicker = (TimePicker) dialog.findViewById(R.id.timePicker1);
			timePicker.setIs24HourView(true);
			// Seeds the picker from the stored "HH:MM". If the parse fails, the exception is only
			// logged and no dialog appears.
			String[] horMin = alarm.getTime().split(":");
			timePicker.setCurrentHour(Integer.valueOf(horMin[0]));
			timePicker.setCurrentMinute(Integer.valueOf(horMin[1]));
			dialog.findViewById(R.id.butSave).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Save writes the time back zero-padded; Cancel leaves alarm untouched.
					alarm.setTime(formatTime(timePicker.getCurrentHour(),
							timePicker.getCurrentMinute()));
					showAlarm();
					dialog.dismiss();
				}
			});
			dismissOn(dialog, R.id.butCancel);
			dialog.show();
		} catch (Exception e) {
			Log.w("selectTime", e.toString());
		}
	}

	/**
	 * Wires a button that only closes the dialog, without changing the alarm.
	 */
	private void dismissOn(final Dialog dialog, int button) {
		dialog.findViewById(button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/** Name, text and web site: field 0, 1 or 2. An empty entry stores no_selected. */
	private void editText(final int field, String current) {
		try {
			final Dialog dialog = newDialog(R.layout.custom_txt_alarm);
			final EditText editTxt = (EditText) dialog.findViewById(R.id.editTxt);
			// The no_selected placeholder is not copied into the box, so the user starts from an
			// empty field.
			if (!current.equals(getString(R.string.no_selected))) {
				editTxt.setText(current);
			}
			dialog.findViewById(R.id.butSave).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Input is trimmed, so blank or whitespace-only text is stored as no_selected
					// rather than as an empty string.
					String value = editTxt.getText().toString().trim();
					if (value.length() == 0) {
						value = getString(R.string.no_selected);
					}
					// Any field value other than 0 or 1 writes the web site.
					if (field == 0) {
						alarm.setName(value);
					} else if (field == 1) {
						alarm.setText(value);
					} else {
						alarm.setWebSite(value);
					}
					showAlarm();
					dialog.dismiss();
				}
			});
			dismissOn(dialog, R.id.butCancel);
			dialog.show();
		} catch (Exception e) {
			Log.w("editText", e.toString());
		}
	}

	public void selectName(View view) {
		editText(0, alarm.getName());
	}

	public void selectText(View view) {
		editText(1, alarm.getText());
	}

	public void selectWebSite(View view) {
		editText(2, alarm.getWebSite());
	}

	public void selectDays(View view) {
		try {
			final Dialog dialog = newDialog(R.layout.custom_days);
			// A box starts checked when the stored day string contains that day's name as a
			// substring.
			for (int i = 0; i < DAY_CHECKS.length; i++) {
				((CheckBox) dialog.findViewById(DAY_CHECKS[i])).setChecked(alarm.getDays()
						.contains(getString(DAY_NAMES[i])));
			}
			dialog.findViewById(R.id.butSave).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Rebuilds the days as space-separated names in Monday-to-Sunday order,
					// whatever order the boxes were clicked. For example, Friday and Monday
					// checked gives "Monday Friday" in the resource strings. No box checked stores
					// no_selected.
					String days = "";
					for (int i = 0; i < DAY_CHECKS.length; i++) {
						if (((CheckBox) dialog.findViewById(DAY_CHECKS[i])).isChecked()) {
							days += (days.length() == 0 ? "" : " ") + getString(DAY_NAMES[i]);
						}
					}
					alarm.setDays(days.length() == 0 ? getString(R.string.no_selected) : days);
					showAlarm();
					dialog.dismiss();
				}
			});
			dismissOn(dialog, R.id.butCancel);
			dialog.show();
		} catch (Exception e) {
			Log.w("selectDays", e.toString());
		}
	}

	public void selectAudio(View view) {
		try {
			// Opens the system ringtone picker limited to alarm tones. The picked URI comes back
			// in onActivityResult under PICK_AUDIO.
			Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM);
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getString(R.string.select_audio));
			startActivityForResult(intent, PICK_AUDIO);
		} catch (Exception e) {
			Log.w("selectAudio", e.toString());
		}
	}

	public void selectStopSound(View view) {
		try {
			final Dialog dialog = newDialog(R.layout.custom_stopsound_pick);
			RadioGroup group = (RadioGroup) dialog.findViewById(R.id.radioGroup);
			// A radio choice applies at once and closes the dialog, since this dialog has no save
			// or cancel button.
			group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Reset first, so radio1 or any unlisted id ends as no stop sound.
					alarm.setStopSound(getString(R.string.no_selected));
					for (int i = 0; i < STOP_RADIOS.length; i++) {
						if (STOP_RADIOS[i] == checkedId) {
							alarm.setStopSound(STOP_SOUNDS[i]);
						}
					}
					showAlarm();
					dialog.dismiss();
				}
			});
			dialog.show();
		} catch (Exception e) {
			Log.w("selectStopSound", e.toString());
		}
	}

	/**
	 * Cycles 0, 3, 5, 10, then back to 0. The loop stops one short of the end, so 10 or any value
	 * not in REPEATS maps to 0. Two clicks from 0 give 0 to 3 to 5.
	 */
	public void selectRepeat(View view) {
		int next = 0;
		for (int i = 0; i < REPEATS.length - 1; i++) {
			if (REPEATS[i] == alarm.getRepeat()) {
				next = REPEATS[i + 1];
			}
		}
		alarm.setRepeat(next);
		showAlarm();
	}

	public void selectVibrate(View view) {
		// These flags are 0 or 1, and 1 - x flips between them.
		alarm.setVibrate(1 - alarm.getVibrate());
		showAlarm();
	}

	public void selectGradualSound(View view) {
		alarm.setGradualSound(1 - alarm.getGradualSound());
		showAlarm();
	}

	public void selectLamp(View view) {
		alarm.setLampState(1 - alarm.getLampState());
		showAlarm();
	}

	public void selectState(View view) {
		alarm.setState(1 - alarm.getState());
		showAlarm();
	}

	public void selectImage(View view) {
		try {
			// Picks from the external image store. The result is read in onActivityResult under
			// PICK_IMAGE.
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, PICK_IMAGE);
		} catch (Exception e) {
			Log.w("selectImage", e.toString());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// A cancelled picker, or one that returns no data, leaves the alarm unchanged.
			if (resultCode != RESULT_OK || data == null) {
				return;
			}
			if (requestCode == PICK_AUDIO) {
				// Choosing silence gives a null URI, which is stored as "null" and shown as
				// no_selected.
				Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
				alarm.setAudio(uri == null ? "null" : uri.toString());
			} else if (requestCode == PICK_IMAGE) {
				// Resolves the picked content URI to a file path through the DATA column. The path
				// and image flag are set only if a row comes back.
				Cursor cursor = getContentResolver().query(data.getData(),
						new String[] { MediaStore.Images.Media.DATA }, null, null, null);
				if (cursor.moveToFirst()) {
					alarm.setImagen(cursor.getString(0));
					alarm.setAlarmWithImage(1);
				}
				cursor.close();
			}
			showAlarm();
		} catch (Exception e) {
			Log.w("onActivityResult", e.toString());
		}
	}

	/**
	 * The row is stored first, then BootService is started to schedule the active alarms, and the
	 * screen finishes only after both. On an exception the screen stays open with the edits kept.
	 */
	public void saveAlarm(View view) {
		try {
			if (isNew) {
				DBHelper.Database().insertAlarm(alarm);
			} else {
				DBHelper.Database().updateAlarmData(alarm);
			}
			startService(new Intent(this, BootService.class));
			finish();
		} catch (Exception e) {
			Log.w("saveAlarm", e.toString());
		}
	}

	public void cancel(View view) {
		finish();
	}

	public void deleteAlarm(View view) {
		try {
			final Dialog dialog = newDialog(R.layout.custom_dialog);
			((TextView) dialog.findViewById(R.id.textTittleDialog))
					.setText(getString(R.string.confirm_delete));
			dismissOn(dialog, R.id.butNo);
			dialog.findViewById(R.id.butOk).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Same PendingIntent as BootService registers: request code = tag
					PendingIntent sender = PendingIntent.getBroadcast(AlarmData.this,
							alarm.getTag(), new Intent(AlarmData.this, AlarmReceiver.class), 0);
					// The broadcast is cancelled in AlarmManager and as a PendingIntent before the
					// row is deleted, so no schedule is left for a tag that has no row.
					AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
					am.cancel(sender);
					sender.cancel();
					DBHelper.Database().deleteAlarm(alarm.getId());
					dialog.dismiss();
					finish();
				}
			});
			dialog.show();
		} catch (Exception e) {
			Log.w("deleteAlarm", e.toString());
		}
	}
}
