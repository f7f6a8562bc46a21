/*
 * Stores each user's saved businesses in one SQLite table named collection, matched by user name,
 * store name and address. Callers construct it with a Context and call open to get a writable
 * database. They then insert, look up, delete or list rows, and call close when done. Every query
 * method uses the handle that open sets, so open must run first.
 */
package com.caldevel.SunShine.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.caldevel.SunShine.domain.BussinessInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CollectionDbAdapter {

	public static int DATABASE_VERSON = 1;
	private DatabaseHelper dbHelper;
	private SQLiteDatabase mSQLiteDatabase = null;

	public static final String ID = "_id";
	public static final String STORENAME = "storeName";
	public static final String ADDRESS = "address";

	/**
	 * Creates the collection table on first open. onUpgrade drops and recreates it, so any
	 * increase in DATABASE_VERSON discards every saved row.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);

		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(TABLECOLLECTION);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS collection");
			onCreate(db);
		}

	}

	public static final String TAG = "CollectionDbAdapter";
	public static final String DATABASE_NAME = "CollectionDbAdapter.db";
	public static final String TABLE_COLLECTION = "collection";
	/**
	 * _id Integer PRIMARY KEY aliases the SQLite rowid, so an insert that omits it gets the next
	 * id automatically.
	 */
	public static final String TABLECOLLECTION = "create table collection(_id Integer PRIMARY KEY, userName TEXT,  storeName TEXT, address TEXT, telePhone TEXT, type TEXT, path TEXT, second_path TEXT, createTime TEXT);";

	private Context context = null;

	public CollectionDbAdapter(Context context) {
		this.context = context;
	}

	public void open() {
		dbHelper = new DatabaseHelper(context, DATABASE_NAME, null,
				DATABASE_VERSON);
		mSQLiteDatabase = dbHelper.getWritableDatabase();
	}

	public void close() {
		// Closing the helper also closes the database it handed out; the null check lets close run
		// twice or before open.
		if (dbHelper != null) {
			dbHelper.close();
			dbHelper = null;
		}
	}

	public int deleteDataFromCollection(String userName, String storeName,
			String address) {
		// Returns the number of rows removed; all three columns must match. String.valueOf turns a
		// null argument into the text "null", so a null only matches rows holding that word.
		return mSQLiteDatabase.delete(TABLE_COLLECTION,
				"userName=? and storeName=? and address=?",
				new String[] { String.valueOf(userName),
						String.valueOf(storeName), String.valueOf(address) });
	}

	/**
	 * Counts rows matching user, store and address. Callers can treat 0 as not saved; the count
	 * can exceed 1 because the schema allows duplicates.
	 */
	public int getCollection(String userName, String storeName, String address) {
		String[] columns = new String[] { "storeName" };
		System.out.println(storeName);
		System.out.println(address);
		Cursor cur = mSQLiteDatabase.query(
				TABLE_COLLECTION,
				columns,
				"userName=? and storeName=? and address = ?",
				new String[] { String.valueOf(userName),
						String.valueOf(storeName), String.valueOf(address) },
				null, null, null);
		int count = cur.getCount();
		cur.close();
		return count;
	}

	public long insertDataToCollection(BussinessInfo bussinessInfo,
			String userName) {

		String formatTime = getSysNowTime();
		ContentValues cv = new ContentValues();
		cv.put("userName", userName);
		cv.put("storeName", bussinessInfo.getStoreName());
		cv.put("path", bussinessInfo.getBusPath());
		cv.put("telePhone", bussinessInfo.getTelePhone());
		cv.put("type", bussinessInfo.getTypeName());
		cv.put("address", bussinessInfo.getAddress());
		cv.put("second_path", bussinessInfo.getSecondPath());
		cv.put("createTime", formatTime);
		// Returns the new row id, or -1 if the insert fails.
		return mSQLiteDatabase.insert(TABLE_COLLECTION, null, cv);
	}

	// 获取系统当前时间
	public String getSysNowTime() {
		Date date = new Date();
		// Produces a 24-hour stamp in the default time zone, ordered year-month-day then
		// hours:minutes:seconds, so string order matches time order.
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return dateFormat.format(date);
	}

	public Cursor getAllNote(String userName) {
		// 根据userName获取collection表里面的所有信息
		String sql = "select * from collection where userName =?";
		// The returned Cursor stays open, and the caller must close it.
		return mSQLiteDatabase.rawQuery(sql,
				new String[] { String.valueOf(userName) });
	}

	public Cursor getBodyNote(String userName) {
		// 根据userName获取collection表里面的_id, storename, address
		String sql = "select _id,storeName,address from collection where userName=?";

		// Selecting _id keeps the cursor usable with Android's CursorAdapter, which requires that
		// column.
		return mSQLiteDatabase.rawQuery(sql,
				new String[] { String.valueOf(userName) });
	}

}
