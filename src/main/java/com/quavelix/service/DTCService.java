/*
 * Lists stored fault-code records for display. getAll reads the damage table and getAllOld the
 * breakdown table. Each opens a fresh DBConnection, returns rows newest first by their
 * autoincrement ids, prefixes each dtc with 'P' and closes the database before returning.
 */
package com.quavelix.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavelix.db.DBConnection;
import com.quavelix.db.DBData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DTCService {

	private Context context;
	
	public DTCService(Context context){
		this.context = context;
	}
	
	/**
	 * Each map has the keys dtc and ddate; a stored '0100' comes back as 'P0100', and an empty
	 * table gives an empty list.
	 */
	public List<Map<String, Object>>  getAll() throws Exception{
		DBConnection dbcon = new DBConnection(context, DBData.DBNAME, null, DBData.DBVERSION);
    	SQLiteDatabase db = dbcon.getWritableDatabase();
    	Cursor cursor = db.rawQuery("select * from damage order by ids desc", null);
	    // The start of the query and each row are printed to standard output.
	    System.out.println(this.getClass()+"开始查询所有故障码");
	    List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	    while(cursor.moveToNext()){
	    	Map map = new HashMap<String, Object>();
	    	map.put("dtc","P"+cursor.getString(cursor.getColumnIndex("dtc")));
	    	map.put("ddate",cursor.getString(cursor.getColumnIndex("ddate")));
	    	System.out.println(this.getClass()+"dtc="+map.get("dtc")+" "+map.get("ddate")+"");
	    	list.add(map);
	    }
	    db.close();
	    return list;
	}
	
	/**
	 * Same mapping as getAll, but over the breakdown table.
	 */
	@SuppressWarnings("rawtypes")
	public List<Map<String, Object>>  getAllOld() throws Exception{
		DBConnection dbcon = new DBConnection(context, DBData.DBNAME, null, DBData.DBVERSION);
    	SQLiteDatabase db = dbcon.getWritableDatabase();
    	Cursor cursor = db.rawQuery("select * from breakdown order by ids desc", null);
	    System.out.println(this.getClass()+"开始查询所有故障码");
	    List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	    while(cursor.moveToNext()){
	    	Map map = new HashMap<String, Object>();
	    	map.put("dtc","P"+cursor.getString(cursor.getColumnIndex("dtc")));
	    	map.put("ddate",cursor.getString(cursor.getColumnIndex("ddate")));
	    	System.out.println(this.getClass()+"dtc="+map.get("dtc")+" "+map.get("ddate")+"");
	    	list.add(map);
	    }
	    db.close();
	    return list;
	}
}
