/*
 * Wraps a SQLite file with two tables: typeinfo, a list of type names, and sms, with rows of
 * number, content, hidden content and time text. open must be called before any other method,
 * because they all use the db handle it sets and close clears. insert, deleteOneData and
 * queryAllData work on typeinfo and deleteSQL works on sms. execSQL and query run whatever SQL the
 * caller passes.
 */
package com.caldevel.SunShine.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper {

	private static final String DB_NAME = "sundb.db";
	private static final String DB_TABLE_TYPE = "typeinfo";
	private static final String DB_TABLE_SMS = "sms";

	private static final String SMS_KEY_ID = "sms_id";
	private static final String SMS_KEY_NUMBER = "sms_number";
	private static final String SMS_KEY_CONTENT = "sms_content";
	private static final String SMS_KEY_HIDE_CONTENT = "sms_hide_content";
	private static final String SMS_KEY_DATATIME = "sms_datatime";

	private static final int DB_VERSION = 1;

	private DBOpenHelper dbOpenHelper;
	private SQLiteDatabase db;
	private Context context;

	private static final String TYPE_KEY_ID = "_id";
	private static final String TYPE_KEY_TYPE = "type";

	public DatabaseHelper(Context context) {
		this.context = context;
	}

	public void open() throws SQLiteException {
		dbOpenHelper = new DBOpenHelper(context, DB_NAME, null, DB_VERSION);
		try {
			// If the file cannot be opened for writing, this falls back to a read-only handle;
			// later inserts and deletes can then fail while queries still work.
			db = dbOpenHelper.getWritableDatabase();
		} catch (SQLiteException e) {
			db = dbOpenHelper.getReadableDatabase();
		}
	}

	public void close() {
		// Only the database is closed; dbOpenHelper stays set, and the next open replaces it with
		// a fresh one.
		if (db != null) {
			db.close();
			db = null;
		}
	}

	public long insert(String type) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(TYPE_KEY_TYPE, type);
		// Returns the new row id; a null type breaks the not-null constraint and yields -1.
		return db.insert(DB_TABLE_TYPE, null, initialValues);
	}

	public void execSQL(String sql, Object[] obj) {
		Log.d("db", "数据库语法被执行");
		// Runs one statement with obj bound to its ? placeholders; nothing is returned.
		db.execSQL(sql, obj);
	}

	public void deleteSQL(String datatime) {
		// Removes every sms row whose sms_datatime text equals the argument.
		db.delete(DB_TABLE_SMS, "sms_datatime=?",
				new String[] { String.valueOf(datatime) });
	}

	public long deleteOneData(String type) {
		// Returns how many rows were removed; every row with that type goes, since type carries no
		// uniqueness rule.
		return db.delete(DB_TABLE_TYPE, TYPE_KEY_TYPE + "=?",
				new String[] { String.valueOf(type) });
	}

	public String[] queryAllData() {
		String[] col = { "type" };
		Cursor cursor = db.query(DB_TABLE_TYPE, col, null, null, null, null,
				null);
		int count = cursor.getCount();
		// Returns null rather than an empty array when the table has no rows, so callers must
		// check for null.
		if (count == 0) {
			cursor.close();
			return null;
		}
		if (!cursor.moveToFirst()) {
			cursor.close();
			return null;
		}
		String[] arr = new String[count];
		int i = 0;
		// Reads one value per counted row: with types "a" and "b" stored, the result is a
		// two-element array in cursor order.
		while (i < count) {
			arr[i] = cursor.getString(cursor.getColumnIndex("type"));
			i++;
			cursor.moveToNext();
		}
		cursor.close();
		return arr;
	}

	public Cursor query(String sql, String[] args) {
		// The caller owns the returned Cursor and must close it.
		return db.rawQuery(sql, args);
	}

	private static class DBOpenHelper extends SQLiteOpenHelper {
		public DBOpenHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		/**
		 * AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows.
		 */
		private static final String DB_CREATE = "CREATE TABLE " + DB_TABLE_TYPE
				+ " (" + TYPE_KEY_ID + " integer primary key autoincrement,"
				+ TYPE_KEY_TYPE + " text not null);";

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DB_CREATE);
			Log.d("debug", DB_CREATE);

			// 创建一个名为Sms 的表格，用于存储收发短信信息。
			String sms_create_table = "create table " + DB_TABLE_SMS + "( "
					+ "id"
					+ " integer primary key autoincrement,"
					+ SMS_KEY_NUMBER
					+ " varchar(200)," + SMS_KEY_CONTENT + " varchar(200)," +
					SMS_KEY_HIDE_CONTENT + " varchar(200)," +
					SMS_KEY_DATATIME + " varchar(200));";
			db.execSQL(sms_create_table);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion,
				int newVersion) {
			// Any version change drops both tables and erases all stored types and messages before
			// onCreate rebuilds them.
			db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE_TYPE);
			db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE_SMS);

			onCreate(db);
		}
	}
}
