/*
 * Shows the stored alarms in a list where a tap opens the editor and a long press switches an
 * alarm on or off, and hosts a sliding drawer of five ambient sounds that can be previewed or sent
 * to a timed sleep screen. onCreate starts a network audio stream, reads an optional boot flag
 * from the launching intent, binds views and fonts, opens the database through DBHelper and fills
 * the list. onRestart rebuilds the list each time the screen comes back. One preview MediaPlayer
 * field, mp, is shared by the preview and Z buttons, the drawer close listener, onStop and
 * onDestroy. The five stopSoundPlaying flags record which preview button currently offers stop,
 * and restartAllToPlay resets all of them and their icons together.
 */
package com.belrorel.timing;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.DigitalClock;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.SlidingDrawer.OnDrawerCloseListener;
import android.widget.SlidingDrawer.OnDrawerOpenListener;
import android.widget.TextView;
import android.widget.Toast;

import com.belrorel.timing.modelo.Alarm;
import com.belrorel.timing.modelo.DBHelper;
import com.belrorel.timing.otros.AdaptadorAlarms;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ListAlarms extends Activity {

	private ListView listViewAlarms;
	/**
	 * Filled by loadListAlarms and indexed by the position the ListView reports. It is null when
	 * the database returns no list, and showConfirmDelete then shows the no-alarms toast instead
	 * of its dialog.
	 */
	private ArrayList<Alarm> listAlarms;

	private AdaptadorAlarms adaptador;

	private Boolean firstAlarm;
	private LinearLayout layoutAddAlarm;
	private Button butOrder;
	/**
	 * Application context set in onCreate, used for the toasts shown by the long-press handler and
	 * by showConfirmDelete.
	 */
	private Context mContext;

	/**
	 * The "favSaved" preferences file, assigned in onCreate; onRestart clears its refreshList flag
	 * after every reload.
	 */
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;

	/**
	 * The drawer's open and close listeners swap this handle's image, and closing the drawer also
	 * stops any preview; the start button in selectZTime closes it as well.
	 */
	Button slideButton;
	SlidingDrawer slidingDrawer;

	private boolean audioPlaying = false;

	/**
	 * Preview play/stop icons, one per sound; each shows btnstop only while its matching
	 * stopSoundPlaying flag is true.
	 */
	private ImageView imgViewPlayAudio1;
	private ImageView imgViewPlayAudio2;
	private ImageView imgViewPlayAudio3;
	private ImageView imgViewPlayAudio4;
	private ImageView imgViewPlayAudio5;

	private ImageView imgViewPlayZ1;
	private ImageView imgViewPlayZ2;
	private ImageView imgViewPlayZ3;
	private ImageView imgViewPlayZ4;
	private ImageView imgViewPlayZ5;

	/**
	 * True while the matching preview should be playing, so the next tap on that button takes the
	 * stop branch instead of restarting. After any playAudio call at most one flag is true,
	 * because the start branch calls restartAllToPlay before setting its own flag.
	 */
	private boolean stopSoundPlaying1 = false;
	private boolean stopSoundPlaying2 = false;
	private boolean stopSoundPlaying3 = false;
	private boolean stopSoundPlaying4 = false;
	private boolean stopSoundPlaying5 = false;

	/**
	 * After these handlers stop and release the preview player they assign a new MediaPlayer,
	 * because a released player can't be used again; onDestroy is the only place that releases it
	 * without replacing it.
	 */
	private MediaPlayer mp;
	/**
	 * Radio stream player, started once it is prepared and released with the screen.
	 */
	private MediaPlayer mediaPlayer;
	private Typeface fontNasalization;

	Animation animacion2;
	/**
	 * Loaded from assets in onCreate and applied to the clock, the Z labels and the text and
	 * buttons of the tools and Z-time dialogs.
	 */
	private Typeface fontMyriad;
	/**
	 * Minutes chosen in the Z-time dialog, always 5, 10 or 15; selectZTime resets it to 5 on every
	 * opening and sends it as the "time" extra.
	 */
	private int timeToZz;
	/**
	 * Asset file picked by the last playZ button; the Z-time dialog's start button sends it as the
	 * "zSoundName" extra.
	 */
	private String zSoundName;
	private TextView txtZ1;
	private TextView txtZ2;

	private Typeface desastraBold;

	@Override
	protected void onRestart() {
		// Refresh your stuff here
		super.onRestart();
		try {

			if (settings.getBoolean("refreshList", false)) {
			}
			// The list is reloaded whatever refreshList holds, and the flag is then set to false;
			// commit writes it before the method returns.
			loadListAlarms();
			// Set refresh parameter false in user data
			editor = settings.edit();
			editor.putBoolean("refreshList", false);
			editor.commit();
		} catch (Exception e) {

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The whole body sits in one try, so a failure at any step, such as a missing view or font
		// asset, logs a warning and skips every later step, including the first list load.
		try {
			setContentView(R.layout.listalarms);

			overridePendingTransition(R.anim.left_in, R.anim.right_out);

			// set radio
			try {
				// The stream player is set up before any views; only the four exception kinds
				// caught below are handled here, as a toast or a stack trace, and onCreate then
				// goes on.
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

				String source = "http://radio3.rtve.stream.flumotion.com/rtve/radio3.mp3.m3u";

				mediaPlayer.setDataSource(source);
				// The stream can only start once it is prepared.
				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer player) {
						mediaPlayer.start();
					}
				});
				// prepareAsync returns at once and preparation runs in the background, so onCreate
				// doesn't wait on the network; playback starts later from the prepared listener.
				mediaPlayer.prepareAsync();

			} catch (IllegalArgumentException e) {
				Toast.makeText(getApplicationContext(),
						"You might not set the URI correctly!",
						Toast.LENGTH_LONG).show();
			} catch (SecurityException e) {
				Toast.makeText(getApplicationContext(),
						"You might not set the URI correctly!",
						Toast.LENGTH_LONG).show();
			} catch (IllegalStateException e) {
				Toast.makeText(getApplicationContext(),
						"You might not set the URI correctly!",
						Toast.LENGTH_LONG).show();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// This must be assigned before onRestart can run, because
			// onRestart reads settings.
			settings = getSharedPreferences("favSaved", MODE_PRIVATE);

			// Stays false when the intent has no such key. If the intent has no extras at all,
			// getExtras returns null, containsKey throws, and the catch below only logs it.
			boolean isFromBootService = false;
			try {
				// recibimos los parámetros
				Bundle bundle = getIntent().getExtras();

				if (bundle.containsKey("isFromBootService")) {
					isFromBootService = bundle.getBoolean("isFromBootService");
				}

				// si viene del servicio de arranque, pasamos a segundo plano
				if (isFromBootService) {
					// Moves the whole task to the back, so a launch from the boot service stays
					// out of sight while onCreate still finishes loading.
					moveTaskToBack(true);
				}

			} catch (Exception ex) {
				System.out.println("Out.println:::: error recibiendo parámetro::"
						+ ex.toString());
				Log.w("Not from bootService!::", ex.toString());
			}

			// The first preview player stays unprepared until a playAudio handler reaches
			// playSound.
			mp = new MediaPlayer();

			imgViewPlayAudio1 = (ImageView) findViewById(R.id.imgViewPlayAudio1);
			imgViewPlayZ1 = (ImageView) findViewById(R.id.imgViewPlayZ1);

			imgViewPlayAudio2 = (ImageView) findViewById(R.id.imgViewPlayAudio2);
			imgViewPlayZ2 = (ImageView) findViewById(R.id.imgViewPlayZ2);

			imgViewPlayAudio3 = (ImageView) findViewById(R.id.imgViewPlayAudio3);
			imgViewPlayZ3 = (ImageView) findViewById(R.id.imgViewPlayZ3);

			imgViewPlayAudio4 = (ImageView) findViewById(R.id.imgViewPlayAudio4);
			imgViewPlayZ4 = (ImageView) findViewById(R.id.imgViewPlayZ4);

			imgViewPlayAudio5 = (ImageView) findViewById(R.id.imgViewPlayAudio5);
			imgViewPlayZ5 = (ImageView) findViewById(R.id.imgViewPlayZ5);

			fontMyriad = Typeface.createFromAsset(getAssets(),
					"MyriadPro-Regular.otf");
			desastraBold = Typeface.createFromAsset(getAssets(),
					"Desastra-Bold.ttf");

			txtZ1 = (TextView) findViewById(R.id.textView1);
			txtZ1.setTypeface(fontMyriad);

			txtZ2 = (TextView) findViewById(R.id.textView2);
			txtZ2.setTypeface(fontMyriad);

			mContext = getApplicationContext();

			slidingDrawer = (SlidingDrawer) findViewById(R.id.SlidingDrawerSlidingDrawer);
			slideButton = (Button) findViewById(R.id.slideButton);

			// The open and close listeners keep the handle image in step with the drawer: cerrar
			// while it is open, abrir while it is closed.
			slidingDrawer
					.setOnDrawerOpenListener(new OnDrawerOpenListener() {
						public void onDrawerOpened() {
							try {

								slideButton
										.setBackgroundResource(R.drawable.cerrar);

							} catch (Exception ex) {
								System.out
										.println("showslidingDrawer!::"
												+ ex.toString());
							}
						}
					});

			slidingDrawer
					.setOnDrawerCloseListener(new OnDrawerCloseListener() {
						public void onDrawerClosed() {

							slideButton
									.setBackgroundResource(R.drawable.abrir);

							// stop all buttons
							restartAllToPlay();
							// Closing the drawer hides the preview buttons, so the preview is
							// stopped and mp is replaced. If stop throws, release and replacement
							// are skipped and the exception is dropped.
							try {
								mp.stop();
								mp.release();
								mp = new MediaPlayer();
							} catch (Exception ex) {

							}

						}
					});

			DigitalClock clock = (DigitalClock) findViewById(R.id.digitalClock1);
			clock.setTypeface(fontMyriad);

			// Init BBDD
			DBHelper.Database(this, "es");

			// insertLampColumn runs on every creation and comes before the first list load reads
			// the alarms.
			DBHelper.Database().insertLampColumn();
			loadListAlarms();

		} catch (Exception e) {
			Log.w("ListAlarms!::", e.toString());
		}

	} // End onCreate

	/**
	 * Builds a title-less dialog with four actions: info, rate, delete all and share. Each is
	 * wired to both its button and its row layout, so a tap on either does the same thing.
	 */
	public void goToTools(View view) {
		try {

			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.custom_tools_list);

			// The four labels use fontMyriad in bold, so this depends on onCreate having got far
			// enough to load that font.
			TextView info = (TextView) dialog.findViewById(R.id.textViewInfo);
			info.setTypeface(fontMyriad, Typeface.BOLD);

			TextView rate = (TextView) dialog.findViewById(R.id.textViewRate);
			rate.setTypeface(fontMyriad, Typeface.BOLD);

			TextView delete = (TextView) dialog
					.findViewById(R.id.textViewDelete);
			delete.setTypeface(fontMyriad, Typeface.BOLD);

			TextView share = (TextView) dialog.findViewById(R.id.textViewShare);
			share.setTypeface(fontMyriad, Typeface.BOLD);

			LinearLayout layInfo = (LinearLayout) dialog
					.findViewById(R.id.layoutInfo);
			LinearLayout layRate = (LinearLayout) dialog
					.findViewById(R.id.layoutRate);
			LinearLayout layShare = (LinearLayout) dialog
					.findViewById(R.id.layoutShare);
			LinearLayout layDelete = (LinearLayout) dialog
					.findViewById(R.id.layoutDelete);

			Button butInfo = (Button) dialog.findViewById(R.id.butInfo);
			butInfo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is dismissed before navigating so it isn't still showing when the
					// user comes back.
					dialog.dismiss();

					// Abrimos pantalla info
					Intent mainIntent = new Intent(ListAlarms.this, Info.class);
					ListAlarms.this.startActivity(mainIntent);
				}
			});

			layInfo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();

					// Abrimos pantalla info
					Intent mainIntent = new Intent(ListAlarms.this, Info.class);
					ListAlarms.this.startActivity(mainIntent);
				}
			});

			Button butRate = (Button) dialog.findViewById(R.id.butRate);
			butRate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// Opens the app's store listing through ACTION_VIEW, leaving it to whichever
					// installed app handles that link.
					Uri uriUrl = Uri
							.parse("https://play.google.com/store/apps/details?id=com.belrorel.timing");
					Intent launchBrowser = new Intent(Intent.ACTION_VIEW,
							uriUrl);
					startActivity(launchBrowser);
				}
			});

			layRate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					Uri uriUrl = Uri
							.parse("https://play.google.com/store/apps/details?id=com.belrorel.timing");
					Intent launchBrowser = new Intent(Intent.ACTION_VIEW,
							uriUrl);
					startActivity(launchBrowser);
				}
			});

			Button butDelete = (Button) dialog.findViewById(R.id.butDelete);
			butDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tools dialog stays open behind the confirmation; only the confirmation
					// dialog is dismissed by its OK or cancel button.
					showConfirmDelete();
				}
			});

			layDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showConfirmDelete();
				}
			});

			Button butShare = (Button) dialog.findViewById(R.id.butShare);
			butShare.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {

						shareApp();

					} catch (Exception e) {
						Log.w("shareEvent", e.toString());
					}

				}
			});

			layShare.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {

						shareApp();

					} catch (Exception e) {
						Log.w("shareEvent", e.toString());
					}

				}
			});

			dialog.show();

		} catch (Exception e) {
			Log.w("goToTools", e.toString());
		}
	}

	/**
	 * Returns the gap in milliseconds between currentTime and the clock time of timeToRun on the
	 * current day. timeToRun's day, month and year are overwritten with currentTime's, so only its
	 * time of day counts. For example, now 10:30 and a run time of 09:00 on any date gives
	 * 5,400,000, a positive result because that time has already passed today.
	 */
	private long differenceBetween(Date currentTime, Date timeToRun) {
		Calendar currentCal = Calendar.getInstance();
		currentCal.setTime(currentTime);

		Calendar runCal = Calendar.getInstance();
		runCal.setTime(timeToRun);
		runCal.set(Calendar.DAY_OF_MONTH, currentCal.get(Calendar.DAY_OF_MONTH));
		runCal.set(Calendar.MONTH, currentCal.get(Calendar.MONTH));
		runCal.set(Calendar.YEAR, currentCal.get(Calendar.YEAR));

		return (currentCal.getTimeInMillis() - runCal.getTimeInMillis());
	}

	/**
	 * Reads every alarm through DBHelper, installs a new adapter over them and binds the click and
	 * long-press listeners again. It is called from onCreate and onRestart, so each return to the
	 * screen replaces the adapter rather than updating it.
	 */
	private void loadListAlarms() {
		listViewAlarms = (ListView) findViewById(R.id.listViewAlarms);
		// Obtenemos las alarmas de la BBDD
		this.listAlarms = DBHelper.Database().getAlarmsList();

		// Si hay alarmas, las mostramos en la lista
		if (listAlarms != null) {
			this.adaptador = new AdaptadorAlarms(this, listAlarms);
			this.listViewAlarms.setAdapter(adaptador);

			// Pulsamos para editar la alarma
			this.listViewAlarms
					.setOnItemClickListener(new OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent, View v,
								int pos, long id) {
							try {

								// The alarm's id is passed, not its position, so AlarmData opens
								// that row; addAlarm sends 0 instead.
								Intent mIntent = new Intent(ListAlarms.this,
										AlarmData.class);
								mIntent.putExtra("idAlarm",
										listAlarms.get(pos).getId());
								startActivity(mIntent);
							} catch (Exception e) {
							}

						}
					});

			// Mantenemos pulsado para activar y desactivar alarma
			this.listViewAlarms
					.setOnItemLongClickListener(new OnItemLongClickListener() {
						@Override
						public boolean onItemLongClick(AdapterView<?> parent,
								View v, int position, long id) {

							// imageViewState is looked up inside the long-pressed row view, so
							// only that row's icon changes here and the list isn't redrawn.
							ImageView imgState = (ImageView) v
									.findViewById(R.id.imageViewState);

							// State 1 means enabled and 0 disabled. A long press flips it,
							// restyles the row and writes the alarm back through updateAlarmData;
							// for example, a row in state 1 gets bkg_franja and depertador_off and
							// is saved with state 0.
							if (listAlarms.get(position).getState() == 1) {
								// disable
								v.setBackgroundResource(R.drawable.bkg_franja);
								imgState.setBackgroundResource(R.drawable.depertador_off);
								// update edit
								listAlarms.get(position).setState(0);
								DBHelper.Database().updateAlarmData(
										listAlarms.get(position));

								String timeCA = listAlarms.get(position)
										.getTime();

								// Obtenemos el nombre de la alarma
								String nameAlarm = "";
								if (listAlarms.get(position).getName()
										.equals(getString(R.string.no_selected))) {
									nameAlarm = listAlarms.get(position)
											.getName();
								}

								Toast.makeText(mContext, R.string.info_disable,
										Toast.LENGTH_SHORT).show();
							} else {
								// enable
								v.setBackgroundResource(android.R.color.transparent);
								imgState.setBackgroundResource(R.drawable.depertador_on);
								// update edit
								listAlarms.get(position).setState(1);
								DBHelper.Database().updateAlarmData(
										listAlarms.get(position));
							}
							// Returning true consumes the long press, so the item click handler
							// doesn't also open the editor.
							return true;
						}
					});
		}
	} // end loadListAlarms

	/**
	 * Inflates mainmenu; its info and share items are handled in onOptionsItemSelected.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.mainmenu, menu);
		return true;
	}

	// //////////////////////////////////////////////////////////////////////////////////////////
	// METODOS PARA GESTIONAR LA INTERACCIÓN EXTERNA
	// //////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Descripción: Listener que controla los items seleccionados del menú
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.info:
			showAppInfo();
			return true;
		case R.id.share:
			shareApp();
			return true;
		default:
			// Items not matched here go to the default Activity handling, which reports them as
			// not consumed.
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Asks before deleting every alarm. Only a null listAlarms skips the dialog and shows the
	 * no-alarms toast; an empty but non-null list still gets the dialog.
	 */
	private void showConfirmDelete() {
		try {

			if (listAlarms != null) {
				final Dialog dialog = new Dialog(this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.custom_dialog);

				TextView txt = (TextView) dialog
						.findViewById(R.id.textTittleDialog);
				txt.setText(getString(R.string.confirm_delete_all));

				// Boton cancelar
				Button butCancel = (Button) dialog.findViewById(R.id.butNo);
				butCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				// Boton ok
				Button butOk = (Button) dialog.findViewById(R.id.butOk);
				butOk.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Deletion runs before dismiss, and because deleteAllAlarms catches its
						// own exceptions, dismiss still runs if deletion fails.
						deleteAllAlarms();
						dialog.dismiss();

					}
				});

				dialog.show();
			} else {
				Toast.makeText(mContext, R.string.no_alarms, Toast.LENGTH_LONG)
						.show();
			}
		} catch (Exception e) {
			Log.w("showConfirmDelete", e.toString());
		}
	}

	/**
	 * Opens the same Info screen as the tools dialog's info action.
	 */
	private void showAppInfo() {
		try {
			// Abrimos pantalla info
			Intent mainIntent = new Intent(this, Info.class);
			startActivity(mainIntent);
		} catch (Exception e) {
			Log.w("showAppInfo", e.toString());
		}
	}

	/**
	 * Sends a plain-text ACTION_SEND with the app name as subject and a share message as text,
	 * wrapped in a chooser so the user picks the target app each time.
	 */
	private void shareApp() {
		try {

			Intent shareIntent = new Intent(
					android.content.Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_SUBJECT,
					getString(R.string.app_name));
			shareIntent.putExtra(Intent.EXTRA_TEXT,
					getString(R.string.share_photo_text1));

			startActivity(Intent.createChooser(shareIntent,
					getString(R.string.share_app_with)));

		} catch (Exception e) {
			Log.w("shareApp", e.toString());
		}
	}

	/**
	 * Cancels each alarm's scheduled broadcast, deletes all rows and then starts a new ListAlarms.
	 * A PendingIntent matches a scheduled one only if its intent is equivalent and its request
	 * code is the same, so an alarm is cancelled only if it was scheduled for AlarmReceiver with
	 * its tag as the request code.
	 */
	private void deleteAllAlarms() {
		try {

			// cancel all alarms
			for (Alarm alarma : listAlarms) {

				// instantiate the alarm manager and pending intent
				Intent intent = new Intent(this, AlarmReceiver.class);
				// Flags 0 returns the matching PendingIntent if one exists, or creates one; either
				// way it is then cancelled.
				PendingIntent pendingOldIntent = PendingIntent.getBroadcast(
						this, alarma.getTag(), intent, 0);
				AlarmManager am = (AlarmManager) getSystemService(Activity.ALARM_SERVICE);

				// Stop the alarm
				am.cancel(pendingOldIntent);
				// Cancels the PendingIntent itself as well as the alarm, so it can no longer be
				// sent.
				pendingOldIntent.cancel();

			}

			// Eliminamos todas las alarmas de la bbdd
			DBHelper.Database().deleteAllAlarms();

			// Go to mainActivity
			Intent mainIntent = new Intent(this, ListAlarms.class);
			// The new ListAlarms runs its own onCreate, which loads the list from the now empty
			// database.
			startActivity(mainIntent);

		} catch (Exception e) {
			Log.w("deleteAllAlarms", e.toString());
		}
	}

	/**
	 * Opens AlarmData with idAlarm 0, the value this screen sends for a new alarm, whereas an item
	 * click sends an existing alarm's id.
	 */
	public void addAlarm(View view) {
		try {

			Intent mIntent = new Intent(this, AlarmData.class);

			mIntent.putExtra("idAlarm", 0);
			startActivity(mIntent);

		} catch (Exception e) {
			Log.w("addAlarm", e.toString());
		}
	}

	public void addZSound(View view) {
	}

	public void slideButtonEvent(View view) {
	}

	/**
	 * Back doesn't finish the activity; the task goes to the back, so onDestroy doesn't run and
	 * the stream player isn't released here.
	 */
	public void onBackPressed() {
		try {

			moveTaskToBack(true);

		} catch (Exception e) {
			Log.w("startingService!::", e.toString());
		}
	}

	// play sound from assets
	public void playSound(String fileName) {
		// Whatever state mp is in, it ends up released and replaced before loading, so each file
		// starts from a new, idle player. Any failure, such as an asset that can't be opened, ends
		// in the empty catch with no sound and nothing logged.
		try {

			// Play Sound
			if (mp.isPlaying()) {
				mp.stop();
				mp.release();
				mp = new MediaPlayer();
			}

			mp.release();
			mp = new MediaPlayer();
			AssetFileDescriptor descriptor = getAssets().openFd(fileName);
			// The start offset and length are needed because the asset descriptor points into the
			// whole package file, not just this asset.
			mp.setDataSource(descriptor.getFileDescriptor(),
					descriptor.getStartOffset(), descriptor.getLength());
			descriptor.close();

			// prepare runs synchronously, which is acceptable for a local asset; looping isn't
			// set, so the sound plays once.
			mp.prepare();
			mp.setVolume(1f, 1f);
			mp.start();

		}

		catch (Exception e) {

		}
	}

	/**
	 * Toggles preview 1. If its flag is set, the tap stops and replaces mp and shows play again.
	 * Otherwise every flag and icon is reset, this icon shows stop, the flag is set and playa.mp3
	 * starts.
	 */
	public void playAudio1(View view) {
		try {

			if (stopSoundPlaying1) {
				imgViewPlayAudio1.setBackgroundResource(R.drawable.btnplay);
				stopSoundPlaying1 = false;
				mp.stop();
				mp.release();
				mp = new MediaPlayer();
			} else {

				restartAllToPlay();
				imgViewPlayAudio1.setBackgroundResource(R.drawable.btnstop);
				imgViewPlayAudio2.setBackgroundResource(R.drawable.btnplay);
				imgViewPlayAudio3.setBackgroundResource(R.drawable.btnplay);
				imgViewPlayAudio4.setBackgroundResource(R.drawable.btnplay);
				imgViewPlayAudio5.setBackgroundResource(R.drawable.btnplay);

				// The flag is set before playSound, and playSound hides its own failures, so the
				// next tap takes the stop branch even if nothing started.
				stopSoundPlaying1 = true;
				playSound("playa.mp3");
			}

		} catch (Exception e) {
			Log.w("playAudio1", e.toString());
		}
	}

	/**
	 * Same toggle as playAudio1, for loop_z.mp3 under flag 2.
	 */
	public void playAudio2(View view) {
		try {

			if (stopSoundPlaying2) {
				imgViewPlayAudio2.setBackgroundResource(R.drawable.btnplay);
				stopSoundPlaying2 = false;
				mp.stop();
				mp.release();
				mp = new MediaPlayer();
			} else {

				restartAllToPlay();
				imgViewPlayAudio2.setBackgroundResource(R.drawable.btnstop);
				imgViewPlayAudio1.setBackgroundResource(R.drawable.btnplay);
				imgViewPlayAudio3.setBackgroundResource(R.drawable.btnplay);
				imgViewPlayAudio4.setBackgroundResource(R.drawable.btnplay);
				imgViewPlayAudio5.setBackgroundResource(R.drawable.btnplay);

				stopSoundPlaying2 = true;
				playSound("loop_z.mp3");
			}

		} catch (Exception e) {
			Log.w("playAudio2", e.toString());
		}
	}

	/**
	 * Same toggle as playAudio1, for river.mp3 under flag 3.
	 */
	public void playAudio3(View view) {
		try {

			if (stopSoundPlaying3) {
				imgViewPlayAudio3.setBackgroundResource(R.drawable.btnplay);
				stopSoundPlaying3 = false;
				mp.stop();
				mp.release();
				mp = new MediaPlayer();
			} else {

				restartAllToPlay();
				imgViewPlayAudio3.setBackgroundResource(R.drawable.btnstop);
				imgViewPlayAudio1.setBackgroundResource(R.drawable.btnplay);
				imgViewPlayAudio2.setBackgroundResource(R.drawable.btnplay);
				imgViewPlayAudio4.setBackgroundResource(R.drawable.btnplay);
				imgViewPlayAudio5.setBackgroundResource(R.drawable.btnplay);

				stopSoundPlaying3 = true;
				playSound("river.mp3");
			}

		} catch (Exception e) {
			Log.w("playAudio3", e.toString());
		}
	}

	/**
	 * Same toggle as playAudio1, for birds_nature.mp3 under flag 4.
	 */
	public void playAudio4(View view) {

		try {

			if (stopSoundPlaying4) {
				imgViewPlayAudio4.setBackgroundResource(R.drawable.btnplay);
				stopSoundPlaying4 = false;
				mp.stop();
				mp.release();
				mp = new MediaPlayer();
			} else {

				restartAllToPlay();
				imgViewPlayAudio4.setBackgroundResource(R.drawable.btnstop);
				imgViewPlayAudio1.setBackgroundResource(R.drawable.btnplay);
				imgViewPlayAudio3.setBackgroundResource(R.drawable.btnplay);
				imgViewPlayAudio2.setBackgroundResource(R.drawable.btnplay);
				imgViewPlayAudio5.setBackgroundResource(R.drawable.btnplay);

				stopSoundPlaying4 = true;
				playSound("birds_nature.mp3");
			}

		} catch (Exception e) {
			Log.w("playAudio4", e.toString());
		}

	} // end playAudio4

	/**
	 * Same toggle as playAudio1, for rain.mp3 under flag 5.
	 */
	public void playAudio5(View view) {
		try {

			if (stopSoundPlaying5) {
				imgViewPlayAudio5.setBackgroundResource(R.drawable.btnplay);
				stopSoundPlaying5 = false;
				mp.stop();
				mp.release();
				mp = new MediaPlayer();
			} else {

				restartAllToPlay();
				imgViewPlayAudio5.setBackgroundResource(R.drawable.btnstop);
				imgViewPlayAudio1.setBackgroundResource(R.drawable.btnplay);
				imgViewPlayAudio3.setBackgroundResource(R.drawable.btnplay);
				imgViewPlayAudio2.setBackgroundResource(R.drawable.btnplay);
				imgViewPlayAudio4.setBackgroundResource(R.drawable.btnplay);

				stopSoundPlaying5 = true;
				playSound("rain.mp3");
			}

		} catch (Exception e) {
			Log.w("playAudio5", e.toString());
		}

	}

	/**
	 * Stops any preview, records playa.mp3 as the Z sound, resets the preview buttons and opens
	 * the time dialog. The stop runs in its own try, so an exception from mp there is dropped and
	 * the dialog still opens.
	 */
	public void playZ1(View view) {
		try {
			mp.stop(); // If you have started.
			mp.release(); // If you have started.
			mp = new MediaPlayer();

		} catch (Exception e) {

		}
		try {
			zSoundName = "playa.mp3";
			restartAllToPlay();
			selectZTime();
		} catch (Exception e) {
			Log.w("playZ1", e.toString());
		}

	}

	/**
	 * Same as playZ1 with loop_z.mp3 as the Z sound.
	 */
	public void playZ2(View view) {

		try {
			mp.stop(); // If you have started.
			mp.release(); // If you have started.
			mp = new MediaPlayer();

		} catch (Exception e) {

		}

		try {

			zSoundName = "loop_z.mp3";
			restartAllToPlay();
			selectZTime();
		} catch (Exception e) {
			Log.w("playZ2", e.toString());
		}

	}

	/**
	 * Same as playZ1 with river.mp3 as the Z sound.
	 */
	public void playZ3(View view) {
		try {
			mp.stop(); // If you have started.
			mp.release(); // If you have started.
			mp = new MediaPlayer();

		} catch (Exception e) {

		}

		try {
			zSoundName = "river.mp3";
			restartAllToPlay();
			selectZTime();
		} catch (Exception e) {
			Log.w("playZ3", e.toString());
		}

	}

	/**
	 * Same as playZ1 with birds_nature.mp3 as the Z sound.
	 */
	public void playZ4(View view) {

		try {
			mp.stop(); // If you have started.
			mp.release(); // If you have started.
			mp = new MediaPlayer();

		} catch (Exception e) {

		}

		try {
			zSoundName = "birds_nature.mp3";
			restartAllToPlay();
			selectZTime();
		} catch (Exception e) {
			Log.w("playZ4", e.toString());
		}

	}

	/**
	 * Same as playZ1 with rain.mp3 as the Z sound.
	 */
	public void playZ5(View view) {

		try {
			mp.stop(); // If you have started.
			mp.release(); // If you have started.
			mp = new MediaPlayer();

		} catch (Exception e) {

		}

		try {
			zSoundName = "rain.mp3";
			restartAllToPlay();
			selectZTime();
		} catch (Exception e) {
			Log.w("playZ5", e.toString());
		}

	}

	/**
	 * Shows a dialog that picks 5, 10 or 15 minutes and starts TimeToZ with that time and
	 * zSoundName. Each choice has two tap targets, its row and its icon, which set the same icons
	 * and value: the chosen icon shows btnok and the other two btncruz.
	 */
	public void selectZTime() {
		try {

			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.custom_zz_time);

			// Reset on each opening so that a choice from an earlier dialog doesn't carry over.
			timeToZz = 5;

			final ImageView imgView5min = (ImageView) dialog
					.findViewById(R.id.imageView5min);
			final ImageView imgView10min = (ImageView) dialog
					.findViewById(R.id.imageView10min);
			final ImageView imgView15min = (ImageView) dialog
					.findViewById(R.id.imageView15min);

			LinearLayout layout5min = (LinearLayout) dialog
					.findViewById(R.id.layout5min);
			layout5min.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					imgView5min.setBackgroundResource(R.drawable.btnok);
					imgView10min.setBackgroundResource(R.drawable.btncruz);
					imgView15min.setBackgroundResource(R.drawable.btncruz);

					timeToZz = 5;
				}
			});
			imgView5min.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					imgView5min.setBackgroundResource(R.drawable.btnok);
					imgView10min.setBackgroundResource(R.drawable.btncruz);
					imgView15min.setBackgroundResource(R.drawable.btncruz);

					timeToZz = 5;
				}
			});

			LinearLayout layout10min = (LinearLayout) dialog
					.findViewById(R.id.layout10min);
			layout10min.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					imgView5min.setBackgroundResource(R.drawable.btncruz);
					imgView10min.setBackgroundResource(R.drawable.btnok);
					imgView15min.setBackgroundResource(R.drawable.btncruz);

					timeToZz = 10;
				}
			});
			imgView10min.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					imgView5min.setBackgroundResource(R.drawable.btncruz);
					imgView10min.setBackgroundResource(R.drawable.btnok);
					imgView15min.setBackgroundResource(R.drawable.btncruz);

					timeToZz = 10;
				}
			});

			LinearLayout layout15min = (LinearLayout) dialog
					.findViewById(R.id.layout15min);
			layout15min.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					imgView5min.setBackgroundResource(R.drawable.btncruz);
					imgView10min.setBackgroundResource(R.drawable.btncruz);
					imgView15min.setBackgroundResource(R.drawable.btnok);

					timeToZz = 15;
				}
			});
			imgView15min.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					imgView5min.setBackgroundResource(R.drawable.btncruz);
					imgView10min.setBackgroundResource(R.drawable.btncruz);
					imgView15min.setBackgroundResource(R.drawable.btnok);

					timeToZz = 15;
				}
			});

			// Start Z
			Button butStart = (Button) dialog.findViewById(R.id.butSartZ);
			butStart.setTypeface(fontMyriad);
			butStart.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// hide drawer
					slidingDrawer.close();

					// The close call just before this fires the drawer's close listener, which
					// stops any preview before TimeToZ opens.
					Intent mIntent = new Intent(ListAlarms.this, TimeToZ.class);

					// timeToZz is read when start is tapped, so it holds the last choice made in
					// this dialog, or 5 if none was made.
					mIntent.putExtra("time", timeToZz);
					mIntent.putExtra("zSoundName", zSoundName);

					startActivity(mIntent);

					dialog.dismiss();
				}
			});

			// cancel
			Button butCancel = (Button) dialog.findViewById(R.id.butCancel);
			butCancel.setTypeface(fontMyriad);
			butCancel.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			dialog.show();
		} catch (Exception e) {
			Log.w("selectZTime", e.toString());
		}
	} // end selectZTime

	/**
	 * Clears all five preview flags and sets every preview icon to play. It changes only on-screen
	 * state and never touches mp, so each caller stops the player itself.
	 */
	public void restartAllToPlay() {
		stopSoundPlaying1 = false;
		stopSoundPlaying2 = false;
		stopSoundPlaying3 = false;
		stopSoundPlaying4 = false;
		stopSoundPlaying5 = false;

		imgViewPlayAudio1.setBackgroundResource(R.drawable.btnplay);
		imgViewPlayAudio2.setBackgroundResource(R.drawable.btnplay);
		imgViewPlayAudio3.setBackgroundResource(R.drawable.btnplay);
		imgViewPlayAudio4.setBackgroundResource(R.drawable.btnplay);
		imgViewPlayAudio5.setBackgroundResource(R.drawable.btnplay);

	}

	protected void onStop() {

		// Once the screen is stopped, the preview is stopped and its buttons are reset, while the
		// stream player is left running.
		super.onStop();
		// stop all buttons
		restartAllToPlay();
		try {
			mp.stop();
			mp.release();
			mp = new MediaPlayer();
		} catch (Exception ex) {

		}

	}

	/**
	 * Leaving the screen for good releases the radio stream and the preview player.
	 */
	protected void onDestroy() {
		super.onDestroy();
		// mediaPlayer is released here whether or not it ever finished preparing.
		try {
			mediaPlayer.release();
			mp.release();
		} catch (Exception ex) {

		}
	}

} // end Main class
