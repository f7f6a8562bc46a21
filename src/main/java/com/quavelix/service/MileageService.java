/*
 * Turns the rows of the lichengbyday table into bar-chart views for one day's trips, one month,
 * one year and all years. Each draw method opens a readable database through DBConnection and runs
 * one query. It copies the rows into maps and closes the cursor and database before building the
 * view, and it returns null when the query gives no rows. The day-detail chart relies on luduan to
 * split one day's time-ordered rows into unbroken segments. The other charts take each period's
 * mileage as the spread between its largest and smallest distance value.
 */
package com.quavelix.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;

import antares.util.chart.DetailBarView;
import antares.util.chart.OnBarItemClickListener;
import antares.util.chart.VerticalBarView;

import com.quavelix.data.LiCheng;
import com.quavelix.db.DBConnection;
import com.quavelix.db.DBData;
import com.quavelix.util.Common;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MileageService {
	/**
	 * Row holder shared by luduan and getOilByDay. luduan makes one instance per call and
	 * overwrites it for each row, so after either call it only reflects the last row read.
	 */
	private LiCheng currentRecord;
	
	/**
	 * Rows are ordered by hour and minute because luduan detects gaps by comparing each row with
	 * the one before it. Each segment then becomes one bar, labelled with its start time, end time
	 * and fuel rate.
	 */
	public DetailBarView drawByDayDetail(Context context,String y,String m,String d,int w,int h,int factor){
		DBConnection dbcon = new DBConnection(context, DBData.DBNAME,null,DBData.DBVERSION); 
		SQLiteDatabase sqldb = dbcon.getReadableDatabase();
		String sql = "select year,month,day,hour,minu,distance,oil "+
		" from lichengbyday"+
		" where  year="+y+" and month="+m+" and day="+d+" order by hour,minu";
		Cursor cur = sqldb.rawQuery(sql, null);
		//将结果集按照不间断路段分开
		List<Map> list = luduan(cur);
		// luduan has already read the cursor to its end and kept only copied values, so the cursor
		// is not needed after this.
		if(cur!=null){
			cur.close();
		}
		sqldb.close();
		
		if(!list.isEmpty()){
			String[] startTime = new String[list.size()];
			String[] endTime = new String[list.size()];
			String[] average = new String[list.size()];
			float[] values = new float[list.size()];
			for(int i=0;i<list.size();i++){
				// Hours and minutes below 10 are stored as zero-padded strings and larger ones as
				// integers, so toString gives "08:05" or "14:30" either way.
				startTime[i] = list.get(i).get("starthour").toString()+":"+list.get(i).get("startMinu").toString();
				endTime[i] = list.get(i).get("endhour").toString()+":"+list.get(i).get("endMinu").toString();
				float distance = Float.valueOf(list.get(i).get("distance").toString());
				// A zero-distance segment, such as one holding a single row, would divide by zero
				// in the rate below. Substituting 1 keeps the rate finite, while the bar value
				// still shows the real 0.
				if(distance==0){
					distance = 1;
				}
				// The rate is rounded to one decimal. For oil 500 over distance 10: 500*10/1000 =
				// 5, then /10 = 0.5, then *100 = 50, round gives 50, and /10 gives 5.0, so
				// "5.0L/百公里".
				average[i] = Math.round(Float.valueOf(list.get(i).get("oil").toString())*10.0f/1000.0f/distance*100)/10.0f+"L/百公里";
				values[i] = Float.valueOf(list.get(i).get("distance").toString());
				
			}

			
			
			String title = y + "年" + m + "月"+d + "日" + "里程统计";
			
			return new DetailBarView(context,h,w,values,startTime,endTime,average,title,factor,"公里");
		}
		return null;
	}
	


	/**
	 * 获得按不中断路段分割的数组集合
	 * @param cur 里程原数据集合
	 * @return 不中断路段集合
	 */
	public List luduan(Cursor cur){
		// Returns one map per segment with the keys starthour, startMinu, endhour, endMinu,
		// distance and oil. The cursor must sit before its first row and be sorted by hour, then
		// minute. A row opens a new segment when it comes 3 or more minutes after the previous row
		// within the same hour, or across the hour boundary, or when it skips a whole hour. A
		// segment's distance is its last row's distance minus its first; its oil is the sum of its
		// rows' oil values. An empty cursor gives an empty list.
		List luduanList = new ArrayList();
		//用于存放不中断路段的Map
		Map luduanMap = null;
		//上一点分钟
		int preMinu = 0;
		//上一点小时
		int preHour = 0;
		//下一点分钟
		int nextMinu = 0;
		//开始路段记数
		float startDistance = 0;
		//结束路段记数
		float endDistance = 0;
		//开始路段油量
		float startOil = 0;
		boolean isStart = true;//判断是否是第一次循环
		currentRecord = new LiCheng();
		while (cur.moveToNext()) {
			currentRecord.setYear(cur.getInt(cur.getColumnIndex("year")));;
			currentRecord.setMonth(cur.getInt(cur.getColumnIndex("month")));
			currentRecord.setDay(cur.getInt(cur.getColumnIndex("day")));
			currentRecord.setMinu(cur.getInt(cur.getColumnIndex("minu")));
			currentRecord.setHour(cur.getInt(cur.getColumnIndex("hour")));
			currentRecord.setDistance(Common.FloatFormat(cur.getFloat(cur.getColumnIndex("distance"))));
			currentRecord.setOil(Common.FloatFormat(cur.getFloat(cur.getColumnIndex("oil"))));
			// The first row opens a segment that starts and ends at that row's time, with distance
			// 0 and that row's oil.
			if(isStart){
				luduanMap = new HashMap();
				preMinu = currentRecord.getMinu();
				preHour = currentRecord.getHour();
				nextMinu = currentRecord.getMinu();
				startDistance = currentRecord.getDistance();
				endDistance = currentRecord.getDistance();
				startOil = currentRecord.getOil();
				if(preHour<10){
					String preH = "0"+preHour;
					luduanMap.put("starthour",preH);
					luduanMap.put("endhour",preH);
				}else{
					luduanMap.put("starthour",preHour);
					luduanMap.put("endhour",preHour);
				}			
				if(preMinu<10){
					String preM = "0"+preMinu;
					luduanMap.put("startMinu",preM);
				}else{
					luduanMap.put("startMinu",preMinu);
				}
				if(nextMinu<10){
					String nextM = "0"+nextMinu;
					luduanMap.put("endMinu",nextM);
				}else{
					luduanMap.put("endMinu",nextMinu);
				}
				luduanMap.put("distance",0f);
				luduanMap.put("oil",startOil);
				isStart = false;
			}else{
				//下一点与上一点小时相等
				if(currentRecord.getHour()==preHour){
					//下一点与上一点分钟差大于等于3时
					if(currentRecord.getMinu()-preMinu>=3){
						// A gap inside the same hour, e.g. 08:02 then 08:06, stores the open
						// segment as it stands, since its end and distance were already set by the
						// last row that extended it. A new segment then begins at 08:06.
						System.out.println(this.getClass()+"luduanMap="+luduanMap);
						luduanList.add(luduanMap);
						luduanMap = new HashMap();
						preMinu = currentRecord.getMinu();
						preHour = currentRecord.getHour();
						startDistance = currentRecord.getDistance();
						startOil = currentRecord.getOil();
						int hour = currentRecord.getHour();
						int minu = currentRecord.getMinu();
						if(hour<10){
							String preH = "0"+hour;
							luduanMap.put("starthour",preH);
							luduanMap.put("endhour",preH);
						}else{
							luduanMap.put("starthour",hour);
							luduanMap.put("endhour",hour);
						}
						if(minu<10){
							String preM = "0"+minu;
							luduanMap.put("startMinu",preM);
						}else{
							luduanMap.put("startMinu",minu);
						}
						luduanMap.put("endMinu", luduanMap.get("startMinu"));
						luduanMap.put("distance", 0f);
						luduanMap.put("oil", currentRecord.getOil());
						endDistance = currentRecord.getDistance();
					}else{
						// A row less than 3 minutes after the previous one extends the segment.
						// Its end minute moves to this row, its distance is recomputed from the
						// segment's first row, and this row's oil is added to the running total.
						nextMinu = currentRecord.getMinu();
						if(nextMinu<10){
							String nextM = "0"+nextMinu;
							luduanMap.put("endMinu",nextM);
						}else{
							luduanMap.put("endMinu",nextMinu);
						}
						endDistance = currentRecord.getDistance();
						float endOil = currentRecord.getOil();
						luduanMap.put("distance",endDistance-startDistance);
						startOil = startOil + endOil;
						luduanMap.put("oil",Common.FloatFormat(startOil));
						preMinu = currentRecord.getMinu();
						preHour = currentRecord.getHour();
						// An open segment is added at the last row when that row extended it, else
						// after the loop.
						if (cur.getPosition() == cur.getCount() - 1) {
							if (!luduanMap.isEmpty()) {
								luduanList.add(luduanMap);
							}
						} 
					}
				}else{
					// Skipping a whole hour, e.g. 08:50 then 10:05, always closes the segment,
					// whatever the minutes are.
					if(currentRecord.getHour()-preHour>1){//下一点与上一点小时差大于1时
						luduanMap.put("distance",endDistance-startDistance);
						luduanMap.put("oil",Common.FloatFormat(startOil));
						System.out.println(this.getClass()+"luduanMap="+luduanMap);
						luduanList.add(luduanMap);
						luduanMap = new HashMap();
						preMinu = currentRecord.getMinu();
						preHour = currentRecord.getHour();
						if(preHour<10){
							String preH = "0"+preHour;
							luduanMap.put("starthour",preH);
							luduanMap.put("endhour",preH);
						}else{
							luduanMap.put("starthour",preHour);
							luduanMap.put("endhour",preHour);
						}
						if(preMinu<10){
							String preM = "0"+preMinu;
							luduanMap.put("startMinu",preM);
						}else{
							luduanMap.put("startMinu",preMinu);
						}
						luduanMap.put("endMinu", luduanMap.get("startMinu"));
						luduanMap.put("distance", 0f);
						luduanMap.put("oil", currentRecord.getOil());
						endDistance = currentRecord.getDistance();
						startDistance = currentRecord.getDistance();
						startOil = currentRecord.getOil();
					}else{//下一点的分钟数+60与上一点的分钟差大于等于3时
						// The minute gap is counted across the hour boundary. For 08:59 then
						// 09:01, 61 - 59 = 2, so the segment continues. For 08:55 then 09:00, the
						// gap is 5, so the segment closes.
						if((currentRecord.getMinu()+60)-preMinu>=3){
							System.out.println(this.getClass()+"luduanMap="+luduanMap);
							//设置结束时间
							int nextHour = preHour;
							if(nextHour<10){
								String nextH = "0"+nextHour;
								luduanMap.put("endhour",nextH);
							}else{
								luduanMap.put("endhour",nextHour);
							}
							nextMinu = preMinu;
							if(nextMinu<10){
								String nextM = "0"+nextMinu;
								luduanMap.put("endMinu",nextM);
							}else{
								luduanMap.put("endMinu",nextMinu);
							}
							
							luduanList.add(luduanMap);
							luduanMap = new HashMap();
							preMinu = currentRecord.getMinu();
							preHour = currentRecord.getHour();
							//开始点里程
							startDistance = currentRecord.getDistance();
							startOil = currentRecord.getOil();
							//开始时间
							int hour = currentRecord.getHour();
							int minu = currentRecord.getMinu();
							if(hour<10){
								String preH = "0"+hour;
								luduanMap.put("starthour",preH);
								luduanMap.put("endhour",preH);
							}else{
								luduanMap.put("starthour",hour);
								luduanMap.put("endhour",hour);
							}
							if(minu<10){
								String preM = "0"+minu;
								luduanMap.put("startMinu",preM);
							}else{
								luduanMap.put("startMinu",minu);
							}
							luduanMap.put("endMinu", luduanMap.get("startMinu"));
							luduanMap.put("distance", 0f);
							luduanMap.put("oil", currentRecord.getOil());
							endDistance = currentRecord.getDistance();
						}else{
							// Moving endhour lets one segment span an hour boundary, such as 08:58
							// to 09:00.
							nextMinu = currentRecord.getMinu();
							int nextHour = currentRecord.getHour();
							if(nextHour<10){
								String nextH = "0"+nextHour;
								luduanMap.put("endhour",nextH);
							}else{
								luduanMap.put("endhour",nextHour);
							}
							if(nextMinu<10){
								String nextM = "0"+nextMinu;
								luduanMap.put("endMinu",nextM);
							}else{
								luduanMap.put("endMinu",nextMinu);
							}
							endDistance = currentRecord.getDistance();
							float endOil = currentRecord.getOil();
							luduanMap.put("distance",endDistance-startDistance);
							startOil = startOil + endOil;
							luduanMap.put("oil",Common.FloatFormat(startOil));
							preMinu = currentRecord.getMinu();
							preHour = currentRecord.getHour();
							if (cur.getPosition() == cur.getCount() - 1) {
								if (!luduanMap.isEmpty()) {
									luduanList.add(luduanMap);
								}
							}
						}
					}
				}
			}
		}
		// Adds the segment still open after the last row. The reference check stops a map already
		// stored by a last-row check above from being added twice. A null map means the cursor was
		// empty.
		if(luduanMap!=null&&(luduanList.isEmpty()||luduanList.get(luduanList.size()-1)!=luduanMap)){
			luduanList.add(luduanMap);
		}
		return luduanList;
	}
	/**
	 * Sums fuel over the segments of a time-ordered cursor. Each segment adds the oil value of its
	 * closing row minus that of its opening row.
	 */
	public float getOilByDay(Cursor cur,Canvas canvas){
		boolean isStart = true;//判断是否是第一次循环
		//上点分钟
		int preMinu = 0;
		//上点小时
		int preHour = 0;
		//开始油量
		float startOil = 0;
		//结束油量
		float endOil = 0;
		float oilCount = 0;//油量统计
		float startY = 0;
		
		while (cur.moveToNext()) {
			currentRecord = new LiCheng();
			int year = cur.getInt(cur.getColumnIndex("year"));
			int month = cur.getInt(cur.getColumnIndex("month"));
			int day = cur.getInt(cur.getColumnIndex("day"));
			int hour = cur.getInt(cur.getColumnIndex("hour"));
			int minu = cur.getInt(cur.getColumnIndex("minu"));
			float oil = cur.getFloat(cur.getColumnIndex("oil"));
			currentRecord.setYear(year);
			currentRecord.setMonth(month);
			currentRecord.setDay(day);
			currentRecord.setMinu(minu);
			currentRecord.setHour(hour);
			currentRecord.setOil(oil);
				if(isStart){
					preMinu = currentRecord.getMinu();
					preHour = currentRecord.getHour();
					//开始油量
					startOil = currentRecord.getOil();
					//结束油量
					endOil = currentRecord.getOil();
					isStart = false;
					System.out.println("设置开始点 preMinu="+preMinu+" preHour="+preHour+" startOil="+startOil);
				}else{
					//下一点与上一点小时相等
					if(currentRecord.getHour()==preHour){
						//下一点与上一点分钟差大于等于10时
						if(currentRecord.getMinu()-preMinu>=10){//设置路段结束点
							//油量统计
							oilCount = oilCount + currentRecord.getOil()-startOil;
							startY = startY + currentRecord.getOil()-startOil;
							
							// The gap counts from the segment's opening minute, because rows in
							// between do not move preMinu. Example: start at 08:00 with oil 5.0,
							// then 08:04 at 5.2, then 08:12 at 5.6; this adds 5.6 - 5.0 = 0.6, and
							// the next row opens a new segment.
							isStart = true;
						}else{
							// The latest oil is kept for the case where an hour change or the end
							// of the cursor closes the segment.
							endOil = currentRecord.getOil();
						}
					}else{
							//油量统计
							oilCount = oilCount + endOil-startOil;
							// An hour change ends the segment at its last same-hour row. A one-row
							// segment adds 0, because endOil still equals startOil. The next row
							// reopens a segment and overwrites these values.
							preMinu = currentRecord.getMinu();
							preHour = currentRecord.getHour();
							//开始油量
							startOil = currentRecord.getOil();
							startY = startY + currentRecord.getOil()-startOil;
							isStart = true;
					}
				}
			}
		// A segment left open by the last row is counted here. If the last row closed its segment,
		// isStart is true and nothing more is added.
		if(!isStart){
			oilCount = oilCount + endOil-startOil;
		}
		return oilCount;
	}
	
	/**
	 * Each day's bar is its largest distance minus its smallest. Days without rows stay 0.
	 */
	public VerticalBarView drawByDay(Context context,String y,String m,int h,int w,OnBarItemClickListener listener){
		DBConnection dbcon = new DBConnection(context, DBData.DBNAME,null,DBData.DBVERSION); 
		SQLiteDatabase sqldb = dbcon.getReadableDatabase();
		String sql = "select max(distance) as maxdis,min(distance) as mindis,day from lichengbyday"+
		  " where  year="+y+" and month="+m+" group by year,month,day";
		Cursor cur = sqldb.rawQuery(sql, null);
		List<Map<String,Object>> list = new ArrayList();
		while (cur.moveToNext()) {
			Map<String,Object> map = new HashMap<String,Object>();
			int day = cur.getInt(cur.getColumnIndex("day"));
			float maxdis = cur.getFloat(cur.getColumnIndex("maxdis"));
			float mindis = cur.getFloat(cur.getColumnIndex("mindis"));
			map.put("day",day);
			map.put("maxdis",maxdis);
			map.put("mindis",mindis);
			list.add(map);
		}
		cur.close();
		sqldb.close();
		if(!list.isEmpty()){
			
//		设置X轴坐标
			int days = getMDay(Integer.valueOf(y),Integer.valueOf(m));
			String[] labels = new String[days];
			for(int i=0;i<labels.length;i++){
				labels[i] = String.valueOf(i+1);
			}
			//设置当前日
			Calendar currentDate = Calendar.getInstance(); //当前系统日期
			int mYear = currentDate.get(Calendar.YEAR);
			int mMonth = currentDate.get(Calendar.MONTH)+1;
			int mDay = currentDate.get(Calendar.DAY_OF_MONTH);
			boolean[] isDay = new boolean[days];
			for(int i=0;i<isDay.length;i++){
				// The match compares text, so m needs no leading zero ("3", not "03") for today's
				// bar to be flagged.
				if(mDay==i+1&&String.valueOf(mYear).equals(y)&&String.valueOf(mMonth).equals(m)){
					isDay[mDay-1] = true;
				}else{
					isDay[i] = false;
				}
			}
			//设置Y轴坐标
			float[] values = new float[days];
			float mileageSum = 0;
			for(int i=0;i<values.length;i++){
				values[i] = mileageSum;
			}
			//设置不同日的行驶里程
			for(int j=0;j<labels.length;j++){
				for(int i=0;i<list.size();i++){
					if(labels[j].equals(list.get(i).get("day").toString())){
						// Example: a day whose rows span distance 1200.5 to 1236.0 gets a bar of
						// 35.5.
						mileageSum = Float.valueOf(list.get(i).get("maxdis").toString())-Float.valueOf(list.get(i).get("mindis").toString());
						values[j] = mileageSum;
						break;
					}
				}
			}
			
			String title = y + "年" + m + "月" + "里程统计";
			
			return new VerticalBarView(context,h,w,values,labels,title,y+"-"+m,"公里",listener,5,0,isDay);
		}
		return null;
	}
	//月统计
	public VerticalBarView drawByMonth(Context context,String y,int h,int w,OnBarItemClickListener listener){
		// The steps follow drawByDay, but with twelve fixed labels 1..12 and a bar per month equal
		// to that month's largest distance minus its smallest.
		DBConnection dbcon = new DBConnection(context, DBData.DBNAME,null,DBData.DBVERSION); 
		SQLiteDatabase sqldb = dbcon.getReadableDatabase();
		String sql = "select max(distance) as maxdis,min(distance) as mindis,month from lichengbyday"+
		" where  year="+y+"  group by year,month";
		Cursor cur = sqldb.rawQuery(sql, null);
		List<Map<String,Object>> list = new ArrayList();
		while (cur.moveToNext()) {
			Map<String,Object> map = new HashMap<String,Object>();
			int month = cur.getInt(cur.getColumnIndex("month"));
			float maxdis = cur.getFloat(cur.getColumnIndex("maxdis"));
			float mindis = cur.getFloat(cur.getColumnIndex("mindis"));
			map.put("month",month);
			map.put("maxdis",maxdis);
			map.put("mindis",mindis);
			list.add(map);
		}
		cur.close();
		sqldb.close();
		if(!list.isEmpty()){
//		设置X轴坐标
			String[] labels = new String[12];
			for(int i=0;i<labels.length;i++){
				labels[i] = String.valueOf(i+1);
			}
			//设置Y轴坐标
			float[] values = new float[12];	
			float mileageSum = 0;
			for(int i=0;i<values.length;i++){
				values[i] = mileageSum;
			}
			//设置不同月份的行驶里程
			for(int j=0;j<labels.length;j++){
				for(int i=0;i<list.size();i++){
					if(labels[j].equals(list.get(i).get("month").toString())){
						mileageSum = Float.valueOf(list.get(i).get("maxdis").toString())-Float.valueOf(list.get(i).get("mindis").toString());
						values[j] = mileageSum;
						break;
					}
				}
			}			
			
			String title = y + "年" + "每月" + "里程统计";
	
			return new VerticalBarView(context,h,w,values,labels,title,y,"公里",listener,5,1,null);
		}
		return null;
		
	}
	//年里程统计
	public VerticalBarView drawByYear(Context context,int h,int w,OnBarItemClickListener listener){
		// The labels come from getYearList, so the years run without gaps and years without rows
		// get 0.
		DBConnection dbcon = new DBConnection(context, DBData.DBNAME,null,DBData.DBVERSION); 
		SQLiteDatabase sqldb = dbcon.getReadableDatabase();
		String sql = " select max(distance) as maxdis,min(distance) as mindis,year from lichengbyday"
		+ "  group by year";
		Cursor cur = sqldb.rawQuery(sql, null);
		List<Map<String,Object>> list = new ArrayList();
		while (cur.moveToNext()) {
			Map<String,Object> map = new HashMap<String,Object>();
			int year = cur.getInt(cur.getColumnIndex("year"));
			float maxdis = cur.getFloat(cur.getColumnIndex("maxdis"));
			float mindis = cur.getFloat(cur.getColumnIndex("mindis"));
			map.put("year",year);
			map.put("maxdis",maxdis);
			map.put("mindis",mindis);
			list.add(map);
		}
		cur.close();
		sqldb.close();
		if(!list.isEmpty()){	
//			设置X轴坐标
			String[] labels = getYearList(list);
			//设置Y轴坐标
			float[] values = new float[labels.length];	
			float mileageSum = 0;
			for(int i=0;i<values.length;i++){
				values[i] = mileageSum;
			}
			//设置不同年份的行驶里程
			for(int j=0;j<labels.length;j++){
				for(int i=0;i<list.size();i++){
					if(labels[j].equals(list.get(i).get("year").toString())){
						mileageSum = Float.valueOf(list.get(i).get("maxdis").toString())-Float.valueOf(list.get(i).get("mindis").toString());
						values[j] = mileageSum;
						break;
					}
				}
			}			
			
			String title = "年里程统计";

			return new VerticalBarView(context,h,w,values,labels,title,"","公里",listener,5,2,null);
		}
		return null;
		
	}
	private String[] getYearList(List<Map<String,Object>> list){
		// Both ends start at 2012, so the range always includes it. For example, data for 2014 and
		// 2015 gives the labels 2012, 2013, 2014, 2015.
		int startYear = 2012;
		int endYear = 2012;
		for(int i=0;i<list.size();i++){
			int year = Integer.valueOf(list.get(i).get("year").toString());
			if(year<startYear){
				startYear = year;
			}
			if(year>endYear){
				endYear = year;
			}
		}
		String[] years = new String[endYear-startYear+1];
		for(int i=0;i<years.length;i++){
			years[i] = String.valueOf(startYear+i);
		}
		return years;
	}
	/**
	 * The day count uses the Gregorian leap rule: 2000 and 2024 give February 29 days, while 1900
	 * gives 28. An m outside 1..12 throws ArrayIndexOutOfBoundsException.
	 */
	private int getMDay(int y,int m){
		int[] mday = new int[]{31,28,31,30,31,30,31,31,30,31,30,31};
		if((y%4==0&&y%100!=0)||y%400==0){
			mday[1] = 29;
		}
		return mday[m-1];
	}
}
