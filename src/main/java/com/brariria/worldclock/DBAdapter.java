package com.brariria.worldclock;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The saved cities of the world clock. Cursor columns: 0 id, 1 name, 2 country/region,
 * 3 time-zone ID, 4 weather text (empty until the list has fetched it).
 */
public class DBAdapter {

	static final String KEY_ROWID = "_id";
	static final String KEY_NAME = "name";
	static final String KEY_COUNTRY = "country";
	static final String KEY_TIMEZONE = "timezone";
	static final String KEY_WEATHER = "weather";

	private static final String[] COLUMNS = {KEY_ROWID, KEY_NAME, KEY_COUNTRY, KEY_TIMEZONE, KEY_WEATHER};

	private static final String DATABASE_NAME = "worldclock.db";
	private static final String DATABASE_TABLE = "cities";
	private static final int DATABASE_VERSION = 1;

	private static final String DATABASE_CREATE = "create table " + DATABASE_TABLE + " ("
		+ KEY_ROWID + " integer primary key autoincrement, "
		+ KEY_NAME + " text not null, "
		+ KEY_COUNTRY + " text, "
		+ KEY_TIMEZONE + " text, "
		+ KEY_WEATHER + " text not null default '');";

	private final DatabaseHelper DBHelper;
	private SQLiteDatabase db;

	public DBAdapter(Context ctx) {
		DBHelper = new DatabaseHelper(ctx);
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Only version 1 exists.
		}
	}

	public DBAdapter open() {
		db = DBHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		DBHelper.close();
	}

	/**
	 * Every saved city, in the order they were added.
	 */
	public Cursor getAllCities() {
		return db.query(DATABASE_TABLE, COLUMNS, null, null, null, null, KEY_ROWID);
	}

	/**
	 * The rows saved under exactly this name; distinct as in SQLiteDatabase.query.
	 */
	public Cursor getCity(String name, boolean distinct) {
		return db.query(distinct, DATABASE_TABLE, COLUMNS, KEY_NAME + "=?", new String[]{name},
			null, null, null, null);
	}

	/**
	 * Adds a city with no weather text yet. With orThrow an SQL error is thrown instead of
	 * returning -1.
	 */
	public long insertCity(String name, String country, String timeZoneId, boolean orThrow) {
		ContentValues values = new ContentValues();
		values.put(KEY_NAME, name);
		values.put(KEY_COUNTRY, country);
		values.put(KEY_TIMEZONE, timeZoneId);
		if (orThrow) {
			return db.insertOrThrow(DATABASE_TABLE, null, values);
		}
		return db.insert(DATABASE_TABLE, null, values);
	}

	public boolean deleteCity(String name) {
		return db.delete(DATABASE_TABLE, KEY_NAME + "=?", new String[]{name}) > 0;
	}

	/**
	 * Stores the weather text shown for the city, which the widget reads.
	 */
	public boolean updateWeather(String name, String weather) {
		ContentValues values = new ContentValues();
		values.put(KEY_WEATHER, weather);
		return db.update(DATABASE_TABLE, values, KEY_NAME + "=?", new String[]{name}) > 0;
	}
}
