/*
 * Builds the app's SQLite schema through SQLiteOpenHelper the first time the database file is
 * opened, and seeds the oil price history. onCreate creates eighteen tables. It then inserts one
 * starting oilprice row and writes the same start date into the SheZhi preferences. The services
 * open it with DBData's name and version, and every table is created only at that first open.
 */
package com.quavelix.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBConnection extends SQLiteOpenHelper {

	/**
	 * Kept so onCreate can reach SharedPreferences; onCreate runs later, on the first
	 * getWritableDatabase or getReadableDatabase call, not in this constructor.
	 */
	private Context context;

	public DBConnection(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table oilprice(startYear int,startMonth int,startDay int,endYear int,endMonth int,endDay int,oilprice float)");
		
		// The seed row sets only a start date of 2000-1-1 and a price of 0, so endYear, endMonth
		// and endDay are left NULL.
		ContentValues cv = new ContentValues();
		cv.put("startYear", 2000);
		cv.put("startMonth", 1);
		cv.put("startDay", 1);
		cv.put("oilprice", 0);
		
		db.insert("oilprice", null, cv);
		
		// The last_oilprice_year, month and day keys get the same 2000-1-1 as the seed row, so
		// preferences and table agree from the first run; commit writes synchronously.
		SharedPreferences write=context.getSharedPreferences("SheZhi", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=write.edit();
		editor.putInt("last_oilprice_year", 2000);
		editor.putInt("last_oilprice_month", 1);
		editor.putInt("last_oilprice_day", 1);
		editor.commit();
		
		db.execSQL("create table lichengbyday(year int,month int,day int,hour int,minu int,distance double,oil double,damage int)");
		db.execSQL("create table dangci(gear int,year int,month int,day int,rotationalspeed int,speedperhour float)");
		db.execSQL("create table addoil(original float,addvalue float,year int,month int,day int,hour int,minu int)");
		db.execSQL("create table goumaicheshipin(buydate varchar(30),buycontent varchar(30),buyprice float)");
		db.execSQL("create table xiuche(xdate varchar(30),xcontent varchar(30),xprice float)");
		db.execSQL("create table baoyang(bydate varchar(30),bycontent varchar(50))");
		db.execSQL("create table qitafeiyong(bydate varchar(30),bycontent varchar(30),byprice float)");
		db.execSQL("create table users(mobile varchar(15),province varchar(10),city varchar(10),carnum varchar(10),fadongjino varchar(20),chejiano varchar(20),carbluetoothe varchar(30),cartype varchar(20),dataupdate varchar(20),databackupdate varchar(20),telno varchar(20),s4no varchar(20))");
		db.execSQL("create table bluetoothedata(year int,month int,day int,hour int,minu int,bycontent varchar(200))");
		db.execSQL("create table primedata(year int,month int,day int,hour int,minu int,bycontent varchar(200))");
		// Only the tables from damage onward that declare ids get an autoincrement key; DTCService
		// sorts damage and breakdown by ids descending to list the newest rows first.
		db.execSQL("create table damage(ids INTEGER PRIMARY KEY AUTOINCREMENT,dtc varchar(10),ddate varchar(30))");
		db.execSQL("create table breakdown(ids INTEGER PRIMARY KEY AUTOINCREMENT,dtc varchar(10),ddate varchar(30))");
		db.execSQL("create table sendmessage(ids INTEGER PRIMARY KEY AUTOINCREMENT,infotype int,infotitle varchar(40),infocontent varchar(100),createtime varchar(30))");
		db.execSQL("create table crashinfo(ids INTEGER PRIMARY KEY AUTOINCREMENT,crashSpeed int,crashtime varchar(30))");
		db.execSQL("create table brakeinfo(ids INTEGER PRIMARY KEY AUTOINCREMENT,formerSpeed int,curSpeed int,braketime varchar(30),year int,month int,day int,hour int,minu int)");
		db.execSQL("create table totalfuel(totalfuel double,createtime varchar(30))");
		// cartypeinfo is filled later by BasicDataService.prepareCarType from an asset file, not
		// here.
		db.execSQL("create table cartypeinfo(carbrand varchar(20),carbrandcode varchar(10),subtype vatchar(30),subcode varchar(10))");
	}
	

	/**
	 * Empty, so raising DBVERSION leaves existing tables untouched; the schema above is only built
	 * for a new database file.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
