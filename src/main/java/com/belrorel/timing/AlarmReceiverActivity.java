package com.belrorel.timing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrorel.timing.modelo.Alarm;
import com.belrorel.timing.modelo.DBHelper;

import java.io.IOException;
import java.util.Calendar;
import java.util.Random;

@SuppressLint("NewApi")
public class AlarmReceiverActivity extends Activity {
	private WebView webView;
	private Button butStopSoud, butBack, butLamp, stopDefButton;
	private MediaPlayer mMediaPlayer, stopSoundMediaPlayer;
	private SharedPreferences.Editor editor;
	private Alarm alarm;
	/**
	 * This is assigned in onCreate, so every path that restores the music volume has it.
	 */
	private AudioManager mAudioManager;
	private Typeface fontNasalization;
	private RelativeLayout mainLayout;
	private ProgressBar progressBar;
	private Handler mHandlerThatWillIncreaseVolume;
	private static final int DELAY_UNTILL_NEXT_INCREASE = 3000;
	private SharedPreferences settings;
	private HiloVolumeGradual hiloVolume;
	/**
	 * The music level the user had when the alarm opened, read in onCreate and again by the
	 * gradual volume task before its ramp; the stop paths set it back.
	 */
	private int musicPreviousVolume = 9;
	private Camera camera;
	private boolean isFlashOn, hasFlash;
	Camera.Parameters params;
	private ImageView imagViewAlarm;
	/**
	 * Releases a stop sound once it has played to its end.
	 */
	private final MediaPlayer.OnCompletionListener releaseWhenDone = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer player) {
			player.release();
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// MODE_MULTI_PROCESS makes writes from other processes visible here.
			settings = getSharedPreferences("favSaved", Context.MODE_MULTI_PROCESS);
			hiloVolume = new HiloVolumeGradual();
			mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			musicPreviousVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			DBHelper.Database(AlarmReceiverActivity.this, "es");
			fontNasalization = Typeface.createFromAsset(getAssets(), "nasalization rg.ttf");
			// These flags let the alarm show over the lock screen and wake the display.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
					| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			int alarmTag = 0;
			Bundle bundle = getIntent().getExtras();
			// If the extra is missing, tag 0 is used for the lookup.
			if (bundle.containsKey("alarmTag")) {
				alarmTag = bundle.getInt("alarmTag");
			}
			alarm = DBHelper.Database().getAlarmWithTag(alarmTag);

			// An alarm that is switched off (state 0) or not due today closes at once, before any
			// layout is set or sound is played.
			if (alarm.getState() == 0 || !checkDayAlarm()) {
				finish();
			} else {
				setContentView(R.layout.alarm);
				overridePendingTransition(R.anim.upin, R.anim.upout);
				progressBar = (ProgressBar) findViewById(R.id.progressBar);
				progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#F9A64A"),
						PorterDuff.Mode.MULTIPLY);
				butStopSoud = (Button) findViewById(R.id.butStopSoud);
				butBack = (Button) findViewById(R.id.butBack);
				butLamp = (Button) findViewById(R.id.butLamp);
				stopDefButton = (Button) findViewById(R.id.buttStop);
				// A long press stops the alarm for good even when a repeat is set. A short tap on
				// the layout or a key press snoozes instead.
				stopDefButton.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {

						try {

							if (!alarm.getStopSound().equals(getString(R.string.no_selected))) {
								stopSoundMediaPlayer = new MediaPlayer();
								// The music stream is set back to the saved level first, so the
								// stop sound does not play at the ramped volume.
								mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, musicPreviousVolume, 0);
								AssetFileDescriptor descriptor = getAssets().openFd(alarm.getStopSound());
								stopSoundMediaPlayer.setDataSource(descriptor.getFileDescriptor(),
										descriptor.getStartOffset(), descriptor.getLength());
								descriptor.close();
								stopSoundMediaPlayer.prepare();
								stopSoundMediaPlayer.setVolume(1f, 1f);
								stopSoundMediaPlayer.start();
								stopSoundMediaPlayer.setOnCompletionListener(releaseWhenDone);
							}

							try {
								hiloVolume.cancel(true);
								mMediaPlayer.stop();
								mMediaPlayer.release();
								mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, musicPreviousVolume, 0);
							} catch (Exception e) {
							}

							SharedPreferences.Editor editor = settings.edit();
							// This is cleared because the alarm is stopped for good, so no snooze
							// is pending.
							editor.putBoolean("alarmIsRepeating", false);
							editor.commit();

							// Only an alarm with no days selected is a one-shot alarm. It is
							// switched off in the database, and the list is told to reload through
							// "refreshList".
							if (alarm.getDays().equals(getString(R.string.no_selected))) {
								alarm.setState(0);
								DBHelper.Database().updateAlarmData(alarm);
								editor = settings.edit();
								editor.putBoolean("refreshList", true);
								editor.commit();
							}

							finish();
						} catch (Exception e) {
						}
						return false;
					}
				});
				singAlarm();
			}
		} catch (Exception e) {
			Log.w("AlarmREceiver", e.getMessage());
		}
	}

	/*
	 * go to listAlarms
	 */
	private void goToListAlarms() {
		Intent dlgIntent = new Intent(this, ListAlarms.class);
		dlgIntent.putExtra("isFromBootService", true);
		getApplication().startActivity(dlgIntent);
	}

	/*
	 * open the camera and read its parameters
	 */
	private void getCamera() {
		// The camera is opened at most once and is released in onDestroy.
		if (camera == null) {
			try {
				camera = Camera.open();
				params = camera.getParameters();
			} catch (RuntimeException e) {
				Log.e("Camera Error. Failed to Open. Error: ", e.getMessage());
			}
		}
	}

	/*
	 * turn on the flash light of the device
	 */
	private void turnOnFlash() {
		if (!isFlashOn) {
			// If the camera failed to open, the flash request is ignored silently.
			if (camera == null || params == null) {
				return;
			}

			// The parameters are read again so the flash mode is applied on top of the camera's
			// current settings. Torch mode needs the preview running.
			params = camera.getParameters();
			params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			camera.setParameters(params);
			camera.startPreview();
			isFlashOn = true;
		}

	}

	/*
	 * turn off flash light of the device
	 */
	private void turnOffFlash() {
		if (isFlashOn) {
			if (camera == null || params == null) {
				return;
			}
			params = camera.getParameters();
			params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			camera.setParameters(params);
			camera.stopPreview();
			isFlashOn = false;
		}
	}

	/*
	 * the method responsible to activate the rigth function according to the
	 * diferents elements of the alarm
	 */
	private void singAlarm() {
		mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		mainLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				stopAlarm();
			}
		});

		stopDefButton = (Button) findViewById(R.id.buttStop);

		imagViewAlarm = (ImageView) findViewById(R.id.imageViewAlarm);

		webView = (WebView) findViewById(R.id.webView1);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links open inside this WebView instead of handing off to a browser, which keeps
				// the alarm screen in front.
				view.loadUrl(url);
				return true;
			}

			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.GONE);
			}

		});

		// This button is only needed when tapping snoozes instead of stopping, which happens when
		// repeat is not 0.
		if (alarm.getRepeat() != 0) {
			stopDefButton.setVisibility(View.VISIBLE);
		}

		// An alarm without audio stores the literal string "null", not a null reference.
		if (!alarm.getAudio().equals("null")) {
			Uri trustedUri = Uri.parse(alarm.getAudio());
			playSound(this, trustedUri);
			if (alarm.getGradualSound() == 1) {
				hiloVolume.execute();
			} else {
				// Without gradual sound, the stream is set straight to a fixed level of 9.
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
			}
		}

		if (alarm.getLampState() == 1) {
			hasFlash = getApplicationContext().getPackageManager()
					.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
			if (hasFlash) {
				getCamera();
				turnOnFlash();
				butLamp.setVisibility(View.VISIBLE);
			}
		}
		if (alarm.getVibrate() == 1) {
			Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			v.vibrate(1200);
		}

		if (alarm.getAlarmWithImage() == 1) {
			try {
				try {
					BitmapFactory.Options opt = new BitmapFactory.Options();
					// BitmapFactory rounds this down to a power of two, so 5 decodes at 1/4 scale;
					// for example, a 4000x3000 photo decodes to 1000x750.
					opt.inSampleSize = 5;
					Bitmap imgBitmap = BitmapFactory.decodeFile(alarm.getImagen(), opt);
					imgBitmap = fixOrientation(imgBitmap);
					imagViewAlarm.setImageBitmap(imgBitmap);
				} catch (OutOfMemoryError e) {
					// The fallback decodes again with inPurgeable and skips the rotation, which
					// would otherwise need a second full bitmap.
					try {
						BitmapFactory.Options opt = new BitmapFactory.Options();
						opt.inSampleSize = 5;
						opt.inPurgeable = true;
						Bitmap bmp = BitmapFactory.decodeFile(alarm.getImagen(), opt);
						imagViewAlarm.setImageBitmap(bmp);
					} catch (OutOfMemoryError e2) {
					}
				}
			} catch (Exception ex) {
			}
		} else {
			if (!alarm.getWebSite().equals(getString(R.string.no_selected))) {
				webView.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.VISIBLE);
				stopDefButton.setVisibility(View.VISIBLE);
				webView.loadUrl(alarm.getWebSite());
				butBack.setVisibility(View.VISIBLE);
				if (alarm.getRepeat() == 0)
					stopDefButton.setVisibility(View.INVISIBLE);

				// The stop-sound button is shown only when there is a sound to stop.
				if (!alarm.getAudio().equals("null"))
					butStopSoud.setVisibility(View.VISIBLE);
			}
		}

		if (!alarm.getText().equals(getString(R.string.no_selected))) {
			final Dialog dialogLongDesc = new Dialog(this);
			dialogLongDesc.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogLongDesc.setContentView(R.layout.custom_dialog_redes);
			TextView text2 = (TextView) dialogLongDesc.findViewById(R.id.textTittle2Dialog);
			text2.setText(alarm.getText());
			Button butBack = (Button) dialogLongDesc.findViewById(R.id.butAcept);
			butBack.setTypeface(fontNasalization);
			butBack.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialogLongDesc.dismiss();
				}
			});
			dialogLongDesc.show();
		}
	}

	/*
	 * the method called when the user click on a button in the button bar of
	 * the alarm. Is respinsible of stop the sound of the alarm.
	 */
	public void stopSound(View v) {
		try {

			if (!alarm.getAudio().equals("null")) {
				try {
					hiloVolume.cancel(true);
				} catch (Exception e) {
				}
				// The player is stopped and released only while it is playing.
				if (mMediaPlayer.isPlaying()) {
					mMediaPlayer.stop();
					mMediaPlayer.release();
					mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, musicPreviousVolume, 0);
				}
				butStopSoud.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			Log.w("stopSound", e.toString());
		}
	}

	/*
	 * Method that fix the orientation of the photo that is displaying on the
	 * alarm activity.
	 */
	public Bitmap fixOrientation(Bitmap mBitmap) {
		// Landscape images are turned 90 degrees so they fill the portrait screen. Square and
		// portrait images are returned unchanged.
		if (mBitmap.getWidth() > mBitmap.getHeight()) {
			Matrix matrix = new Matrix();
			matrix.postRotate(90);
			mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
		}
		return mBitmap;
	}

	/*
	 * Method that is called when the systen detect a press event of any button.
	 * Is stop the alrm and finalize the activity
	 */
	@SuppressLint("NewApi")
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			stopAlarm();
		} catch (Exception ex) {
			finish();
			Log.w("selectAudio", ex.getMessage());
		}
		// Any key stops or snoozes the alarm, and the event is still passed on to the default
		// handling.
		return super.onKeyDown(keyCode, event);
	}

	@SuppressLint("NewApi")
	/*
	 * Method that stop the ringtone of the alarm, and in case this alarm should be repeted, put agein the alert in the calendar
	 * or set in off mode in case is a single alert alarm.
	 */
	private void stopAlarm() {
		try {
			// A repeat value of 0 means the alarm stops for good. Any other value snoozes it for
			// that many minutes.
			if (alarm.getRepeat() == 0)
			{
				if (!alarm.getStopSound().equals(getString(R.string.no_selected)))
				{
					stopSoundMediaPlayer = new MediaPlayer();
					AssetFileDescriptor descriptor = getAssets().openFd(alarm.getStopSound());
					stopSoundMediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(),
							descriptor.getLength());
					descriptor.close();
					stopSoundMediaPlayer.prepare();
					stopSoundMediaPlayer.setVolume(1f, 1f);
					stopSoundMediaPlayer.start();
					stopSoundMediaPlayer.setOnCompletionListener(releaseWhenDone);
					try {
						hiloVolume.cancel(true);
						if (mMediaPlayer.isPlaying()) {
							mMediaPlayer.stop();
							mMediaPlayer.release();
							mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, musicPreviousVolume, 0);
						}
					} catch (Exception e) {
					}

				} else {
					try {
						hiloVolume.cancel(true);
						mMediaPlayer.stop();
						mMediaPlayer.release();
						mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, musicPreviousVolume, 0);
					} catch (Exception e) {
					}
				}

				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("alarmIsRepeating", false);
				editor.commit();

				if (alarm.getDays().equals(getString(R.string.no_selected))) {
					alarm.setState(0);
					DBHelper.Database().updateAlarmData(alarm);
					editor = settings.edit();
					editor.putBoolean("refreshList", true);
					editor.commit();
				}

				turnOffFlash();
				finish();

			} else {
				if (!alarm.getStopSound().equals(getString(R.string.no_selected)))
				{
					stopSoundMediaPlayer = new MediaPlayer();
					AssetFileDescriptor descriptor = getAssets().openFd(alarm.getStopSound());
					stopSoundMediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(),
							descriptor.getLength());
					descriptor.close();
					stopSoundMediaPlayer.prepare();
					stopSoundMediaPlayer.setVolume(1f, 1f);
					stopSoundMediaPlayer.start();
					stopSoundMediaPlayer.setOnCompletionListener(releaseWhenDone);

				}

				Integer hour, minutes;
				String time = alarm.getTime();
				// The time is expected in "H:mm" form, for example "7:30". A value with no ':'
				// throws here, and the outer catch then just finishes the activity.
				String[] spliTime = time.split(":");
				hour = Integer.valueOf(spliTime[0]);
				minutes = Integer.valueOf(spliTime[1]);
				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.HOUR_OF_DAY, hour);
				calendar.set(Calendar.MINUTE, minutes + 1);
				calendar.set(Calendar.SECOND, 0);
				Random randomGenerator = new Random();
				int randomAlarmTag = randomGenerator.nextInt(10000);

				new Alarm(0, randomAlarmTag, alarm.getTime(), alarm.getName(), alarm.getState(), alarm.getVibrate(),
						alarm.getImagen(), alarm.getAudio(), alarm.getStopSound(), alarm.getWebSite(),
						alarm.getText(), alarm.getDays(), alarm.getGradualSound(), alarm.getRepeat(),
						alarm.getAlarmWithImage(), alarm.getLampState());

				Intent intent = new Intent(this, AlarmReceiver.class);
				intent.putExtra("alarmTag", alarm.getTag());
				// The alarm tag is the request code, so with FLAG_UPDATE_CURRENT a new snooze
				// replaces any pending one for the same alarm instead of stacking a second one.
				// Its own action keeps it apart from the daily schedule that BootService sets
				// under the same tag, which it would otherwise replace.
				intent.setAction("snooze");
				PendingIntent sender = PendingIntent.getBroadcast(this, alarm.getTag(), intent,
						PendingIntent.FLAG_UPDATE_CURRENT);

				try {
					hiloVolume.cancel(true);
					mMediaPlayer.stop();
					mMediaPlayer.release();
					mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, musicPreviousVolume, 0);
				} catch (Exception e) {
				}

				SharedPreferences.Editor editor = settings.edit();
				// The flag is set to true while a snooze is pending and reset to false by both
				// definitive stop paths.
				editor.putBoolean("alarmIsRepeating", true);
				editor.commit();

				AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
				// The snooze delay is the repeat value in minutes, counted from now rather than
				// from the alarm time; for example, repeat 5 gives 5 * 60 * 1000 = 300000 ms.
				am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + alarm.getRepeat() * 60 * 1000, sender);

				Toast.makeText(AlarmReceiverActivity.this,
						getString(R.string.info_repeat) + " " + alarm.getRepeat() + " " + getString(R.string.minutes),
						Toast.LENGTH_LONG).show();
				turnOffFlash();
				finish();

			}
		} catch (Exception ex) {
			turnOffFlash();
			finish();
			Log.w("selectAudio", ex.getMessage());
		}
	}

	/*
	 * Method that is called when the button stop is pressed.
	 */
	public void stopDefinitivo(View v) {
		// This only shows a hint. The actual definitive stop is the long press set up in onCreate.
		Toast.makeText(AlarmReceiverActivity.this, R.string.info_stopbutton, Toast.LENGTH_LONG).show();
	}

	/*
	 * Method called when the back button is pressed; it stops the alarm.
	 */
	public void backEvent(View v) {
		stopAlarm();
	}

	/*
	 * Method called when we should turn off or turn on the light od the device.
	 */
	public void lampEvent(View view) {
		if (isFlashOn)
			turnOffFlash();
		else
			turnOnFlash();
	}

	/*
	 * Routine called when the activity is destroyed.
	 */
	public void onDestroy() {
		super.onDestroy();
		if (camera != null) {
			camera.release();
		}
		// The task is sent to the background when the activity is destroyed, so the screen under
		// the alarm is not left in front.
		moveTaskToBack(true);

	}

	/*
	 * Method called to check if the app should sound the alert in that
	 * particular day.
	 */
	private boolean checkDayAlarm() {
		boolean result = false;
		Calendar currentCal = Calendar.getInstance();
		int dayOfWeek = currentCal.get(Calendar.DAY_OF_WEEK);

		// An alarm with no days selected matches every day. Otherwise today's short day name from
		// resources must appear somewhere in the days string.
		if (alarm.getDays().equals(getString(R.string.no_selected)))
			result = true;

		if (dayOfWeek == Calendar.SUNDAY) {
			if (alarm.getDays().contains(getString(R.string.s_sunday)))
				result = true;
		} else if (dayOfWeek == Calendar.MONDAY) {
			if (alarm.getDays().contains(getString(R.string.s_monday)))
				result = true;
		} else if (dayOfWeek == Calendar.TUESDAY) {
			if (alarm.getDays().contains(getString(R.string.s_tuesday)))
				result = true;
		} else if (dayOfWeek == Calendar.WEDNESDAY) {
			if (alarm.getDays().contains(getString(R.string.s_wednesday)))
				result = true;
		} else if (dayOfWeek == Calendar.THURSDAY) {
			if (alarm.getDays().contains(getString(R.string.s_thursday)))
				result = true;
		} else if (dayOfWeek == Calendar.FRIDAY) {
			if (alarm.getDays().contains(getString(R.string.s_friday)))
				result = true;
		} else if (dayOfWeek == Calendar.SATURDAY) {
			if (alarm.getDays().contains(getString(R.string.s_saturday)))
				result = true;
		}
		return result;
	}

	/*
	 * Auxiliar method used by sing alarm method to played the sound wanalarmto
	 * sound in the moment that the alarm start.
	 */
	private void playSound(Context context, Uri alert) {

		mMediaPlayer = new MediaPlayer();

		try {
			mMediaPlayer.setDataSource(context, alert);

			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.prepare();
			mMediaPlayer.start();
		} catch (IOException e) {

		}

	}

	/*
	 * Returns the default alarm ringtone uri, falling back to the notification
	 * and then the ringtone default.
	 */
	private Uri getAlarmUri() {

		Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);

		if (alert == null) {
			alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			if (alert == null) {
				alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
			}
		}
		return alert;
	}

	/*
	 * Class that increase the volumen of the sound played in the moment of the
	 * alert step by step until it reaches level 10, to make sure the user can
	 * hear and than wake up and turn off the alarm.
	 */
	private class HiloVolumeGradual extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				// The level is saved before the ramp so that the stop paths can restore it through
				// musicPreviousVolume.
				musicPreviousVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
				// The volume starts at 1 and rises one step every 7 s until it reaches level 10,
				// so nine raises take about 63 s. cancel(true) interrupts the sleep, and the catch
				// below then restores the earlier level.
				while (mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) < 10) {
					mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
					Thread.sleep(7000);
				}
			} catch (Exception e) {
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, musicPreviousVolume, 0);
			}
			return null;
		}
	}

}
