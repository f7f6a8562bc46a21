/*
 * Cuts fixed character ranges out of hex record strings, parses them to numbers, and turns a
 * seconds count into a Calendar date. A main record holds time at 0–8, distance at 8–16, oil at
 * 16–20, rotation at 20–24, speed at 24–28, a two-digit count at 28–30 and code text from 30 on.
 * Crash, brake and total fuel records start with time at 0–8, followed by their own fields.
 */
package com.quavelix.service;

import java.util.Calendar;

public class DataFormatService {
	
	//FFFFFFFFDB B932 B4 7D 1B6A AAAA
	public static void main(String[] args) {
		// Manual check that prints getTimeStr of a sample record and a Calendar month index.
		String str = "FFFFFFFFDB B932 B4 7D 1B6A AAAA";
		
		DataFormatService dfs = new DataFormatService();
		
		long time = dfs.getTimeStr(str);
		System.out.println(time);
		
	    Calendar cal = Calendar.getInstance();
	    cal.set(Calendar.YEAR,1980);
	    cal.set(Calendar.MONTH, 1);
	    cal.set(Calendar.DATE,1);
	    System.out.println(cal.get(Calendar.MONTH));
	}
	
	/**
	 * Adds time seconds to 1 February 2012 00:00:00 local time, since Calendar months count from
	 * 0. Dividing by 1000 drops the milliseconds that getInstance left in, so a time of 3600 gives
	 * 01:00:00 that day.
	 */
	public Calendar getDate(long time){
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, 2012);
		cal.set(Calendar.MONTH, 1);
		cal.set(Calendar.DATE, 1);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		long startSeconds = cal.getTimeInMillis()/1000;
		cal.setTimeInMillis((startSeconds+time)*1000);	
		return  cal;	
	}
	
	/**
	 * Eight hex digits are read as unsigned, so '0000003C' gives 60; a long is used because values
	 * above 7FFFFFFF do not fit in an int.
	 */
	public long getTimeStr(String str){
		return Long.parseLong(str.substring(0, 8), 16);
	}
	
	public long getDistanceStr(String str){
		return Long.parseLong(str.substring(8, 16), 16);
	}
	
	public int getOilStr(String str){
		return Integer.parseInt(str.substring(16, 20),16);
	}
	
	public int getSpeedStr(String str){
		return Integer.parseInt(str.substring(24, 28),16);
	}
	
	public int getRotateStr(String str){
		return Integer.parseInt(str.substring(20, 24),16);
	}
	
	public String getDamageStr(String str){
		return str.substring(30);
	}
	
	/**
	 * Unlike the other fields, this one is parsed in base 10, so '12' gives 12.
	 */
	public int getDamageNum(String str){
		return Integer.parseInt(str.substring(28,30));
	}
	
	public int getCrashSpeedStr(String str){
		return Integer.parseInt(str.substring(8,12),16);
	}
	
	public long getCrashTimeStr(String str){
		return Long.parseLong(str.substring(0,8),16);
	}
	
	public int getBrakeFormerSpeedStr(String str){
		return Integer.parseInt(str.substring(8,12),16);
	}
	
	public int getBrakeCurSpeedStr(String str){
		return Integer.parseInt(str.substring(12,16),16);
	}
	
	public long getBrakeTimeStr(String str){
		return Long.parseLong(str.substring(0,8),16);
	}
	
	/**
	 * Takes every character after the eighth, so the record's length sets how many digits are
	 * parsed.
	 */
	public long getTotalFuelStr(String str){
		return Long.parseLong(str.substring(8),16);
	}
	
	public long getTotalFuelTimeStr(String str){
		return Long.parseLong(str.substring(0,8),16);
	}
}
