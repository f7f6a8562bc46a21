package com.quavelix.util;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Common {
	public static final String SERVERURL="http://obd-server.example";
	public static final String BACKUPSERVLET="servlet/BackupServlet";
	public static final String IMPORTSERVLET="";//数据库恢复服务器端地址
	public static final String CHECKLASKBACKUPDATE="servlet/CheckLastBackupDateServlet";
	public static final String CHECKMESSAGE="servlet/CheckMessageServlet";
	public static final String SPILITEDISTANCE="DISTANCE";
	public static final String SPILITEOIL="DISOIL";
	public static final String SPILITEDATE="DATE";
	
	/**
	 * 获得当前的日期
	 * @param constantOfCustom 当参数为0时则返回格式为 **年**月**日
	 * 						    否则  返回格式为  *-*-*
	 */
	public String getCurrentDate(int constantOfCustom) {
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH counts from 0, hence the +1. Month and day are not zero-padded, so March
		// 5 comes out as ...-3-5.
		return (constantOfCustom == 0) ? (c.get(Calendar.YEAR) + "年"	+ (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日")										
										: (c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH)); 
	}
    
	/**
	 * 根据指定的年份和指定的一年中的第几天获得确切的月份和日,以及该天所在周的起止日期
	 * @param year 指定的年份
	 * @param dayofyear 指定的一年中的第几天
	 * @return 返回一个Map对象，Map中放着month和day,以及startYear、startMonth、startDay、endYear、endMonth、endDay等键
	 */
	public Map getDateByYearAndDayofyear(int year,int dayofyear)
	{  
		// A day-of-year of 0 is treated as day 1.
		int i=dayofyear==0?1:dayofyear;
		int[] dayofeverymonth=getDayOfEveryMonth(year);
		Map map=getMonthAndDay(dayofeverymonth,i);
		int month=Integer.parseInt(map.get("month")+"");
		int day=Integer.parseInt(map.get("day")+"");
		Calendar c=Calendar.getInstance();
		c.set(year,month-1,day);
		System.out.println("当前年月日为"+c.get(Calendar.YEAR)+" "+(c.get(Calendar.MONTH)+1)+" "+c.get(Calendar.DAY_OF_MONTH));
		int dayofweek=c.get(Calendar.DAY_OF_WEEK);
		System.out.println("dayofweek="+dayofweek);
    	 //起始时间计算,获得一月中某一天前面的最近的星期一的起始日期
		int preday=(dayofweek+5)%7;
    	//结束时间的计算，这里获得一月中某一天后面最近的星期天的结束日期
		int nextday=(8-dayofweek)%7;
		System.out.println("preday="+preday+" nextday="+nextday);
		// DAY_OF_WEEK runs from Sunday=1 to Saturday=7. Stepping back (dayofweek+5)%7 days reaches
		// Monday, and stepping ahead (8-dayofweek)%7 reaches Sunday; a Wednesday (4) goes back 2 and
		// ahead 4, a Sunday (1) back 6 and ahead 0. add() carries across month and year, so start
		// and end may fall in another month or year.
		c.add(Calendar.DAY_OF_MONTH,-preday);
		map.put("startYear", c.get(Calendar.YEAR));
		map.put("startMonth", c.get(Calendar.MONTH)+1);
		map.put("startDay", c.get(Calendar.DAY_OF_MONTH));
		// c was moved back by the step above, so a fresh calendar is set to the chosen date again
		// before moving forward.
		c=Calendar.getInstance();
		c.set(year, month-1, day);
		c.add(Calendar.DAY_OF_MONTH, nextday);
		map.put("endYear", c.get(Calendar.YEAR));
		map.put("endMonth", c.get(Calendar.MONTH)+1);
		map.put("endDay", c.get(Calendar.DAY_OF_MONTH));		
		return map;
	}
	/**
	 * 根据指定的每个月的天数和指定的当前天
	 * 获得一年中的天在确切的月份和日,这里主要是求一年中小于365天
	 * @param dayofeverymonth 每个月的天数的数组
	 * @param dayofyear 指定的一年中的第几天 0<=dayofyear<=365 
	 * @return 返回一个Map对象，其中有两个键month和day,分别实际的月和日
	 */
	public Map getMonthAndDay(int[] dayofeverymonth,int dayofyear)
	{
		Map map=new HashMap();
		int sum=0,month=0,day=0;
		// Only the first 11 months are scanned, but each pass tests both month i+1 and month i+2,
		// so December is still reached at i=10. Example for a common year, day 40: at i=0 sum is
		// 31 and 40 <= 31+28, giving month 2, day 9. A day past the year's total leaves month and
		// day at 0.
		for(int i=0;i<11;i++)
		{
			sum+=dayofeverymonth[i];
			if(dayofyear<=sum)
			{
				// Only reached at i=0, because for any later i the second branch of the previous
				// pass would already have matched.
				month=i+1;
				day=dayofyear;
				break;
			}
			else if(dayofyear>sum&&dayofyear<=(dayofeverymonth[i+1]+sum))
			{
				month=i+2;
				day=dayofyear-sum;
				break;
			}
		}
		map.put("month", month);
		map.put("day", day);
		return map;
	}
	/**
	 * 根据指定的年份获得每个月的天数
	 * @param year 指定的年份
	 * @return 返回一个数组，其中有12个元素，分别为这一年每个月的天数
	 */
	public int[] getDayOfEveryMonth(int year)
	{
		int[] dayOfMonth=new int[12];
		for(int i=0;i<12;i++)
			dayOfMonth[i]=getMDay(year,i+1);
		return dayOfMonth;
	}
	/**
	 * 计算某个月的天数
	 * @param y 计算的年
	 * @param m 要计算天数的月
	 * @return 返回某个月的天数整数值
	 */
	public int getMDay(int y,int m)
	{
		   // A new array is built on each call, so setting February to 29 for a leap year never
		   // carries over to the next call. m must be 1 to 12.
		   int[] mday={31,28,31,30, 
	                   31,30,31,31, 
	                   30,31,30,31}; 
	       if((y%4==0&&y%100!=0)||y%400==0)
	       mday[1]=29; 
	       return mday[m-1]; 
		}
	/**
	 * 判断一个元素是否在容器中
	 */
	public static boolean queryList(List<Integer> list,int element)
	{
		boolean flag=false;
		for(Integer in:list)
		{
			// The Integer is unboxed, so this compares values, not references. A null entry
			// throws.
			if(in==element)
				return (flag=true);
		}
		return flag;
	}
	/**
	 * 向上取整到10的倍数,最小为10
	 */
 public static float getCeilling(float number)
 {
	  // For example, 23.4 gives 30 and 10 stays 10. Anything under 10, including 0 and negatives,
	  // gives 10.
	  return (number<10)?10:((float)(Math.ceil(number/10)*10));
 }	
 /**
  * 对浮点数的第三位小数进行四舍五入
  */
 public static float FloatFormat(float ft)
	{
		int newScale=2;  
		// Half-up rounding applies to the float's exact binary value; 3.456 gives
		// 3.46. The result goes back to float, so it may not be exactly two decimals.
		int roundingMode=BigDecimal.ROUND_HALF_UP;  
		BigDecimal bd = new BigDecimal(ft);
		bd = bd.setScale(newScale, roundingMode); 
		return bd.floatValue();
	}
}
