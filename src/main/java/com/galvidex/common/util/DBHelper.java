package com.galvidex.common.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galvidex.common.app.PingerApplication;

/**
 * The database that the persistent stores keep their tables in. Each store creates its own table
 * when it is first built, so opening the database creates none.
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "stores.db";
	private static final int DATABASE_VERSION = 1;

	private static DBHelper defaultHelper;

	private DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * The app-wide helper, opened on the application's context on first use.
	 */
	public static synchronized DBHelper getDefault() {
		if (defaultHelper == null) {
			defaultHelper = new DBHelper(PingerApplication.getInstance());
		}
		return defaultHelper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The stores create their tables themselves.
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Version 1 is the only version.
	}
}
