/*
 * Seeds first-run reference data from bundled assets and serves it back. prepareData runs three
 * one-time imports, each guarded by an isPrepared flag in its own SharedPreferences file:
 * fault-code texts go into the dtcdata preferences, car models into the cartypeinfo table, and the
 * exhaust list is copied to car/exhaust.txt on external storage. getDTCInfo, getCarBrandList,
 * getCarSubList and getExhaustList then read from those three places. Until prepareData has run
 * they return the fallback message or empty lists.
 */
package com.quavelix.service;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.quavelix.db.DBConnection;
import com.quavelix.db.DBData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BasicDataService {

	private Context context;

	public BasicDataService(Context context) {
		this.context = context;
	}

	/**
	 * Each asset line is split on '-': the first piece becomes the key and the second the value,
	 * so '0100-text' stores text under 0100 and any further pieces are dropped. A line without '-'
	 * throws inside the try and skips commit, so no keys and no flag are saved and prepareData
	 * tries again next time.
	 */
	private void prepareDTC() {
		try {
			InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open("dtc.txt"));
			BufferedReader bufReader = new BufferedReader(inputReader);
			
			SharedPreferences settings = context.getSharedPreferences("dtcdata",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			
			String line ="";
			while((line = bufReader.readLine()) != null){
				String[] content = line.split("-");
											
				editor.putString(content[0],content[1]);				
			}
			editor.putBoolean("isPrepared", true);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Looks up a code stored by prepareDTC; an unknown code, or any code before the import, yields
	 * the fixed fallback message.
	 */
	public String getDTCInfo(String code){
		SharedPreferences settings = context.getSharedPreferences("dtcdata",
				Context.MODE_PRIVATE);		
		return settings.getString(code, "没有该故障码信息！");		
	}
	
	private boolean isDTCPrepared(){
		SharedPreferences settings = context.getSharedPreferences("dtcdata",
				Context.MODE_PRIVATE);		
		return settings.getBoolean("isPrepared", false);
	}
	
	/**
	 * Fields of each '#'-separated line come in the order brand, subtype, brand code, subcode, so
	 * 'A#B#C#D' inserts carbrand A, subtype B, carbrandcode C, subcode D.
	 */
	private void prepareCarType(){
		try {
			InputStream in = context.getAssets().open("cartype.txt");
			InputStreamReader inputReader = new InputStreamReader(in);
			BufferedReader bufReader = new BufferedReader(inputReader);
			DBConnection dbcon = new DBConnection(context, DBData.DBNAME, null, DBData.DBVERSION);
			SQLiteDatabase db = dbcon.getWritableDatabase();
			String line = "";
			while((line=bufReader.readLine()) != null){
				String[] content = line.split("#");
				ContentValues cv = new ContentValues();
				cv.put("carbrand", content[0]);
				cv.put("carbrandcode", content[2]);
				cv.put("subtype", content[1]);
				cv.put("subcode", content[3]);
				db.insert("cartypeinfo", null, cv);
			}
			if(db != null){
				db.close();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The flag is written outside the try, so it is set even when the import stopped partway,
		// and the import is not run again.
		SharedPreferences settings = context.getSharedPreferences("cartype",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();		
		editor.putBoolean("isPrepared", true);
		editor.commit();
	}
	
	/**
	 * Copies the asset byte for byte without parsing it; getExhaustList parses the copy. As in
	 * prepareCarType, the flag below is set even if the copy failed.
	 */
	private void prepareExhaust(){
		try {
			InputStream in = context.getAssets().open("exhaust.txt");
			this.write2SDFromInput("car/","exhaust.txt",in);
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		SharedPreferences settings = context.getSharedPreferences("exhaust",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();		
		editor.putBoolean("isPrepared", true);
		editor.commit();
	}
	
	private boolean isCarTypePrepared(){
		SharedPreferences settings = context.getSharedPreferences("cartype",
				Context.MODE_PRIVATE);		
		return settings.getBoolean("isPrepared", false);
	}
	
	private boolean isExhaustPrepared(){
		SharedPreferences settings = context.getSharedPreferences("exhaust",
				Context.MODE_PRIVATE);		
		return settings.getBoolean("isPrepared", false);
	}
	
	
	/**
	 * Creates the directory, then the file, under the external storage root and streams input into
	 * it in 1 KB chunks. Errors are printed, not thrown, and the File is still returned, or null
	 * if creating it failed.
	 */
	private File write2SDFromInput(String path,String fileName,InputStream input){
		   File file = null;
		   OutputStream output = null;
		   try{
		   createSDDir(path);
		   file = createSDFile(path + fileName);
		   output = new FileOutputStream(file);
		   byte[] buffer = new byte[1024];
		   int len =0;
		   while((len = input.read(buffer))>0){
		    output.write(buffer,0,len);
		   }
		   output.flush();
		   }catch(Exception e){
		    e.printStackTrace();
		   }finally{
		    try{
		     if(output != null){
		      output.close();
		     }
		    }catch(IOException e){
		     e.printStackTrace();
		    }
		   }
		   return file;
	}
	
	private File createSDFile(String fileName) throws IOException{
		File file = new File(Environment.getExternalStorageDirectory()+"/"+fileName);
		file.createNewFile();
		return file;
	}
	
	/**
	 * mkdir creates only the last path level and its result is ignored, so an already existing
	 * directory is fine.
	 */
	private File createSDDir(String dirName){
		File dir = new File(Environment.getExternalStorageDirectory()+"/"+dirName);
		dir.mkdir();
		return dir;
	}
	

	/**
	 * DISTINCT applies to the brand and code pair, and rows are ordered by code; the code is
	 * returned under the key brandcode, which is the value getCarSubList matches on.
	 */
	public List<Map<String, Object>> getCarBrandList(){
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		
		DBConnection dbcon = new DBConnection(context,DBData.DBNAME,null,DBData.DBVERSION);
		SQLiteDatabase db = dbcon.getWritableDatabase();
		Cursor cursor = db.rawQuery("select distinct(carbrand) as brand,carbrandcode from cartypeinfo order by carbrandcode", null);
		while(cursor.moveToNext()){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("brand", cursor.getString(cursor.getColumnIndex("brand")));
			map.put("brandcode", cursor.getString(cursor.getColumnIndex("carbrandcode")));
			list.add(map);
		}
		cursor.close();
		db.close();
		return list;
	}
	
	/**
	 * brand is compared with carbrandcode, not with the brand name, so pass the brandcode value
	 * from getCarBrandList.
	 */
	public List<Map<String, Object>> getCarSubList(String brand){
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		
		DBConnection dbcon = new DBConnection(context,DBData.DBNAME,null,DBData.DBVERSION);
		SQLiteDatabase db = dbcon.getReadableDatabase();
		Cursor cursor = db.rawQuery("select subtype,subcode from cartypeinfo where carbrandcode=?", new String[]{String.valueOf(brand)});
		while(cursor.moveToNext()){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("subtype", cursor.getString(cursor.getColumnIndex("subtype")));
			map.put("subcode", cursor.getString(cursor.getColumnIndex("subcode")));
			list.add(map);
		}
		cursor.close();
		db.close();
		return list;
	}
	
	/**
	 * Reads the copy written by prepareExhaust; each '#'-separated line gives exhaust from its
	 * first field and key from its second. If the file is missing or a line has no '#', the error
	 * is printed and the rows read so far are returned.
	 */
	public List<Map<String, Object>> getExhaustList(){
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	   try{
	    FileInputStream in=new FileInputStream(Environment.getExternalStorageDirectory()+"/car/exhaust.txt");
	    InputStreamReader inputReader = new InputStreamReader(in);
		BufferedReader bufReader = new BufferedReader(inputReader);
		String line = "";
		while((line = bufReader.readLine()) != null){
			String[] content = line.split("#");
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("exhaust", content[0]);
			map.put("key",content[1]);
			list.add(map);
		}
	   }catch(Exception e){
	    e.printStackTrace();
	   }
	   return list;
	  }
	
	
	/**
	 * 用户首次打开软件，需要准备的一些数据
	 */
	public void prepareData(){
		// Each import runs only while its flag is unset, so once all three are done, calling this
		// on every start costs just three preference reads.
		if(!isDTCPrepared()){
			prepareDTC();
		}
		
		if(!isCarTypePrepared()){
			prepareCarType();
		}
		
		if(!isExhaustPrepared()){
			prepareExhaust();
		}
	}
	
}
