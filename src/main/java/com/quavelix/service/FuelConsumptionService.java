/*
 * Turns rows of the lichengbyday table into chart views at four zoom levels: the trip segments of
 * one day, the days of a month, the months of a year, and all years. Each draw method opens the
 * database, reads grouped or raw rows, closes it, then builds bars and stores summary figures in
 * the public fields. Callers read those fields only after the matching draw call, since they hold
 * that call's result. The day view first passes its rows through luduan, which splits them into
 * segments by the gaps between their timestamps. Money values multiply oil by the fuel price kept
 * in SharedPreferences.
 */
package com.quavelix.service;

import android.content.Context;
import android.content.SharedPreferences;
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

public class FuelConsumptionService {

	private Context context;
	/**
	 * Scratch record that luduan overwrites for every row; getOilByDay replaces it with a new
	 * instance per row, so it holds nothing between calls.
	 */
	private LiCheng lc;
	/**
	 * Each level has three figures: average* is fuel per 100 distance units rounded to one
	 * decimal, sfBy* is summed oil divided by 1000, and FuelFeeBy* is oil times price divided by
	 * 1000, rounded to one decimal.
	 */
	public float averageByGeneral;
	public float sfByGeneral;
	public float FuelFeeByGeneral;
	public float averageByYear;
	public float sfByYear;
	public float FuelFeeByYear;
	public float averageByMonth;
	public float sfByMonth;
	public float FuelFeeByMonth;
	public float averageByDay;
	public float sfByDay;
	public float FuelFeeByDay;
	
	public FuelConsumptionService(Context context){
		// Kept for getFuelPrice; the draw methods' own context parameters are used only to open
		// the database and build views.
		this.context = context;
	}
	
	/**
	 * 画日油耗图
	 * @param y 年
	 * @param m 月
	 * @param d 日
	 * @param w 图表的宽
	 * @param h 图表的高
	 */
	public DetailBarView drawByDayDetail(Context context,String y,String m,String d,int w,int h,int factor){
		DBConnection dbcon = new DBConnection(context,DBData.DBNAME,null,DBData.DBVERSION);
		SQLiteDatabase sqldb = dbcon.getReadableDatabase();
		String sql="select year,month,day,hour,minu,distance,oil  from lichengbyday"+
		" where  year=? and month=? and day=?"+
		" order by hour,minu";
		Cursor cur = sqldb.rawQuery(sql, new String[]{y,m,d});
		// sfByDay is not reset here, so after a date with no rows it still holds the previous
		// date's value.
		averageByDay=0;
		FuelFeeByDay = 0;
		// The rows must already be sorted by hour and minute, as the query does, because luduan
		// compares each row only with the one before it.
		List<Map> list =luduan(cur);
		if(cur!=null){
			cur.close();
		}		
		sqldb.close();
		if(!list.isEmpty()){
			String[] startTime = new String[list.size()];
			String[] endTime=new String[list.size()];
			String[] average = new String[list.size()];//每百公里油耗
			float[] values = new float[list.size()];
			float sumoil=0,sumdis=0;
			for (int i = 0; i < list.size(); i++) {
				// Hours and minutes below 10 arrive from luduan already zero-padded, so these
				// labels read like "08:05".
				startTime[i] =	list.get(i).get("starthour").toString()+":"+list.get(i).get("startMinu").toString();
				endTime[i] = list.get(i).get("endhour").toString()+":"+list.get(i).get("endMinu").toString();
				float distance = Float.valueOf(list.get(i).get("distance").toString());
				// The zero-distance guard applies only to this segment's average text; sumdis
				// below still adds the raw distance.
				if (distance==0){
					distance = 1;
				}
				// Oil*10/1000 gives litres times ten, so the rounding keeps one decimal; for
				// example oil 500 over distance 5 gives 500*10/1000=5, 5/5*100=100, round 100, /10
				// = 10.0.
				average[i]=Math.round(Float.valueOf(list.get(i).get("oil").toString())*10/1000f/distance*100)/10f+"L/百公里";
				sumoil=sumoil+Float.valueOf(list.get(i).get("oil").toString());
				sumdis=sumdis+Float.valueOf(list.get(i).get("distance").toString());
				float fuelPrice = getFuelPrice();
				// The bar height is the segment's cost, which is why the view's unit is 元; a price
				// of 0, the preference default, makes every bar zero.
				values[i]=Float.valueOf(list.get(i).get("oil").toString())*fuelPrice/1000f;
				
				FuelFeeByDay+=values[i];
				
			}
			sfByDay=sumoil/1000f;
			if (sumdis==0) {
				sumdis=1;
			}
			// Example: sumoil 3000 over sumdis 40 gives sfByDay 3, then 3/40*100 = 7.5.
			averageByDay=sfByDay/sumdis*100f;
			averageByDay = Math.round(averageByDay*10)/10f;
			FuelFeeByDay = Math.round(FuelFeeByDay*10)/10f;
			String title = y+"年"+m+"月"+d+"日"+"油耗情况";
		return new DetailBarView(context,h,w,values,startTime,endTime,average,title,factor,"元");
		}else{
			return null;
		}
	
		
	}
	private float getFuelPrice() {
		// Read through the constructor's context, not a method argument; returns 0 when the price
		// has never been saved.
		SharedPreferences sp =context.getSharedPreferences("SheZhi", Context.MODE_PRIVATE);
		return sp.getFloat("current_oilprice", 0f);
	}
	
	/**
	 * Returns one map per segment with keys starthour, endhour, startMinu, endMinu, distance and
	 * oil; an empty cursor yields an empty list. Hours and minutes are zero-padded Strings below
	 * 10 and Integers otherwise. A segment's distance is the last reading minus the first, and its
	 * oil is the sum of each row's oil.
	 */
	public List luduan(Cursor cur){
		List luduanList = new ArrayList();//存放路段列表
		Map luduanMap=null;//存放单个路段信息
		float startDistance=0;
		float endDistance=0;
		float startOil=0;
		int preMinu=0;
		int preHour=0;
		// Set to false by the first row and never set back, so only that row takes the opening
		// branch.
		boolean isStart=true;
		lc = new LiCheng();//存放一条记录信息
		while(cur.moveToNext()){
			lc.setYear(cur.getInt(cur.getColumnIndex("year"))); 
			lc.setMonth(cur.getInt(cur.getColumnIndex("month"))); 
			lc.setDay(cur.getInt(cur.getColumnIndex("day"))); 
			lc.setMinu(cur.getInt(cur.getColumnIndex("minu"))); 
			lc.setHour(cur.getInt(cur.getColumnIndex("hour"))); 
			lc.setDistance(Common.FloatFormat(cur.getFloat(cur.getColumnIndex("distance"))));
			lc.setOil(Common.FloatFormat(cur.getFloat(cur.getColumnIndex("oil"))));
			if(isStart){//如果是开始处理新的路段
				luduanMap = new HashMap();
				preMinu = lc.getMinu();
				preHour = lc.getHour();
				int endMinu = lc.getMinu();
				startDistance = lc.getDistance();
				endDistance = lc.getDistance();
				startOil = lc.getOil();
				
				if(preHour<10){					
					String temp="0"+preHour;
					luduanMap.put("starthour", temp);
					luduanMap.put("endhour",temp);
				}else{
					luduanMap.put("starthour", preHour);
					luduanMap.put("endhour", preHour);
				}
				if(preMinu<10){
					String temp="0"+preMinu;
					luduanMap.put("startMinu", temp);
				}else{
					luduanMap.put("startMinu", preMinu);
				}
				if(endMinu<10){
					String temp="0"+endMinu;
					luduanMap.put("endMinu",temp);
				}else{
					luduanMap.put("endMinu",endMinu);
				}
				// A segment with a single row covers no distance but still carries that row's oil.
				luduanMap.put("distance",0f);
				luduanMap.put("oil", startOil);
				
				isStart=false;
				
			}else{//如果是现有路段中记录
					if(lc.getHour()==preHour){//如果是同一个小时
						// Same-hour split, e.g. previous 8:10: a row at 8:13 (gap 3) starts a new
						// segment, while 8:12 (gap 2) extends the current one.
						if((lc.getMinu()-preMinu)>=3){//如果时间间隔>=3分钟
							System.out.println(getClass()+"luduanMap="+luduanMap);
							luduanList.add(luduanMap);
							//处理新的路段
							luduanMap = new HashMap();
							preMinu = lc.getMinu();
							preHour = lc.getHour();
							startDistance = lc.getDistance();
							startOil =lc.getOil();
							int minu = lc.getMinu();
							int hour = lc.getHour();
							if(hour<10){
								String temp ="0"+hour;
								luduanMap.put("starthour",temp);
								luduanMap.put("endhour", temp);
							}else{
								luduanMap.put("starthour", hour);
								luduanMap.put("endhour",hour);
							}
							if(minu<10){
								String temp = "0"+minu;
								luduanMap.put("startMinu",temp);
							}else{
								luduanMap.put("startMinu",minu);
							}
							// Copies the already padded start minute, so a new segment starts and
							// ends at the same time until another row extends it.
							luduanMap.put("endMinu", luduanMap.get("startMinu"));
							luduanMap.put("distance", 0f);
							luduanMap.put("oil", lc.getOil());
							endDistance = lc.getDistance();
						}else{//时间间隔小于3分钟
							int endMinu = lc.getMinu();
							if(endMinu<10){
								String temp ="0"+endMinu;
								luduanMap.put("endMinu", temp);
							}else{
								luduanMap.put("endMinu",endMinu);
							}
							endDistance = lc.getDistance();
							// Distance readings are cumulative, so the segment's distance is the
							// current reading minus the one at its first row.
							luduanMap.put("distance",endDistance-startDistance);
							// startOil here is the running oil total of the segment, not the first
							// row's value.
							startOil = startOil+lc.getOil();
							luduanMap.put("oil",Common.FloatFormat(startOil));
							preMinu = lc.getMinu();
							preHour = lc.getHour();
							// Added here when the final row joins the open segment; otherwise after the loop.
							if(cur.getPosition()==(cur.getCount()-1)){
								if(!luduanMap.isEmpty()){
									luduanList.add(luduanMap);
								}
							}
						}
					}else if((lc.getHour()-preHour)>1){
						//结束当前路段
						luduanMap.put("distance", endDistance-startDistance);
						// Reached when this row's hour is at least two more than the previous
						// row's, so it always opens a new segment whatever the minutes are.
						luduanMap.put("oil",Common.FloatFormat(startOil));
						System.out.println(getClass()+"luduanMap="+luduanMap);
						luduanList.add(luduanMap);
						//处理新的路段
						luduanMap = new HashMap();
						preMinu=lc.getMinu();
						preHour=lc.getHour();
						if(preHour<10){
							String temp ="0"+preHour;
							luduanMap.put("starthour",temp);
							luduanMap.put("endhour",temp);
						}else{
							luduanMap.put("starthour",preHour);
							luduanMap.put("endhour",preHour);
						}
						if(preMinu<10){
							String temp ="0"+preMinu;
							luduanMap.put("startMinu",temp);
						}else{
							luduanMap.put("startMinu",preMinu);
						}
						luduanMap.put("endMinu", luduanMap.get("startMinu"));
						luduanMap.put("distance", 0f);
						luduanMap.put("oil", lc.getOil());
						endDistance = lc.getDistance();
						startDistance = lc.getDistance();
						startOil=lc.getOil();
						
					}else if((lc.getMinu()+60-preMinu)>=3){
						// Reached when the hour differs by exactly one (hour order rules out going
						// back) and the gap, counted across the hour change, is at least 3
						// minutes; e.g. 8:50 then 9:05 gives 5+60-50=15.
						System.out.println(getClass()+"luduanMap="+luduanMap);
//						hashmap中的各属性
						int endHour = preHour;
						if(endHour<10){
							String temp="0"+endHour;
							luduanMap.put("endhour", temp);
						}else{
							luduanMap.put("endhour",endHour);
						}
						int endMinu = preMinu;
						if(endMinu<10){
							String temp = "0"+endMinu;
							luduanMap.put("endMinu",temp);
						}else{
							luduanMap.put("endMinu", endMinu);
						}
						luduanList.add(luduanMap);
						//新开路段记录属性
						luduanMap = new HashMap();
						preMinu = lc.getMinu();
						preHour = lc.getHour();
						startDistance = lc.getDistance();
						startOil = lc.getOil();
						
						int startMinu = lc.getMinu();
						int startHour = lc.getHour();
						if(startHour<10){
							String temp ="0"+startHour;
							luduanMap.put("starthour",temp);
							luduanMap.put("endhour",temp);
						}else{
							luduanMap.put("starthour",startHour);
							luduanMap.put("endhour",startHour);
						}
						if(startMinu<10){
							String temp = "0"+startMinu;
							luduanMap.put("startMinu",temp);
						}else{
							luduanMap.put("startMinu", startMinu);
						}
						luduanMap.put("endMinu", luduanMap.get("startMinu"));
						luduanMap.put("distance", 0f);
						luduanMap.put("oil", lc.getOil());
						endDistance = lc.getDistance();
					}else{
//						hashmap中的各属性
						int endMinu = lc.getMinu();
						// Joins a row just across the hour change, e.g. 8:58 then 9:00 gives
						// 0+60-58=2, so endhour becomes "09" and endMinu "00".
						int endHour = lc.getHour();
						if(endHour<10){
							String temp="0"+endHour;
							luduanMap.put("endhour", temp);
						}else{
							luduanMap.put("endhour",endHour);
						}
						if(endMinu<10){
							String temp = "0"+endMinu;
							luduanMap.put("endMinu",temp);
						}else{
							luduanMap.put("endMinu", endMinu);
						}
						endDistance = lc.getDistance();
						luduanMap.put("distance", endDistance-startDistance);
						startOil = startOil+lc.getOil();
						luduanMap.put("oil",Common.FloatFormat(startOil));
						preMinu =lc.getMinu();
						preHour = lc.getHour();
						if(cur.getPosition()==(cur.getCount()-1)){
							if(!luduanMap.isEmpty()){
								luduanList.add(luduanMap);
							}
						}
					}
			}
			
		}
		// The identity check stops the last segment being added twice when the final row already
		// added it; it also catches a last segment that was opened, but never extended, by the
		// final row.
		if(luduanMap!=null&&(luduanList.isEmpty()||luduanList.get(luduanList.size()-1)!=luduanMap)){
			luduanList.add(luduanMap);
		}
		return luduanList;
	}
	/**
	 * @param cur
	 * @param canvas
	 * @return 油量合计
	 */
	public float getOilByDay(Cursor cur ,Canvas canvas){
		// Adds up, for each run of rows, the last row's oil minus the first row's. A run stays
		// open while rows share the hour and each row is under 10 minutes after the last row that
		// joined. The canvas parameter is not read.
		float oilCount=0;
		float preOil=0;
		float endOil=0;
		float Y1=0;
		int preMinu=0;
		int preHour=0;
		boolean isStart=true;
		while(cur.moveToNext()){
			lc= new LiCheng();	
			int year = cur.getInt(cur.getColumnIndex("year")); 
			int month = cur.getInt(cur.getColumnIndex("month")); 
			int day = cur.getInt(cur.getColumnIndex("day")); 
			int hour = cur.getInt(cur.getColumnIndex("hour")); 
			int minu = cur.getInt(cur.getColumnIndex("minu")); 
			float oil = cur.getFloat(cur.getColumnIndex("oil"));
			lc.setYear(year); 
			lc.setMonth(month); 
			lc.setDay(day); 
			lc.setMinu(minu); 
			lc.setHour(hour); 
			lc.setOil(oil);
			
			//每一条记录处理
			if(isStart){
				// Opening a run sets both ends to this row, so a run of one row adds 0.
				preMinu = lc.getMinu();
				preHour = lc.getHour();
				preOil = lc.getOil();
				endOil=lc.getOil();				
				isStart=false;
				System.out.println("设置开始点 preMinu="+preMinu+" preHour="+preHour+" startOil="+preOil);
			}else{
				if(lc.getHour()==preHour){
					// The row that ends a run is not added to it and does not start the next run;
					// with isStart set, the row after it opens the new one.
					if((lc.getMinu()-preMinu)>=10){
						float temp_oil= lc.getOil();
								oilCount=oilCount+(endOil-preOil);
								Y1=Y1+(temp_oil-preOil);
								isStart=true;
					}else{
						endOil= lc.getOil();
						preMinu = lc.getMinu();
					}
				}else{//如果不是同一个小时
					// An hour change ends the run; preOil is overwritten before the Y1 line, so
					// that line adds 0.
					oilCount=oilCount+(endOil-preOil);
					
					preMinu =lc.getMinu();
					preHour = lc.getHour();
					preOil = lc.getOil();
					Y1=Y1+(lc.getOil()-preOil);
					
					isStart=true;
				}
			}			
//			每一条记录处理结束
		}			
		// Adds the run still open when the cursor ends; it is skipped when the last row closed a
		// run.
		if(isStart==false){
			oilCount=oilCount+(endOil-preOil);
		}
		return oilCount;
	}
	
	/**
	 * 画月度的图表
	 * @param y 表示哪一年的数据
	 * @param h 表示图表的高度
	 * @param w 表示图表的宽度
	 */
	public VerticalBarView drawByDay(Context context,String y,String m,int h,int w, OnBarItemClickListener listener){
		// Sums per calendar day; a day's distance is its max reading minus its min reading.
		DBConnection dbcon = new DBConnection(context,DBData.DBNAME,null,DBData.DBVERSION);
		SQLiteDatabase sqldb = dbcon.getReadableDatabase();
		String sql="select day,sum(oil) as sumOil,max(distance) as MaxDistance,min(distance) as MinDistance from lichengbyday"+
		" where  year=? and month=? group by year,month,day";
		Cursor cur = sqldb.rawQuery(sql, new String[]{y,m});
		List<Map<String,Object>> list = new ArrayList<Map<String, Object>>();
		while(cur.moveToNext()){
			Map<String,Object> map  = new HashMap<String, Object>();
			int day= cur.getInt(cur.getColumnIndex("day"));
			float sumOil = cur.getFloat(cur.getColumnIndex("sumOil"));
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
		averageByMonth=0;
		FuelFeeByMonth = 0;
//		确定列表中的天数
		if(!list.isEmpty()){
			// y and m must be numeric strings, and m must be 1 to 12 for getMDay; a bad value
			// throws.
			int days =getMDay(Integer.valueOf(y),Integer.valueOf(m));
			String[] labels = new String[days];
			for (int i = 0; i < labels.length; i++) {
				labels[i] = String.valueOf(i+1);
			}
			
			// 判断当前月是否有当前天
			Calendar currentDate = Calendar.getInstance();
			// Calendar months start at 0, hence the +1.
			int mYear = currentDate.get(Calendar.YEAR);
			int mMonth = currentDate.get(Calendar.MONTH)+1;
			int mDay = currentDate.get(Calendar.DAY_OF_MONTH);
			boolean[] isDay = new boolean[days];
			for(int i=0;i<isDay.length;i++){
				// The string comparison needs y and m without leading zeros, e.g. "3" and not
				// "03", or today's bar is never flagged.
				if(mDay==i+1&&String.valueOf(mYear).equals(y)&&String.valueOf(mMonth).equals(m)){
					isDay[mDay-1] = true;
				}else{
					isDay[i] = false;
				}
			}
			
			float[] values = new float[days];
			for (int i = 0; i < values.length; i++) {
				values[i] = 0;
			}
			float totalOil=0,totalFee=0,totalDistance=0;
			for (int i = 0; i <labels.length; i++) {
				for (int j = 0; j < list.size(); j++) {
					// Labels are matched to rows by text, so each day with data fills its slot and
					// the rest stay at 0.
					if(labels[i].equals(list.get(j).get("day").toString())){
						values[i] = Float.valueOf(list.get(j).get("sumOil").toString())/1000f;
						totalOil = totalOil+Float.valueOf(list.get(j).get("sumOil").toString());
						totalDistance = totalDistance+Float.valueOf(list.get(j).get("maxDistance").toString())-Float.valueOf(list.get(j).get("minDistance").toString());
						float fuelPrice = getFuelPrice();
						totalFee=totalFee+Float.valueOf(list.get(j).get("sumOil").toString())*fuelPrice/1000f;
						break;
					}
				}
			}
			
			sfByMonth = totalOil/1000f;
			if (totalDistance==0) {
				totalDistance=1;
			}
			// Example: 12000 summed oil gives sfByMonth 12; over a total distance of 150 this is
			// 12*10/150*100=80, rounded 80, /10 = 8.0.
			averageByMonth =Math.round(sfByMonth*10/totalDistance*100)/10f;
			FuelFeeByMonth=totalFee;
			FuelFeeByMonth = Math.round(FuelFeeByMonth*10)/10f;
			String title = y+"年"+m+"月"+"油耗量";
			return new VerticalBarView(context,h,w,values,labels,title,y+"-"+m,"升",listener,5,0,isDay);
		}else{
			return null;
		}
	}
	
	/**
	 * 1-12月份的油耗概况
	 * @param y
	 * @param h
	 * @param w
	 */
	public VerticalBarView drawByMonth(Context context,String y,int h,int w, OnBarItemClickListener listener){
		// Same flow as drawByDay, but grouped by month into a fixed 12-slot array.
		DBConnection dbcon = new DBConnection(context,DBData.DBNAME,null,DBData.DBVERSION);
		SQLiteDatabase sqldb = dbcon.getReadableDatabase();
		// Each month's distance is its max reading minus its min reading, summed over months into
		// totalDistance.
		String sql="select month,sum(oil) as sumOil,max(distance) as MaxDistance,min(distance) as MinDistance from lichengbyday"+
		" where  year=? group by year,month";
		Cursor cur = sqldb.rawQuery(sql, new String[]{y});
		List<Map<String,Object>> list = new ArrayList<Map<String, Object>>();
		while(cur.moveToNext()){
			Map<String,Object> map  = new HashMap<String, Object>();
			int month = cur.getInt(cur.getColumnIndex("month"));
			float sumOil = cur.getFloat(cur.getColumnIndex("sumOil"));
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
		averageByYear =  0;
		FuelFeeByYear = 0;
		// averageByYear and FuelFeeByYear are reset above, but sfByYear keeps its old value when
		// the year has no rows.
		if(!list.isEmpty()){
			String[] labels = new String[12];
			for (int i = 0; i < labels.length; i++) {
				labels[i] = String.valueOf(i+1);
			}
			float[] values = new float[12];
			for (int i = 0; i < values.length; i++) {
				values[i] = 0;
			}
			float totalOil=0,totalFee=0,totalDistance=0;
			for (int i = 0; i <labels.length; i++) {
				for (int j = 0; j < list.size(); j++) {
					// A row whose month is outside 1 to 12 matches no label and is left out of
					// every total.
					if(labels[i].equals(list.get(j).get("month").toString())){
						values[i] = Float.valueOf(list.get(j).get("sumOil").toString())/1000f;
						totalOil = totalOil+Float.valueOf(list.get(j).get("sumOil").toString());
						totalDistance = totalDistance+Float.valueOf(list.get(j).get("maxDistance").toString())-Float.valueOf(list.get(j).get("minDistance").toString());
						float fuelPrice = getFuelPrice();
						totalFee=totalFee +(Float.valueOf(list.get(j).get("sumOil").toString())*fuelPrice/1000f);
						break;
					}
				}
			}
			
			sfByYear = totalOil/1000f;
			if (totalDistance==0) {
				totalDistance=1;
			}
			// Same scaling as the monthly average: total oil/1000 times 10 over the distance,
			// times 100, rounded, then divided by 10 for one decimal.
			averageByYear = Math.round(sfByYear*10/totalDistance*100)/10f;
			FuelFeeByYear = totalFee;
			FuelFeeByYear = Math.round(FuelFeeByYear*10)/10f;
			String title = y+"年"+"每月"+"油耗量";
			return new VerticalBarView(context,h,w,values,labels,title,y,"升",listener,5,1,null);
		}else{
			return null;
		}
	}
	
	/**
	 * 全部油耗统计概况
	 * @param h
	 * @param w
	 * @param listener
	 */
	public VerticalBarView drawByYear(Context context,int h,int w, OnBarItemClickListener listener){
		DBConnection dbcon = new DBConnection(context,DBData.DBNAME,null,DBData.DBVERSION);
		SQLiteDatabase sqldb = dbcon.getReadableDatabase();
		String sql="select year,sum(oil) as sumOil,max(distance) as MaxDistance,min(distance) as MinDistance from lichengbyday"+
		"  group by year";
		// The query takes no arguments, so every row in the table counts, grouped by year.
		Cursor cur = sqldb.rawQuery(sql, null);
		List<Map<String,Object>> list = new ArrayList<Map<String, Object>>();
		while(cur.moveToNext()){
			Map<String,Object> map  = new HashMap<String, Object>();
			int year = cur.getInt(cur.getColumnIndex("year"));
			float sumOil = cur.getFloat(cur.getColumnIndex("sumOil"));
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
		// Unlike the monthly and yearly views, all three figures are reset, so an empty table
		// leaves them at 0.
		averageByGeneral = 0;
		FuelFeeByGeneral = 0;
		sfByGeneral = 0;
		if(!list.isEmpty()){
			float totalOil=0,totalFee=0,totalDistance=0;
			// Labels run through every year in the range, so years with no rows appear as zero
			// bars.
			String[] labels = getYearList(list);
			float[] values = new float[labels.length];
			for (int i = 0; i < values.length; i++) {
				values[i] = 0;
			}
			for (int i = 0; i <labels.length; i++) {
				for (int j = 0; j < list.size(); j++) {
					if(labels[i].equals(list.get(j).get("year").toString())){
						totalOil = totalOil+Float.valueOf(list.get(j).get("sumOil").toString());
						totalDistance = totalDistance+Float.valueOf(list.get(j).get("maxDistance").toString())-Float.valueOf(list.get(j).get("minDistance").toString());
						float fuelPrice = getFuelPrice();
						totalFee=totalFee+(Float.valueOf(list.get(j).get("sumOil").toString())*fuelPrice/1000f);
						values[i] = Float.valueOf(list.get(j).get("sumOil").toString())/1000f;
						break;
					}
				}
			}
			
			sfByGeneral = totalOil/1000f;
			if (totalDistance==0) {
				totalDistance=1;
			}
			// Distance here is summed per year, each year's max reading minus its min, the same as
			// at the month and day levels.
			averageByGeneral = Math.round(sfByGeneral*10/totalDistance*100)/10f;
			FuelFeeByGeneral = totalFee;
			FuelFeeByGeneral = Math.round(FuelFeeByGeneral*10)/10f;
			String title = "年油耗量";
			return new VerticalBarView(context,h,w,values,labels,title,"","升",listener,5,2,null);
		}else{
			return null;
		}
		
	}
	/**
	 * Returns consecutive years from the smallest to the largest found, with 2012 always inside
	 * the range. For example, data for 2014 and 2015 gives 2012 to 2015, and data for 2010 gives
	 * 2010 to 2012.
	 */
	private String[] getYearList(List<Map<String, Object>> list){
		int startYear = 2012,endYear=2012;
		for (int i = 0; i < list.size(); i++) {
			int year = Integer.valueOf(list.get(i).get("year").toString());
			if(year<startYear){
				startYear = year;
			}
			if(year>endYear){
				endYear = year;
			}
		}
		// The range is at least one year long, because both bounds start at 2012.
		String[] years = new String[endYear-startYear+1];
		for (int i = 0; i < years.length; i++) {
			years[i] = String.valueOf(startYear+i);
		}
		return years;
	}
	/**
	 * Returns the number of days in month m (1 to 12) of year y; any other m throws.
	 */
	private int getMDay(int y, int m) {
    	int[] mday = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
    	
    	// Gregorian rule: 2000 is a leap year, but 1900 is not, being divisible by 100 but not by
    	// 400.
    	if ((y % 4 == 0 && y % 100 != 0) || y % 400 == 0) {
    		mday[1] = 29;
    		}
    	return mday[m - 1];
	}
}
