/*
 * Records and lists a car's running costs in a local SQLite database: refuelling entries are read
 * back with a per-day fuel price looked up from a dated price table, while accessory purchases,
 * repairs, maintenance and other expenses each get an insert method and a newest-first list
 * method. Every method opens a handle from the DBConnection into the shared sqldb field, and most
 * end by closing that same field, so calls on one instance must not overlap. List rows come back
 * as untyped Maps keyed by column-like names.
 */
package com.quavelix.service;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavelix.db.DBConnection;
import com.quavelix.db.DBData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeiYongTongJiService {
	DBConnection dbcon;
	/**
	 * Holds only the most recently opened handle; every method reassigns it before use, and
	 * close() acts on whatever it points to at that moment.
	 */
	SQLiteDatabase sqldb;
	Context con;
	/**
	 * Settings store named SheZhi; getOilPrice reads its cached price and date keys from here.
	 */
	SharedPreferences write;
	SharedPreferences.Editor editor;
	
	public FeiYongTongJiService(Context con){
		this.con=con;
		dbcon=new DBConnection(con, DBData.DBNAME, null, DBData.DBVERSION);	
		write=con.getSharedPreferences("SheZhi", Context.MODE_PRIVATE);
		editor=write.edit();
	}
	
	/**
	 * 获取当时的加油记录及费用统计
	 * @return 
	 */
	public Map getAddOilPriceList(){
		Map result=new HashMap();
		sqldb=dbcon.getReadableDatabase();
		dbcon=new DBConnection(con, DBData.DBNAME, null, DBData.DBVERSION);
		// Newest refuel first; each row becomes one map, and its addvalue is added to the running
		// total returned as sumAddOil.
		Cursor cur=sqldb.rawQuery("select * from addoil  order by year desc,month desc,day desc", null);
		List list=new ArrayList();
		float sumOil=0;
		while (cur.moveToNext()) {
			Map map=new HashMap();
			float oilCount=cur.getFloat(cur.getColumnIndex("addvalue"));
			sumOil+=oilCount;
			int year=cur.getInt(cur.getColumnIndex("year"));
			int month=cur.getInt(cur.getColumnIndex("month"));
			int day=cur.getInt(cur.getColumnIndex("day"));
			int hour=cur.getInt(cur.getColumnIndex("hour"));
			int minu=cur.getInt(cur.getColumnIndex("minu"));
			// Parts are not zero-padded, e.g. year 2021, month 3, day 5, hour 9, minute 7 gives
			// 2021-3-5 9:7.
			map.put("addTime", new StringBuilder().append(year).append("-").append(month).append("-").append(day).append(" ").append(hour).append(":").append(minu).toString());
			map.put("oilCount", oilCount);
			// Looks up the price for the refuel's day, which is 0 when no price range covers it.
			map.put("oilPrice", getOilPrice(year, month, day));
			list.add(map);
		}
		result.put("addOilList", list);
		result.put("sumAddOil", sumOil);
		cur.close();
		if (sqldb!=null) {
			sqldb.close();
		}
		return result;
	}
	/**
	 * 获取当时的油价
	 * @param year
	 * @param month
	 * @param day
	 * @return 0：未指定
	 */
	public float getOilPrice(int year,int month,int day){
		
		// When nothing has been saved, the defaults are 2000-1-1 with price 0; this method only
		// reads these keys and never writes them.
		int lasty=write.getInt("last_oilprice_year", 2000);
		int lastm=write.getInt("last_oilprice_month", 1);
		int lastd=write.getInt("last_oilprice_day", 1);
		
		//日期与上次记录的油价日期相同时不查询数据库，直接返回保存的油价
		float current_oilprice=write.getFloat("current_oilprice", 0);
		if (!(year==lasty&&month==lastm&&day==lastd)) {
			sqldb=dbcon.getReadableDatabase();
			// The date is compared as one number yyyymmdd: a row matches when start <= date < end,
			// or from its start on while it has no end yet. Only the first matching row is used.
			String date=String.valueOf(year*10000+month*100+day);
			// The same value is bound to both placeholders; e.g. 2021-3-5 binds 20210305, which a
			// range starting at 20210301 with a null endYear matches.
			Cursor cur=sqldb.rawQuery("select oilprice from oilprice where cast(? as integer)>=startYear*10000+startMonth*100+startDay and (endYear is null or cast(? as integer)<endYear*10000+endMonth*100+endDay)", new String[]{date,date});
			
			if (cur.moveToNext()) {
				current_oilprice= cur.getFloat(cur.getColumnIndex("oilprice"));
				cur.close();
			}else {
				cur.close();
				close();
				current_oilprice= 0;
			}
		}		
		return current_oilprice;
	}
	/**
	 * 增加购买车饰品
	 * @param date
	 * @param cheshipin
	 * @param price
	 */
	public void insertCheShiPin(String date,String cheshipin,float price){
		// Stores one purchase row with the date kept as the given string; the handle is closed
		// right after the insert.
		ContentValues cv=new ContentValues();
		cv.put("buydate", date);
		cv.put("buycontent", cheshipin);
		cv.put("buyprice", price);
		sqldb=dbcon.getWritableDatabase();
		sqldb.insert("goumaicheshipin", null, cv);
		close();
	}
	/**
	 * 增加修车
	 * @param date
	 * @param leixing
	 * @param price
	 */
	public void insertXiuChe(String date,String leixing,float price){
		// Same pattern as the accessory insert, writing the x-prefixed columns of the xiuche
		// table.
		ContentValues cv=new ContentValues();
		cv.put("xdate", date);
		cv.put("xcontent", leixing);
		cv.put("xprice", price);
		sqldb=dbcon.getWritableDatabase();
		sqldb.insert("xiuche", null, cv);
		close();
	}
	
	/**
	 * 增加保养费记录
	 * @param date
	 * @param leixing
	 * @param price
	 */
	public void insertBaoYang(String date,String leixing,float price){
		// The leixing text is stored as bycontent; getBaoYangList later splits it into date, item,
		// fee and a fourth field when it holds four '#'-separated parts.
		ContentValues cv=new ContentValues();
		cv.put("bydate", date);
		cv.put("bycontent", leixing);
		cv.put("byprice", price);
		sqldb=dbcon.getWritableDatabase();
		sqldb.insert("baoyang", null, cv);
		close();
	}
	
	/**
	 * 增加其它费用记录
	 * @param date
	 * @param leixing
	 * @param price
	 */
	public void insertQiTa(String date,String leixing,float price){
		// Uses the same by-prefixed column names as the maintenance insert, but writes to the
		// qitafeiyong table.
		ContentValues cv=new ContentValues();
		cv.put("bydate", date);
		cv.put("bycontent", leixing);
		cv.put("byprice", price);
		sqldb=dbcon.getWritableDatabase();
		sqldb.insert("qitafeiyong", null, cv);
		close();
	}
	
	/**
	 * 购买车饰品信息列表
	 * @return
	 */
	public List getCheShiPinList(){
		List list=new ArrayList();
		sqldb=dbcon.getReadableDatabase();
		// Sorted by the stored buydate values, so the newest comes first only if those date
		// strings sort in date order.
		Cursor cur=sqldb.rawQuery("select * from goumaicheshipin order by buydate desc", null);
		while (cur.moveToNext()) {
			Map map=new HashMap();
			map.put("buydate", cur.getString(cur.getColumnIndex("buydate")));
			map.put("buycontent", cur.getString(cur.getColumnIndex("buycontent")));
			map.put("buyprice", cur.getFloat(cur.getColumnIndex("buyprice")));
			list.add(map);
		}
		cur.close();
		close();
		return list;
	}
	/**
	 * 修车列表
	 * @return
	 */
	public List getXiuCheList(){
		List list=new ArrayList();
		sqldb=dbcon.getReadableDatabase();
		Cursor cur=sqldb.rawQuery("select * from xiuche order by xdate desc", null);
		while (cur.moveToNext()) {
			Map map=new HashMap();
			map.put("xdate", cur.getString(cur.getColumnIndex("xdate")));
			map.put("xcontent", cur.getString(cur.getColumnIndex("xcontent")));
			map.put("xprice", cur.getFloat(cur.getColumnIndex("xprice")));
			list.add(map);
		}
		cur.close();
		close();
		return list;
	}
	/**
	 * 保养费列表
	 * @return
	 */
	public List getBaoYangList(){
		List list=new ArrayList();
		sqldb=dbcon.getReadableDatabase();
		Cursor cur=sqldb.rawQuery("select * from baoyang order by bydate desc", null);
		while (cur.moveToNext()) {
			Map map=new HashMap();
			// split drops trailing empty fields, so "a#b#c#" gives three parts and takes the else
			// branch; the row's own bydate column is not read here.
			String[] content=cur.getString(cur.getColumnIndex("bycontent")).split("#");
			//非4段格式的记录只保留内容
			if (content.length==4) {
				map.put("bydate", content[0]);
				map.put("byitem", content[1]);
				map.put("byfee", content[2]);
				map.put("bydis", content[3]);
			}else {
				map.put("bydate","");
				map.put("byitem", content[0]);
				map.put("byfee", "");
				map.put("bydis", "");
			}	
			list.add(map);
		}
		cur.close();
		close();
		return list;
	}
	/**
	 * 其它费用列表
	 * @return
	 */
	public List getQiTaList(){
		List list=new ArrayList();
		sqldb=dbcon.getReadableDatabase();
		Cursor cur=sqldb.rawQuery("select * from qitafeiyong order by bydate desc", null);
		while (cur.moveToNext()) {
			Map map=new HashMap();
			map.put("bydate", cur.getString(cur.getColumnIndex("bydate")));
			map.put("bycontent", cur.getString(cur.getColumnIndex("bycontent")));
			map.put("byprice", cur.getFloat(cur.getColumnIndex("byprice")));
			list.add(map);
		}
		cur.close();
		close();
		return list;
	}
	
	
	
	/**
	 * Does nothing if no database has been opened yet on this instance.
	 */
	public void close(){
		if (sqldb!=null) {
			sqldb.close();
		}
	}

}
