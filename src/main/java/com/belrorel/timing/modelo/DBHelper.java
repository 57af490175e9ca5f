package com.belrorel.timing.modelo;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Single shared access point to the alarms database. The schema is not built in code: on first use
 * the file is copied from the asset of the same name. Every query runs on myDataBase, the handle
 * opened in openDataBase.
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String AL_TABLA = "Alarms";
	private static final String AL_ID = "AlarmID";
	private static final String AL_TAG = "Tag";
	private static final String AL_NAME = "Name";
	private static final String AL_TIME = "Time";
	private static final String AL_STATE = "State";
	private static final String AL_VIBRATE = "Vibrate";
	private static final String AL_IMAGE = "Image";
	private static final String AL_WEBSITE = "Website";
	private static final String AL_SOUND = "SoundUri";
	private static final String AL_STOPSOUND = "StopSound";
	private static final String AL_REPEAT = "Repeat";
	private static final String AL_TXT = "Text";
	private static final String AL_DAYSREPEAT = "Days";
	private static final String AL_GRADSOUND = "GradualSound";
	private static final String AL_ALWITHIMG = "AlarmWithImage";
	private static final String AL_LAMPSTATE = "Lamp";
	/**
	 * Values are read back by name through getColumnIndex. The order of this array, and StopSound
	 * appearing in it twice, does not change what the getters return.
	 */
	private static final String[] AAlarms = { AL_STOPSOUND, AL_ID, AL_TAG,
			AL_NAME, AL_TIME, AL_STATE, AL_VIBRATE, AL_IMAGE, AL_WEBSITE,
			AL_SOUND, AL_STOPSOUND, AL_REPEAT, AL_TXT, AL_DAYSREPEAT,
			AL_GRADSOUND, AL_ALWITHIMG, AL_LAMPSTATE };
	// The Android's default system path of your application database.
	private static String DB_PATH = "/data/data/com.belrorel.timing/databases/";
	// Database name
	private static String DB_NAME_SPANISH = "IsTimeDB.db";

	/**
	 * Every CRUD method uses this handle, so it must have been opened by openDataBase first.
	 */
	private SQLiteDatabase myDataBase;
	private final Context myContext;
	private static DBHelper myDbHelper;

	/**
	 * The first call creates, copies and opens the database. Later calls return that instance and
	 * ignore both arguments. A failure to create is turned into an Error, which callers are not
	 * expected to catch.
	 */
	public static DBHelper Database(Activity act, String idioma) {
		if (myDbHelper != null) {
			return myDbHelper;
		} else {
			myDbHelper = new DBHelper(act);
			try {
				myDbHelper.createDataBase(idioma);
			} catch (IOException e) {
				throw new Error("Unable to create database");
			}
			try {
				myDbHelper.openDataBase(idioma);
			} catch (SQLException sqle) {
				throw sqle;
			}
			return myDbHelper;
		}
	}

	/**
	 * Returns null until Database(act, idioma) has run once.
	 */
	public static DBHelper Database() {
		if (myDbHelper != null) {
			return myDbHelper;
		} else {
			return null;
		}
	}

	/**
	 * Constructor Takes and keeps a reference of the passed context in order
	 * to access to the application assets and resources.
	 * 
	 * @param context
	 */
	private DBHelper(Context context) {
		// Version 1, with empty onCreate and onUpgrade, so the helper applies no schema changes.
		// insertLampColumn is how the Lamp column reaches a file that lacks it.
		super(context, DB_NAME_SPANISH, null, 1);
		this.myContext = context;
	}

	/**
	 * Creates a empty database on the system and rewrites it with your own
	 * database.
	 * */
	public void createDataBase(String idioma) throws IOException {
		boolean dbExist = checkDataBase(idioma);
		if (dbExist) {
			// do nothing - database already exist
		} else {

			// By calling this method and empty database will be created into
			// the default system path of your application
			// so we are going to be able to overwrite that database with our
			// database.
			this.getReadableDatabase();

			// getReadableDatabase above has just created the databases directory and an empty
			// file, so the FileOutputStream in copyDataBase has a place to write. The copy then
			// overwrites that file.
			try {
				copyDataBase();
			} catch (IOException e) {
				throw new Error("Error copying database");
			}
		}
	}

	/**
	 * Check if the database already exist to avoid re-copying the file each
	 * time you open the application.
	 * 
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBase(String idioma) {

		SQLiteDatabase checkDB = null;

		try {
			String myPath = DB_PATH + DB_NAME_SPANISH;
			// Existence is tested by opening the file read-write. Any SQLiteException, including
			// one from a file that exists but cannot be opened, counts as absent, and the asset is
			// then copied over it.
			checkDB = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READWRITE);
		} catch (SQLiteException e) {
			// database doesn't exist yet.
		}

		if (checkDB != null) {
			checkDB.close();
		}

		return checkDB != null ? true : false;
	}

	/**
	 * Copies your database from your local assets-folder to the just created
	 * empty database in the system folder, from where it can be accessed and
	 * handled. This is done by transfering bytestream.
	 * */
	private void copyDataBase() throws IOException {

		// Open your local db as the input stream
		String copyDb = null;

		copyDb = DB_NAME_SPANISH;
		// The asset must carry exactly the name DB_NAME_SPANISH. A missing asset throws
		// IOException, which createDataBase turns into an Error.
		InputStream myInput = myContext.getAssets().open(copyDb);
		
		// Path to the just created empty db
		String outFileName = DB_PATH + DB_NAME_SPANISH;

		// Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);

		// transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at end of stream, which ends the loop. The copy goes 1024 bytes at a
		// time, so a 10,000-byte asset takes 10 writes: 9 full ones and one of 784.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}

		// Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();

	}

	public void openDataBase(String idioma) throws SQLException {

		// Open the database
		String myPath = DB_PATH + DB_NAME_SPANISH;

		// Throws SQLException if the file is missing. On the first call createDataBase has already
		// copied it.
		myDataBase = SQLiteDatabase.openDatabase(myPath, null,
				SQLiteDatabase.OPEN_READWRITE);

	}

	@Override
	public synchronized void close() {
		// Closes both the handle opened in openDataBase and the one the superclass opened in
		// createDataBase.
		if (myDataBase != null)
			myDataBase.close();
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/* CRUD */
	/* SELECT */
	public ArrayList<Alarm> getAlarmsList() {
		ArrayList<Alarm> retval = new ArrayList<Alarm>();
		// Sorting compares the Time strings as text, so "9:00" comes after "10:00" unless hours
		// are zero-padded.
		Cursor result = myDataBase.query(AL_TABLA, AAlarms, null, null, null,
				null, AL_TIME + " ASC");
		if (result.moveToFirst()) {
			do {
				// Estructura de alarma
				int _id = result.getInt(result.getColumnIndex(AL_ID));
				int _tag = result.getInt(result.getColumnIndex(AL_TAG));
				String _name = result.getString(result.getColumnIndex(AL_NAME));
				String _time = result.getString(result.getColumnIndex(AL_TIME));
				int _state = result.getInt(result.getColumnIndex(AL_STATE));
				int _vibrate = result
						.getInt(result.getColumnIndex(AL_VIBRATE));
				String _img = result.getString(result.getColumnIndex(AL_IMAGE));
				String _sound = result.getString(result
						.getColumnIndex(AL_SOUND));
				String _stopSound = result.getString(result
						.getColumnIndex(AL_STOPSOUND));
				String _webSite = result.getString(result
						.getColumnIndex(AL_WEBSITE));
				int _repeat = result.getInt(result.getColumnIndex(AL_REPEAT));
				int _gradualSound = result.getInt(result
						.getColumnIndex(AL_GRADSOUND));
				String _text = result.getString(result.getColumnIndex(AL_TXT));
				String _days = result.getString(result
						.getColumnIndex(AL_DAYSREPEAT));
				int _alarmWithImg = result.getInt(result
						.getColumnIndex(AL_ALWITHIMG));
				int _lampState = result.getInt(result
						.getColumnIndex(AL_LAMPSTATE));
				// Inicializamos objeto de tipo Alarma con los parametros
				// obtenidos
				Alarm alarma = new Alarm(_id, _tag, _name, _time, _state,
						_vibrate, _img, _sound, _stopSound, _webSite, _text,
						_days, _gradualSound, _repeat, _alarmWithImg,
						_lampState);
				retval.add(alarma);
			} while (result.moveToNext());
		} else {
			// An empty table gives null, not an empty list, so callers must check for null.
			retval = null;
		}
		result.close();
		return retval;
	}

	/**
	 * Devuelve todos los datos de una alarma con el id dado
	 * 
	 * @param _idAlarm
	 * @return
	 */
	public Alarm getAlarmWithId(int _idAlarm) {
		Alarm retval;
		// The int id is concatenated into the WHERE clause. Only the first matching row is read,
		// and null is returned when none matches.
		Cursor result = myDataBase.query(AL_TABLA, AAlarms,
				AL_ID + " = " + _idAlarm, null, null, null, null);
		if (result.moveToFirst()) {
			// Estructura de alarma
			int _id = result.getInt(result.getColumnIndex(AL_ID));
			int _tag = result.getInt(result.getColumnIndex(AL_TAG));
			String _name = result.getString(result.getColumnIndex(AL_NAME));
			String _time = result.getString(result.getColumnIndex(AL_TIME));
			int _state = result.getInt(result.getColumnIndex(AL_STATE));
			int _vibrate = result.getInt(result.getColumnIndex(AL_VIBRATE));
			String _img = result.getString(result.getColumnIndex(AL_IMAGE));
			String _sound = result.getString(result.getColumnIndex(AL_SOUND));
			String _stopSound = result.getString(result
					.getColumnIndex(AL_STOPSOUND));
			String _webSite = result
					.getString(result.getColumnIndex(AL_WEBSITE));
			int _repeat = result.getInt(result.getColumnIndex(AL_REPEAT));
			int _gradualSound = result.getInt(result
					.getColumnIndex(AL_GRADSOUND));
			String _text = result.getString(result.getColumnIndex(AL_TXT));
			String _days = result
					.getString(result.getColumnIndex(AL_DAYSREPEAT));
			int _alarmWithImg = result
					.getInt(result.getColumnIndex(AL_ALWITHIMG));
			int _lampState = result.getInt(result.getColumnIndex(AL_LAMPSTATE));
			// Inicializamos objeto de tipo Alarma con los parametros obtenidos
			retval = new Alarm(_id, _tag, _name, _time, _state, _vibrate, _img,
					_sound, _stopSound, _webSite, _text, _days, _gradualSound,
					_repeat, _alarmWithImg, _lampState);

		} else {
			retval = null;
		}
		result.close();
		return retval;
	}

	/**
	 * Devuelve todos los datos de una alarma con el tag dado
	 * 
	 * @param tag
	 * @return
	 */
	public Alarm getAlarmWithTag(int tag) {
		Alarm retval;
		// If several alarms share a tag, only the first row returned is used. No ORDER BY fixes
		// which one that is.
		Cursor result = myDataBase.query(AL_TABLA, AAlarms, AL_TAG + " = "
				+ tag, null, null, null, null);
		if (result.moveToFirst()) {
			// Estructura de alarma
			int _id = result.getInt(result.getColumnIndex(AL_ID));
			int _tag = result.getInt(result.getColumnIndex(AL_TAG));
			String _name = result.getString(result.getColumnIndex(AL_NAME));
			String _time = result.getString(result.getColumnIndex(AL_TIME));
			int _state = result.getInt(result.getColumnIndex(AL_STATE));
			int _vibrate = result.getInt(result.getColumnIndex(AL_VIBRATE));
			String _img = result.getString(result.getColumnIndex(AL_IMAGE));
			String _sound = result.getString(result.getColumnIndex(AL_SOUND));
			String _stopSound = result.getString(result
					.getColumnIndex(AL_STOPSOUND));
			String _webSite = result
					.getString(result.getColumnIndex(AL_WEBSITE));
			int _repeat = result.getInt(result.getColumnIndex(AL_REPEAT));
			int _gradualSound = result.getInt(result
					.getColumnIndex(AL_GRADSOUND));
			String _text = result.getString(result.getColumnIndex(AL_TXT));
			String _days = result
					.getString(result.getColumnIndex(AL_DAYSREPEAT));
			int _alarmWithImg = result
					.getInt(result.getColumnIndex(AL_ALWITHIMG));
			int _lampState = result.getInt(result.getColumnIndex(AL_LAMPSTATE));
			// Inicializamos objeto de tipo Alarma con los parametros obtenidos
			retval = new Alarm(_id, _tag, _name, _time, _state, _vibrate, _img,
					_sound, _stopSound, _webSite, _text, _days, _gradualSound,
					_repeat, _alarmWithImg, _lampState);

		} else {
			retval = null;
		}
		result.close();
		return retval;
	}

	/* UPDATE */
	/**
	 * Realiza una modificacion de todos los datos de las alarmas
	 * 
	 * @param alarma
	 */
	public void updateAlarmData(Alarm alarma) {
		// Integer fields are concatenated into the statement. The eight strings are bound to the ?
		// marks in the order name, time, image, sound, stop sound, web site, text, days, so the
		// array must follow that order. String.valueOf turns a null field into the text "null".
		// Any failure is only logged, so callers cannot tell whether the row changed.
		try {
			// Text values are bound as parameters
			myDataBase.execSQL("UPDATE " + AL_TABLA + " SET " + AL_TAG + "="
					+ alarma.getTag() + ", " + AL_NAME + " = ?," + AL_TIME
					+ " = ?, " + AL_STATE + " = "
					+ alarma.getState() + ", " + AL_VIBRATE + " = "
					+ alarma.getVibrate() + ", " + AL_IMAGE + " = ?, "
					+ AL_SOUND + " = ?, " + AL_STOPSOUND + " = ?, "
					+ AL_WEBSITE + " = ?, " + AL_TXT + " = ?, "
					+ AL_DAYSREPEAT + " = ?, " + AL_GRADSOUND + " = "
					+ alarma.getGradualSound() + ", " + AL_REPEAT + " = "
					+ alarma.getRepeat() + ", " + AL_ALWITHIMG + " = "
					+ alarma.getAlarmWithImage() + ", " + AL_LAMPSTATE + " = "
					+ alarma.getLampState() + "  WHERE " + AL_ID + " = "
					+ alarma.getId(), new Object[] {
					String.valueOf(alarma.getName()),
					String.valueOf(alarma.getTime()),
					String.valueOf(alarma.getImagen()),
					String.valueOf(alarma.getAudio()),
					String.valueOf(alarma.getStopSound()),
					String.valueOf(alarma.getWebSite()),
					String.valueOf(alarma.getText()),
					String.valueOf(alarma.getDays()) });
		} catch (Exception e) {
			System.out.println("updateAlarmProc!" + e.toString());
			Log.w("upss", e.toString());
		}
	}

	/* DELETE */
	/**
	 * Borra todos los datos de una alarma
	 * 
	 * @param idAlarm
	 */
	public void deleteAlarm(int idAlarm) {
		// Deleting an id that does not exist changes nothing and raises no error.
		myDataBase.execSQL("DELETE FROM " + AL_TABLA + " where " + AL_ID + " = "
				+ idAlarm);
	}

	/* ALTER */
	/**
	 * Inserta columna Lamp
	 * */
	public void insertLampColumn() {
		try {
			// Throws once the column exists. The exception is logged and ignored, so repeated
			// calls leave the table unchanged.
			myDataBase
					.execSQL("ALTER TABLE " + AL_TABLA + " ADD " + AL_LAMPSTATE + " integer");
		} catch (Exception e) {
			Log.w("upss", e.toString());
		}
	}

	/* INSERT */

	/**
	 * Borrar todas las alarmas
	 */
	public void deleteAllAlarms() {
		// Removes every row but keeps the table.
		myDataBase.execSQL("DELETE FROM " + AL_TABLA);
	}

	/**
	 * Inserta una alarma
	 */
	public void insertAlarm(Alarm alarma) {
		// VALUES has no column list, so its 16 positions follow the table's own column order, not
		// AAlarms. The Lamp column must already exist, or the insert fails and is only logged.
		// Strings bind in the order of the array below, stop sound first and name last, and a null
		// field is stored as the text "null".
		try {

			// Text values are bound as parameters
			myDataBase.execSQL("INSERT INTO " + AL_TABLA + " VALUES " + "(?,"
					+ null + "," + alarma.getTag() + ", ?,?,"
					+ alarma.getState() + "," + alarma.getVibrate()
					+ ",?,?,?," + alarma.getGradualSound() + ","
					+ alarma.getRepeat() + "," + alarma.getAlarmWithImage()
					+ ",?,?," + alarma.getLampState() + ")", new Object[] {
					String.valueOf(alarma.getStopSound()),
					String.valueOf(alarma.getText()),
					String.valueOf(alarma.getTime()),
					String.valueOf(alarma.getImagen()),
					String.valueOf(alarma.getWebSite()),
					String.valueOf(alarma.getAudio()),
					String.valueOf(alarma.getDays()),
					String.valueOf(alarma.getName()) });
		} catch (Exception e) {
			Log.w("upss", e.toString());
		}
	}
}
