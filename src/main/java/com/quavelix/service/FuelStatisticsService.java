/*
 * Turns rows of the lichengbyday table into driving distance, oil used per 100 distance units and
 * fuel cost for one day, one month, one year or all data, and publishes them through the public
 * float fields. Each get method opens its own readable database through DBConnection, reads a
 * cursor into a list of maps, then closes the cursor and the database. It then resets its three
 * fields and recomputes them only when rows were found. The day view first groups readings into
 * trips with luduan; the month, year and overall views use SQL grouping and take distance as max
 * minus min of the distance column. The fields keep whatever the last call of each method left, so
 * callers read them after calling the matching method.
 */
package com.quavelix.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;

import com.quavelix.data.LiCheng;
import com.quavelix.db.DBConnection;
import com.quavelix.db.DBData;
import com.quavelix.util.Common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FuelStatisticsService {
	
	private Context context;
	/**
	 * Scratch record that luduan and getOilByDay replace with a new LiCheng and overwrite row by
	 * row; after a call it holds the last row read.
	 */
	private LiCheng lc;
	
	//day
	public float lcByDay ;//天行驶里程
	/**
	 * Each average is oil per 100 distance units rounded to one decimal, and stays 0 when its
	 * method finds no rows.
	 */
	public float averageByDay ;//天百公里平均
	/**
	 * Each fee is raw oil times the stored price divided by 1000, rounded to one decimal.
	 */
	public float FuelFeeByDay ;//天油费
	
	//month
	public float lcByMonth ;//月行驶里程
	public float averageByMonth ;//月百公里平均
	public float FuelFeeByMonth ;//月油费
	
	//year
	public float lcByYear ;//年行驶里程
	public float averageByYear ;//年百公里平均
	public float FuelFeeByYear ;//年油费
	
	//general
	public float lcByGeneral ;//总行驶里程
	public float averageByGeneral ;//总百公里平均
	public float FuelFeeByGeneral ;//总油费
	
    public FuelStatisticsService(Context context) {
		this.context = context;
	}
    
    /**
     * Reads one day's readings in time order, groups them into trips with luduan and sums trip
     * distance and trip oil into the day fields. Trip distance is last minus first reading, so
     * distance covered between trips is not counted.
     */
    public void getByDayDetail(String year,String month,String day){
		
		DBConnection dbcon = new DBConnection(context, DBData.DBNAME, null, DBData.DBVERSION);
		SQLiteDatabase sqldb = dbcon.getReadableDatabase();
		// The hour-then-minute order is what luduan relies on to measure the gap between
		// consecutive rows.
		String sql = "select year,month,day,hour,minu,distance,oil  from lichengbyday where  year="+year+" and month="+month+" and day="+day+" order by hour,minu";
		Cursor cur = sqldb.rawQuery(sql, null);
		List list = luduan(cur);
		if(cur != null)
			cur.close();
		sqldb.close();
		
		// All three are reset, so an empty day shows no figures of an earlier one.
		lcByDay = 0 ;
		averageByDay = 0 ;
		FuelFeeByDay =0 ;//油费
		
		float sumoil =0 ;
		float sumdis =0 ;

		
		if(!list.isEmpty()){
			for(int i = 0 ;i < list.size() ; i++){
				// Oil is scaled down by 1000 for the average; the fee below multiplies unscaled
				// oil by the price before dividing, which gives the same scaling.
				sumoil += Float.valueOf(((Map)list.get(i)).get("oil").toString())/1000 ;
				sumdis += Float.valueOf(((Map)list.get(i)).get("distance").toString()) ;
				
				// The price is read from preferences on every pass; a price that was never saved
				// gives 0 and so a zero fee.
				float fuelPrice = getFuelPrice();
				
				float value =Float.valueOf(((Map)list.get(i)).get("oil").toString())*fuelPrice/1000 ;
				FuelFeeByDay +=value ;
			}
			

			lcByDay = sumdis ;
			// Example: 0.6 scaled oil over 8 distance gives 7.5. A zero distance is divided as 1,
			// so the figure becomes the oil times 100.
			averageByDay = sumoil /(sumdis==0?1:sumdis)*100;
		
			//四舍五入
			averageByDay = Math.round(averageByDay*10)/10f ;
			FuelFeeByDay = Math.round(FuelFeeByDay*10)/10f ;

			
			
		}

	}
    
    
    /**
     * Reads the current price from the SheZhi preferences and returns 0 until a price has been
     * saved.
     */
    private float getFuelPrice() {
		
		SharedPreferences set = context.getSharedPreferences("SheZhi", Context.MODE_PRIVATE);
		
		return set.getFloat("current_oilprice", 0);
	}
    
	/**
	 * Walks a cursor ordered by hour and minute and splits it into trip maps with starthour,
	 * endhour, startMinu, endMinu, distance and oil. A row continues the open trip when it comes
	 * under 3 minutes after the previous row, counting across one hour boundary with +60.
	 * Otherwise the trip is closed and the row opens a new one. An empty cursor gives an empty
	 * list.
	 */
	public List luduan(Cursor cur){
		List luduanList = new ArrayList();//存储所有路段
		int preMinu = 0 ;//储存上一马路段的分钟数
		int preHour = 0 ;//储存上一马路段的小时数
		
		float startDistance = 0 ;//记录路段开始距离
		float endDistance = 0 ;//记录路段结束距离
		
		float startOil = 0 ;//记录路段开始油量
		float endOil = 0 ;//记录路段结束油量
		Map luduanMap = null ;  //存储一条路段
		// Only the first row takes the start branch; later trips are opened inside the gap
		// branches below.
		boolean isStart = true ;//标志是否为这个路段开始时（0代表久点）
		lc = new LiCheng();//获得对象
		
		
		while(cur.moveToNext()){
		
			
			int year = cur.getInt(cur.getColumnIndex("year"));//获得数据库中当前的year
			int month = cur.getInt(cur.getColumnIndex("month"));//month
			int day = cur.getInt(cur.getColumnIndex("day"));//day
			int minu = cur.getInt(cur.getColumnIndex("minu"));//minu
			int hour = cur.getInt(cur.getColumnIndex("hour"));//hour
			float distance = cur.getFloat(cur.getColumnIndex("distance"));//公里
			float oil = cur.getFloat(cur.getColumnIndex("oil"));//油量
			
			lc.setYear(year);
			lc.setMonth(month);
			lc.setDay(day);
			lc.setMinu(minu);
			lc.setHour(hour);
			lc.setDistance(Common.FloatFormat(distance));
			lc.setOil(Common.FloatFormat(oil));
			
			if(isStart){
				luduanMap = new HashMap();//获得该路段对象
				preMinu = lc.getMinu();//将开始点的时间作为标志，用于与下一点的时间做比较
				preHour = lc.getHour();
				
				int endminu = lc.getMinu();//记住结束时的信息 ，累计用
				
				startDistance = lc.getDistance();
				endDistance = lc.getDistance();
				
				startOil = lc.getOil();
				endOil = lc.getOil() ;
				
				// Hours and minutes below 10 are stored as zero-padded strings, others as Integer,
				// so readers must go through toString: hour 7 becomes "07", hour 14 stays Integer
				// 14.
				if(preHour<10){
					
					String starthour = "0"+preHour ;
					luduanMap.put("starthour", starthour);
					luduanMap.put("endhour", starthour);
				}else{
					luduanMap.put("starthour",preHour);
					luduanMap.put("endhour",preHour);
				}
				
				if(preMinu<10){
					String startminu = "0"+preMinu ;
					luduanMap.put("startMinu",startminu);
				}else{
					luduanMap.put("startMinu",preMinu);
				}
				if(endminu<10){
					String endminu1 = "0"+endminu ;
					luduanMap.put("endMinu",endminu1);
				}else{
					luduanMap.put("endMinu",endminu);
				}
				
				// A fresh trip has zero distance and the first row's oil, so a one-row trip still
				// counts its oil.
				luduanMap.put("distance", 0f);
				luduanMap.put("oil", startOil);
				
				isStart = false ;
				
			}else{//记录路段结束信息
				
				
				if(lc.getHour() == preHour){//同一小时内
					
					// The gap is measured from the previous row, not the trip start, so rows at
					// 08:00, 08:02 and 08:04 form one trip spanning 4 minutes.
					if(lc.getMinu() - preMinu < 3){//如果本次路段没有结束
						
						int endminu = lc.getMinu();//记住结束时的信息 ，累计用
						
						if(endminu<10){
							String endminu1 = "0"+endminu ;
							luduanMap.put("endMinu",endminu1);
						}else{
							luduanMap.put("endMinu",endminu);
						}
						
						endDistance = lc.getDistance();
						endOil = lc.getOil() ;
						
						
						// Distance is the latest reading minus the first, treating the distance
						// column as a running total.
						luduanMap.put("distance", endDistance - startDistance);
						
						// From here startOil holds the running oil sum of the trip, e.g. rows with
						// oil 5, 3 and 4 give 12.
						startOil += lc.getOil();
						
						luduanMap.put("oil", Common.FloatFormat(startOil));
						
						preMinu = lc.getMinu();//将开始点的时间作为标志，用于与下一点的时间做比较
						preHour = lc.getHour();
						
						// Added here when the last cursor row extends the open segment; otherwise after the loop.
						if(cur.getPosition() == cur.getCount()-1 && !luduanMap.isEmpty()){
							luduanList.add(luduanMap);
						}
						
					}else{//间隔3分钟及以上，认为路段结束

						System.out.println(getClass()+"luduanMap="+luduanMap);
						
						// The closed trip keeps the endMinu, distance and oil written by its last
						// continuing row.
						luduanList.add(luduanMap);//当前路段要结束，把当前路段加到list
						
						luduanMap = new HashMap();//获得新的【路段】对象
						preMinu = lc.getMinu();//将新路段开始点的时间作为标志
						preHour = lc.getHour();
						
						startDistance = lc.getDistance();
						startOil = lc.getOil();
						
						int starthour = lc.getHour();
						int startminu = lc.getMinu();
						
						if(starthour<10){
							String starthour1 = "0"+starthour ;
							luduanMap.put("starthour",starthour1);
							luduanMap.put("endhour",starthour1);
						}else{
							luduanMap.put("starthour",starthour);
							luduanMap.put("endhour",starthour);
						}
						
						if(startminu<10){
							String startminu1 = "0"+startminu ;
							luduanMap.put("startMinu",startminu1);
						}else{
							luduanMap.put("startMinu",startminu);
						}
						luduanMap.put("endMinu", luduanMap.get("startMinu"));
						luduanMap.put("distance", 0f);
						luduanMap.put("oil", lc.getOil());
						// endDistance moves to the new start, so a jump of hours right after this
						// row closes the one-row trip with distance 0.
						endDistance = lc.getDistance();
						
						
						
					}
				}else{//与上次不在一小时内
					
					// Rows two or more hours apart always split, whatever their minutes, e.g.
					// 08:59 then 10:00.
					if( lc.getHour() - preHour >1){//相差超过一个小时，结束上一个路段，并把上一个路段的hour作为结束hour
						
						
						
						// Distance and oil are rewritten from the tracked values before closing;
						// they already match the map when the last row continued the trip.
						luduanMap.put("distance", endDistance - startDistance);
						
						luduanMap.put("oil", Common.FloatFormat(startOil) );
						
						System.out.println(getClass()+"luduanMap="+luduanMap);
						
						if(preHour<10){
							
							String endhour = "0"+ preHour ;
							luduanMap.put("endhour",endhour);
						}else{
							luduanMap.put("endhour",preHour);
						}
						
						
						luduanList.add(luduanMap);//当前路段要结束，把当前路段加到list
						
						luduanMap = new HashMap();//获得新的【路段】对象
						preMinu = lc.getMinu();//将新路段开始点的时间作为标志
						preHour = lc.getHour();
						
						if(preHour<10){
							
							String starthour = "0"+preHour ;
							luduanMap.put("starthour",starthour);
							luduanMap.put("endhour",starthour);
						}else{
							luduanMap.put("starthour",preHour);
							luduanMap.put("endhour",preHour);
						}
						
						if(preMinu<10){
							String startminu = "0"+preMinu ;
							luduanMap.put("startMinu",startminu);
						}else{
							luduanMap.put("startMinu",preMinu);
						}
						luduanMap.put("endMinu", luduanMap.get("startMinu"));
						luduanMap.put("distance", 0f);
						luduanMap.put("oil", lc.getOil());
						endDistance = lc.getDistance();
						
						startDistance = lc.getDistance();
						startOil = lc.getOil();
						
						
						
					}else{//相差一个小时，分钟数按加60计算间隔
						
						// Adjacent hours compare minutes with 60 added: 08:59 then 09:01 gives
						// 1+60-59 = 2 and continues, while 08:50 then 09:01 gives 11 and splits.
						if(lc.getMinu()+60 - preMinu  >= 3){
							
							System.out.println(getClass()+"luduanMap="+luduanMap);
							
							// The closed trip ends at the previous row's time, the last row that
							// belonged to it.
							int endhour = preHour;
							int endminu= preMinu ;
							
							if(endhour<10){
								
								String endhour1 = "0"+ endhour ;
								luduanMap.put("endhour",endhour1);
							}else{
								luduanMap.put("endhour",endhour);
							}
							
							if(endminu<10){
								String endminu1 = "0"+endminu ;
								luduanMap.put("endMinu",endminu1);
							}else{
								luduanMap.put("endMinu",endminu);
							}
							
							
							
							luduanList.add(luduanMap);//当前路段要结束，把当前路段加到list
							
							luduanMap = new HashMap();
							
							preMinu = lc.getMinu();//将新路段开始点的时间作为标志
							preHour = lc.getHour();
							
							startDistance = lc.getDistance();
							startOil = lc.getOil();
							
							
							int starthour = lc.getHour();
							int startminu = lc.getMinu();
							
							if(starthour<10){
								String starthour1 = "0"+starthour ;
								luduanMap.put("starthour",starthour1);
								luduanMap.put("endhour",starthour1);
							}else{
								luduanMap.put("starthour",starthour);
								luduanMap.put("endhour",starthour);
							}
							
							if(startminu<10){
								String startminu1 = "0"+startminu ;
								luduanMap.put("startMinu",startminu1);
							}else{
								luduanMap.put("startMinu",startminu);
							}
							luduanMap.put("endMinu", luduanMap.get("startMinu"));
							luduanMap.put("distance", 0f);
							luduanMap.put("oil", lc.getOil());
							endDistance = lc.getDistance();
							
							
						}else{
							
							int endminu = lc.getMinu();
							// When the trip continues across the hour, endhour moves to the new
							// hour while starthour keeps the old one.
							int endhour= lc.getHour() ;
							
							if(endhour<10){
								
								String endhour1 = "0"+ endhour ;
								luduanMap.put("endhour",endhour1);
							}else{
								luduanMap.put("endhour",endhour);
							}
							
							if(endminu<10){
								String endminu1 = "0"+endminu ;
								luduanMap.put("endMinu",endminu1);
							}else{
								luduanMap.put("endMinu",endminu);
							}
							
							endDistance = lc.getDistance();
							endOil = lc.getOil() ;
							
							
							luduanMap.put("distance", endDistance - startDistance);
							
							startOil += lc.getOil();
							
							luduanMap.put("oil", Common.FloatFormat(startOil));
							
							preMinu = lc.getMinu();//将开始点的时间作为标志，用于与下一点的时间做比较
							preHour = lc.getHour();
							
							if(cur.getPosition() == cur.getCount()-1 && !luduanMap.isEmpty()){
								luduanList.add(luduanMap);
							}
							
							
						}
						
					}
				}
			}
		}
		// Adds the trip still open after the loop; the reference comparison stops a second add
		// when the last-row check above already stored this same map.
		if(luduanMap!=null&&(luduanList.isEmpty()||luduanList.get(luduanList.size()-1)!=luduanMap)){
			luduanList.add(luduanMap);
		}
		return luduanList ;
	}

	/**
	 * Sums oil per stretch as the last oil reading minus the first. Stretches split at a gap of 10
	 * or more minutes inside an hour or at any change of hour. After a split the next row, not the
	 * splitting row, opens the following stretch.
	 */
	public float getOilByDay(Cursor cur, Canvas canvas) {
		
		float oilCount = 0 ;
		
		
		int preMinu = 0 ;//储存上一马路段的分钟数
		int preHour = 0 ;//储存上一马路段的小时数
		
		float startOil = 0 ;//记录路段开始油量
		float endOil = 0 ;//记录路段结束油量
		
		boolean isStart = true ;//标志是否为久点
		
		

		float startY = 0 ;//保存y轴的坐标
		while(cur.moveToNext()){
			lc = new LiCheng();//获得对象
			
			int year = cur.getInt(cur.getColumnIndex("year"));//获得数据库中当前的year
			int month = cur.getInt(cur.getColumnIndex("month"));//month
			int day = cur.getInt(cur.getColumnIndex("day"));//day
			int hour = cur.getInt(cur.getColumnIndex("hour"));//hour
			int minu = cur.getInt(cur.getColumnIndex("minu"));//minu
			float oil = cur.getFloat(cur.getColumnIndex("oil"));//油量
			
			lc.setYear(year);
			lc.setMonth(month);
			lc.setDay(day);
			lc.setMinu(minu);
			lc.setHour(hour);
			lc.setOil(oil);
			

			if(isStart){
				
				preMinu = lc.getMinu();//将久点的时间作为标志，用于与下一点的时间做比较
				preHour = lc.getHour();
				
				
				startOil = lc.getOil();//记录开始时的油量
				// endOil starts equal to startOil, so a stretch with no further rows adds 0.
				endOil = lc.getOil();//用于防止出现刻是最低值。。
				
				
				isStart = false ;
				
				System.out.println("设置开始点"+" preMinu="+preMinu+" preHour="+preHour+" startOil="+startOil);
				
			}else{//记录路段结束信息
				
				if(lc.getHour() == preHour){//同一小时内
					
					if(lc.getMinu() - preMinu < 10){//如果本次路段没有结束
						
						
						endOil = lc.getOil();//结束时的油量
						// Only preMinu advances while preHour stays, so the 10-minute test counts
						// from the previous row of the same hour.
						preMinu = lc.getMinu();
						
					}else{//10分钟结束
						
						
						// Example: oil readings of 500 at 08:00 and 540 at 08:05, then a row at
						// 08:20, add 40.
						oilCount += endOil - startOil;
						
						startY += lc.getOil() - startOil;
						isStart = true ;
						
						
					}
				}else{//与上次不在一小时内
					
					oilCount += endOil - startOil;//累计该路段油量
					
					preMinu = lc.getMinu();//将久点的时间作为标志，用于与下一点的时间做比较
					preHour = lc.getHour();
					
					startOil = lc.getOil();//记录开始时的油量
					
					startY += lc.getOil() - startOil ;
					isStart = true ;
					
					
				}
			}
			
		}
		// A stretch still open at the end is added here; isStart being true means the last stretch
		// was already counted or no row was read.
		if(!isStart){
			oilCount += endOil - startOil;//累计最后一个路段油量
		}
		return oilCount ;
		
	}
	
	/**
	 * Fills the month fields from one SQL row per day of the given year and month, each carrying
	 * that day's oil sum and its max and min distance. A day's distance is its own max minus min,
	 * so distance driven between days is not counted.
	 */
	public void getByDay(String year,String month){
		
		DBConnection dbcon = new DBConnection(context, DBData.DBNAME, null, DBData.DBVERSION);
		SQLiteDatabase sqldb = dbcon.getReadableDatabase();
		String sql = "select day,sum(oil) as sumOil,max(distance) as MaxDistance,min(distance) as MinDistance from lichengbyday where  year="+year+" and month="+month+" group by year,month,day";
		Cursor cur = sqldb.rawQuery(sql, null);
		
		List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
		
		while(cur.moveToNext()){
			
			Map<String,Object> map = new HashMap<String,Object>();
			
			int day = cur.getInt(cur.getColumnIndex("day"));
			float sumOil= cur.getFloat(cur.getColumnIndex("sumOil"));
			float maxDistance = cur.getFloat(cur.getColumnIndex("MaxDistance"));
			float minDistance = cur.getFloat(cur.getColumnIndex("MinDistance"));
			
			map.put("day", day);
			map.put("sumOil", sumOil);
			map.put("maxDistance", maxDistance);
			map.put("minDistance", minDistance);
			list.add(map);
		}
		
		cur.close();
		sqldb.close();
		
		lcByMonth = 0 ;
		averageByMonth = 0 ;
		FuelFeeByMonth = 0 ;
		
		if(!list.isEmpty()){
			
			// year and month must parse as integers, with month from 1 to 12, or Integer.valueOf
			// or getMDay throws.
			int mday = getMDay(Integer.valueOf(year),Integer.valueOf(month));//获得当月最大天数
			
			String[] dateStr = new String[mday];
			
			for(int i = 0 ; i< dateStr.length ; i++){
				
				dateStr[i] = String.valueOf(i+1);
			}
			float totalOil =0 ;//累计耗油量
			float totalDistance =0 ;//累计行驶距离
			float totalFee = 0 ;//累计油费
			// Looping over day numbers with a break counts each day at most once; rows whose day
			// falls outside 1 to mday are skipped.
			for(int j = 0 ; j< dateStr.length ; j++){
				
				for(int i = 0 ; i < list.size() ; i++){
					
					if(dateStr[j].equals(list.get(i).get("day").toString())){
						
						totalOil +=  Float.valueOf(list.get(i).get("sumOil").toString())/1000;
						// Example: a day whose distance readings run from 1200 to 1260 adds 60.
						totalDistance += Float.valueOf(list.get(i).get("maxDistance").toString()) - Float.valueOf(list.get(i).get("minDistance").toString());
						float fuelPrice = getFuelPrice();
						totalFee += Float.valueOf(list.get(i).get("sumOil").toString())*fuelPrice/1000 ;
						
						break;
					}
				}
			}
			lcByMonth = totalDistance ;
			// Gives one-decimal consumption per 100. 30 units of oil over 400 distance gives
			// round(75)/10 = 7.5. A zero totalDistance is replaced by 1.
			averageByMonth =Math.round(10*totalOil/(totalDistance==0?1:totalDistance)*100)/10f ;
			FuelFeeByMonth=totalFee ;
			FuelFeeByMonth = Math.round(FuelFeeByMonth*10)/10f ;//四舍五入
			
		}
		
	}
	
/**
 * Does for one year what getByDay does for one month: one SQL row per month fills the year fields,
 * months 1 to 12 are matched once each, and each month's distance is its own max minus min.
 */
public void getByMonth(String year){
		
		DBConnection dbcon = new DBConnection(context, DBData.DBNAME, null, DBData.DBVERSION);
		SQLiteDatabase sqldb = dbcon.getReadableDatabase();
		String sql = "select month,sum(oil) as sumOil,max(distance) as MaxDistance,min(distance) as MinDistance from lichengbyday where  year="+year+" group by year,month";
		Cursor cur = sqldb.rawQuery(sql, null);
		
		List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
		
		while(cur.moveToNext()){
			
			Map<String,Object> map = new HashMap<String,Object>();
			
			int month = cur.getInt(cur.getColumnIndex("month"));
			float sumOil= cur.getFloat(cur.getColumnIndex("sumOil"));
			float maxDistance = cur.getFloat(cur.getColumnIndex("MaxDistance"));
			float minDistance = cur.getFloat(cur.getColumnIndex("MinDistance"));
			
			map.put("month", month);
			map.put("sumOil", sumOil);
			map.put("maxDistance", maxDistance);
			map.put("minDistance", minDistance);
			list.add(map);
		}
		
		cur.close();
		sqldb.close();
		
		lcByYear = 0 ;
		averageByYear = 0 ;
		FuelFeeByYear = 0 ;//当年油费
		
		if(!list.isEmpty()){
			
			String[] dateStr = new String[12];
			
			for(int i = 0 ; i< dateStr.length ; i++){
				
				dateStr[i] = String.valueOf(i+1);
			}
			
			float totalOil =0 ;//累计耗油量
			float totalDistance =0 ;//累计行驶距离
			float totalFee = 0 ;//累计油费
			
			for(int j = 0 ; j< dateStr.length ; j++){
				
				for(int i = 0 ; i < list.size() ; i++){
					
					if(dateStr[j].equals(list.get(i).get("month").toString())){
						
						totalOil +=  Float.valueOf(list.get(i).get("sumOil").toString())/1000;
						totalDistance += Float.valueOf(list.get(i).get("maxDistance").toString()) - Float.valueOf(list.get(i).get("minDistance").toString());
						
						float fuelPrice = getFuelPrice();
						totalFee += Float.valueOf(list.get(i).get("sumOil").toString())*fuelPrice/1000 ;
						
						break;
					}
				}
			}
			lcByYear = totalDistance ;
			averageByYear =Math.round(10*totalOil/(totalDistance==0?1:totalDistance)*100)/10f ;
			FuelFeeByYear=totalFee ;
			FuelFeeByYear = Math.round(FuelFeeByYear*10)/10f ;//四舍五入
			
		}
		
	}

	/**
	 * Fills the overall fields from one SQL row per year across the whole table, matched against
	 * the year range built by getYearList.
	 */
	public void getByYear(){
	
	DBConnection dbcon = new DBConnection(context, DBData.DBNAME, null, DBData.DBVERSION);
	SQLiteDatabase sqldb = dbcon.getReadableDatabase();
	String sql = "select year,sum(oil) as sumOil,max(distance) as MaxDistance,min(distance) as MinDistance from lichengbyday  group by year";
	Cursor cur = sqldb.rawQuery(sql, null);
	
	List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
	
	while(cur.moveToNext()){
		
		Map<String,Object> map = new HashMap<String,Object>();
		
		int year = cur.getInt(cur.getColumnIndex("year"));
		float sumOil= cur.getFloat(cur.getColumnIndex("sumOil"));
		float maxDistance = cur.getFloat(cur.getColumnIndex("MaxDistance"));
		float minDistance = cur.getFloat(cur.getColumnIndex("MinDistance"));
		
		map.put("year", year);
		map.put("sumOil", sumOil);
		map.put("maxDistance", maxDistance);
		map.put("minDistance", minDistance);
		list.add(map);
	}
	
	cur.close();
	sqldb.close();
	
	averageByGeneral = 0 ;
	FuelFeeByGeneral = 0 ;
	lcByGeneral =0 ;
	
	if(!list.isEmpty()){
		
		String[] dateStr = getYearList(list);
		
		float totalOil =0 ;//累计耗油量
		float totalDistance =0 ;//累计行驶距离
		float totalFee = 0 ;//累计油费
		
		float[] oilData = new float[dateStr.length];
		
		for(int i = 0 ; i<oilData.length; i++){
			oilData[i]=0;
		}
		
		for(int j = 0 ; j< dateStr.length ; j++){
			
			for(int i = 0 ; i < list.size() ; i++){
				
				if(dateStr[j].equals(list.get(i).get("year").toString())){
					
					// Oil is summed unscaled here and divided by 1000 inside the average below,
					// which gives the same result as the month and year views.
					totalOil +=  Float.valueOf(list.get(i).get("sumOil").toString());
					totalDistance += Float.valueOf(list.get(i).get("maxDistance").toString()) - Float.valueOf(list.get(i).get("minDistance").toString());
					
					float fuelPrice = getFuelPrice();
					totalFee += Float.valueOf(list.get(i).get("sumOil").toString())*fuelPrice/1000 ;
					
					oilData[j] = Float.valueOf(list.get(i).get("sumOil").toString())/1000 ;
					break;
				}
			}
		}
		lcByGeneral = totalDistance ;
		averageByGeneral =Math.round(10*(totalOil/1000)/(totalDistance==0?1:totalDistance)*100)/10f ;
		FuelFeeByGeneral=totalFee ;
		FuelFeeByGeneral = Math.round(FuelFeeByGeneral*10)/10f ;//四舍五入
		
	}
	
}

	/**
	 * Builds the consecutive years from the smallest to the largest year in the list, as strings.
	 * Both bounds start at 2012, so 2012 is always in range: years 2014 and 2016 give 2012 to
	 * 2016, five entries, and years without a row match nothing.
	 */
	private String[] getYearList(List<Map<String, Object>> list) {
		
		int startyear = 2012 ;//起始年份
		int endyear = 2012 ; //最后年份
		
		for(int i = 0 ; i< list.size() ; i++){
			
			int year = Integer.valueOf(list.get(i).get("year").toString());
			
			if(year<startyear){
				startyear =year ;
			}
			
			if(year >endyear){
				endyear = year ;
			}
		}
		
		String[] years = new String[endyear - startyear+1] ;//储存年份的字符串
		
		for(int i =0 ; i< years.length ; i++){
			years[i] = String.valueOf(startyear+i);
		}
		
		return years ;
	}

	/**
	 * Days in a month under the Gregorian leap rule: February has 29 days in 2000 and 2024 but 28
	 * in 1900. month must be 1 to 12 or the array index throws.
	 */
	private int getMDay(int year, int month) {
		
		int[] mday = {31,28,31,30,31,30,31,31,30,31,30,31};
		
		if(((year % 4 == 0) && !(year % 100 == 0))|| (year % 400 == 0))
			mday[1] =29;
	
		return mday[month-1];
	}

	
}
