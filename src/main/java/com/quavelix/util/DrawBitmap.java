/*
 * Draws driving statistics onto an Android Canvas: cumulative mileage and fuel line charts for one
 * day, each with its own axes, plus single bars for month, week and year charts and linked points
 * for speed and rev plots. The two by-day methods first scan the segment maps to build an hour
 * list and totals. They then set the shared scale fields yItem, yItemDistance and yPerDistance
 * before drawing, so those fields hold the scale of the last day chart drawn. The bar and point
 * methods draw one item per call with a Paint the caller supplies, and the point methods chain
 * lines through a two-element pre array.
 */
package com.quavelix.util;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DrawBitmap {

	/**
	 * Origin of the by-day charts: the x axis starts at pixel 40 and runs along y=320, and
	 * byDayWidth pixels are shared among the hour slots.
	 */
	private final int xStart=40;
	private final float yStart=320;
	private final float xItem=20;
	private final float xMinut=1/3f;
	private final float byDayWidth=480;
	private final float byDayHeight=300;
	private int byDayStartHour=0;
	private int byDayEndHour=23;
	/**
	 * Set by each by-day call: pixels per y tick, units per tick, and pixels per unit (yItem
	 * divided by yItemDistance).
	 */
	private float yItem=0;
	private float yItemDistance=10;
	private float yPerDistance=0;
	
	/**
	 * Month bars: day d's bar starts at byMonthxStart+(d-1)*byMonthxItem+6 and is byMonthxItem
	 * wide, so neighbouring bars touch.
	 */
	private final float byMonthxStart=30;
	private final float byMonthxItem=15;
	private final float byMonthyStart=330;
	private final float byMonthyItem=50;
	private final float byMonthyDistance=0.6f;//每公里对应像素点
	
	private final float byYearxStart=38;
	private final float byYearxItem=30;
	private final float byYearyStart=325;
	private final float byYearyItem=40;
	private final float byYearyDistance=0.4f;//每公里对应像素点
	
	private final float byWeekxStart=30;
	private final float byWeekyStart=326;
	private final float byWeekxItem=40;
	private final float byWeekyItem=30;
	private final float byWeekDistance=1f;//每公里对应像素点
	
	public void drawByDayBitmap(List<Map> luduan,Canvas canvas){
		Paint paint=new Paint();
		paint.setColor(Color.BLUE);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Style.FILL);
		paint.setTextSize(50);
	
	}
	
	/**
	 * Draws the axes and a cumulative mileage line for one day's segments; each map needs Integer
	 * hour, startMinu and endMinu and Float distance and oil, and a null entry ends the list early
	 * in both passes.
	 */
	public void drawLiChengByDayBackground(List<Map> luduan,Canvas canvas){
		Paint paint=new Paint();
		paint.setColor(Color.BLUE);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Style.FILL);
		paint.setTextSize(50);
		
		int countMin=0;
		float countDistance=0;
		
		float countOil=0;
		int maxHour=0;
		int minHour=23;
		List hourList=new ArrayList();
		/*
		 * 先获取这些数据中最小的小时，和最大的小时的数据
		 */
		for(Map map:luduan)
		{
			if(map==null)
				break;
			int hour=(Integer)map.get("hour");
			// Each segment reserves its own hour and the next one, with no duplicates; slots keep
			// the order in which hours are first met, so hours 8 then 9 give [8, 9, 10].
			if(!Common.queryList(hourList, hour))
			{
				hourList.add(hour);
			}
			if(!Common.queryList(hourList, hour+1))
			{
				hourList.add(hour+1);
			}
			if(hour<minHour)
				minHour=hour;
			else if(hour>maxHour)
				maxHour=hour;
			countMin+=((Integer)map.get("endMinu")-(Integer)map.get("startMinu"));
			countDistance+=(Float)map.get("distance");
			countOil+=(Float)map.get("oil");
		}
		// With [8, 9, 10] the 480-pixel width gives 160 pixels per hour and about 2.67 pixels per
		// minute.
		float byDayPixelPerHour=byDayWidth/hourList.size();//每个小时的像素数
		float byDayPixelPerMin=byDayPixelPerHour/60;
		System.out.println(this.getClass()+" 总共有"+hourList.size()+" 小时有行驶路段,每小时像素数为"+byDayPixelPerHour);
		System.out.println(this.getClass()+"行驶路段:countMin="+countMin+"  countDistance="+countDistance
				+" countOil="+countOil);
		yItem=60;	
		// Five ticks of 60 pixels span the total rounded up to a multiple of 10: 37 km becomes 40,
		// which is 8 km per tick and 7.5 pixels per km, so the cumulative line stays within 300
		// pixels.
		yItemDistance=Common.getCeilling(countDistance)/5;
		yPerDistance=yItem/yItemDistance;
		System.out.println(this.getClass()+"Y轴每格"+yItem+"像素, 每格"+yItemDistance+"公里,每公里"+yPerDistance+"像素");
		canvas.drawLine(xStart,yStart,xStart+byDayWidth+20,yStart,paint);//画X轴
		paint.setTextSize(20);
		canvas.drawText("时",xStart+byDayWidth-30,yStart+20, paint);
		paint.setTextSize(20);
		canvas.drawLine(xStart,yStart,xStart,yStart-500,paint);//画Y轴
		for(int i=0;i<6;i++)
		{///画Y轴间隔线
			canvas.drawLine(xStart, yStart-(yItem*i), xStart+10, yStart-(yItem*i)	, paint);
			// Only the top label carries the unit.
			if(i==5)
				canvas.drawText((int)(i*yItemDistance)+" 公里",15, yStart-(yItem*i)	,paint);
			else 
				canvas.drawText((int)(i*yItemDistance)+"",15, yStart-(yItem*i)	,paint);
		}
		paint.setColor(Color.RED);
		float h=yStart;
		for(Map map:luduan)
		{
			if(map==null)
				break;
			int startMinu=(Integer)map.get("startMinu");
			int endMinu=(Integer)map.get("endMinu");
			long gap=endMinu-startMinu;
			int hour=(Integer)map.get("hour");	
			// The slot is the hour's position in hourList, so x follows the order hours were first
			// met rather than clock order.
			int index=hourList.indexOf(hour);//获得该小时索引
			paint.setTextSize(20);
			paint.setColor(Color.BLUE);
			// Hour labels and ticks are drawn at both edges of the segment's slot; segments in the
			// same hour redraw them in place.
			canvas.drawText(hour+"",xStart+(index*byDayPixelPerHour)-5,yStart+20,paint);
			canvas.drawLine(xStart+(index*byDayPixelPerHour), yStart, xStart+(index*byDayPixelPerHour), yStart-10, paint);//小时分割线
			canvas.drawText(hour+1+"",xStart+(index+1)*byDayPixelPerHour-5,yStart+20,paint);
			canvas.drawLine(xStart+(index+1)*byDayPixelPerHour, yStart, xStart+(index+1)*byDayPixelPerHour, yStart-10, paint);//小时分割线
			paint.setTextSize(50);
			paint.setColor(Color.RED);
			
			float tempY=yPerDistance*(Float)map.get("distance");
			
			// Each segment is a line from its start minute to its end minute within the slot,
			// rising by its own distance from where the previous segment ended, so the chart is a
			// running total in list order; at 7.5 pixels per km a 4 km segment climbs 30 pixels.
			canvas.drawLine(xStart+index*byDayPixelPerHour+(startMinu*byDayPixelPerMin),h,xStart+index*byDayPixelPerHour+(startMinu*byDayPixelPerMin)+gap*byDayPixelPerMin,h-tempY,paint);
			h-=tempY;
			System.out.println(this.getClass()+"画Y的位置为"+h);
		}
		
	}
	/**
	 * Same layout and passes as the mileage chart, but the scale and line come from each segment's
	 * oil and the top label is in litres; distance is not read.
	 */
	public void drawYouHaoByDayBackground(List<Map> luduan,Canvas canvas){
		Paint paint=new Paint();
		paint.setColor(Color.BLUE);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Style.FILL);
		paint.setTextSize(50);
		
		int countMin=0;
		
		float countOil=0;
		int maxHour=0;
		int minHour=23;
		List hourList=new ArrayList();
		/*
		 * 先获取这些数据中最小的小时，和最大的小时的数据
		 */
		for(Map map:luduan)
		{
			if(map==null)
				break;
			int hour=(Integer)map.get("hour");
			if(!Common.queryList(hourList, hour))
			{
				hourList.add(hour);
			}
			if(!Common.queryList(hourList, hour+1))
			{
				hourList.add(hour+1);
			}
			
			if(hour<minHour)
				minHour=hour;
			else if(hour>maxHour)
				maxHour=hour;
			countMin+=((Integer)map.get("endMinu")-(Integer)map.get("startMinu"));
			countOil+=(Float)map.get("oil");
		}
		float byDayPixelPerHour=byDayWidth/hourList.size();//每个小时的像素数
		float byDayPixelPerMin=byDayPixelPerHour/60;
		System.out.println(this.getClass()+" 总共有"+hourList.size()+" 小时有行驶路段,每小时像素数为"+byDayPixelPerHour);
		System.out.println(this.getClass()+" 获得的总油耗为"+countOil);
		yItem=60;	
		// The scale comes from total oil: 12.3 rounds up to 20, which is 4 litres per tick and 15
		// pixels per litre.
		yItemDistance=Common.getCeilling(countOil)/5;
		yPerDistance=yItem/yItemDistance;
		System.out.println(this.getClass()+"Y轴每格"+yItem+"像素, 每格"+yItemDistance+"公里,每公里"+yPerDistance+"像素");
		canvas.drawLine(xStart,yStart,xStart+byDayWidth+20,yStart,paint);//画X轴
		paint.setTextSize(20);
		canvas.drawText("时",xStart+byDayWidth-30,yStart+20, paint);
		paint.setTextSize(20);
		canvas.drawLine(xStart,yStart,xStart,yStart-500,paint);//画Y轴
		for(int i=0;i<6;i++)
		{///画Y轴间隔线
			canvas.drawLine(xStart, yStart-(yItem*i), xStart+10, yStart-(yItem*i)	, paint);
			if(i==5)
				canvas.drawText((int)(i*yItemDistance)+" 升",15, yStart-(yItem*i)	,paint);
			else 
				canvas.drawText((int)(i*yItemDistance)+"",15, yStart-(yItem*i)	,paint);
		}
		paint.setColor(Color.RED);
		float h=yStart;
		for(Map map:luduan)
		{
			if(map==null)
				break;
			int startMinu=(Integer)map.get("startMinu");
			int endMinu=(Integer)map.get("endMinu");
			long gap=endMinu-startMinu;
			int hour=(Integer)map.get("hour");	
			int index=hourList.indexOf(hour);//获得该小时索引
			paint.setTextSize(20);
			paint.setColor(Color.BLUE);
			canvas.drawText(hour+"",xStart+(index*byDayPixelPerHour)-5,yStart+20,paint);
			canvas.drawLine(xStart+(index*byDayPixelPerHour), yStart, xStart+(index*byDayPixelPerHour), yStart-10, paint);//小时分割线
			canvas.drawText(hour+1+"",xStart+(index+1)*byDayPixelPerHour-5,yStart+20,paint);
			canvas.drawLine(xStart+(index+1)*byDayPixelPerHour, yStart, xStart+(index+1)*byDayPixelPerHour, yStart-10, paint);//小时分割线
			paint.setTextSize(50);
			paint.setColor(Color.RED);
			
			float tempY=yPerDistance*(Float)map.get("oil");
			
			canvas.drawLine(xStart+index*byDayPixelPerHour+(startMinu*byDayPixelPerMin),h,xStart+index*byDayPixelPerHour+(startMinu*byDayPixelPerMin)+gap*byDayPixelPerMin,h-tempY,paint);
			//画油耗图
			h-=tempY;
			System.out.println(this.getClass()+"画Y的位置为"+h);
		}
		
	}
	/**
	 * Draws one day's bar up from the baseline y=330 by licheng*0.6 pixels; day 1 starts at x=36,
	 * and a 100 km day rises 60 pixels to y=270.
	 */
	public void drawByMonthBitmap(int year,int month,int day,final float licheng,Canvas canvas,Paint paint){
		float x=byMonthxStart+(day-1)*byMonthxItem+6f;
		float y=byMonthyStart-(licheng*byMonthyDistance);
		System.out.println(this.getClass()+" x="+x+" y="+y+" xEnd="+(x+byMonthxItem)+" yEnd="+byMonthyStart);
		canvas.drawRect(x, y, x+byMonthxItem,byMonthyStart, paint);	
	}
	/**
	 * Uses its own local origin in place of the class fields: day 0's 20-pixel-wide bar starts at
	 * x=55 and rises 20 pixels per unit of licheng from y=329, so 3 units reach y=269.
	 */
	public void drawByWeekBitmap(int day,float licheng,Canvas canvas,Paint paint){
		int xStart=25;
		int yStart=329;
		int xitem=30;
		float yitem=20f;
		float x=xStart+day*xitem+30;
		float y=yStart- licheng*yitem;
		
		canvas.drawRect(x, y, x+20f,yStart, paint);	
		
	}
	/**
	 * Month m's bar starts at x=63+30m and is 30 wide, so neighbouring bars touch, and it rises
	 * 0.4 pixels per km from y=325; month 1 with 500 km spans x 93 to 123 and y 125 to 325.
	 */
	public void drawByYearBitmap(int year,int month,final float licheng,final Canvas canvas,final Paint paint){
		float x=byYearxStart+month*byYearxItem+25;
		float y=byYearyStart-(licheng*byYearyDistance);
		float h=Math.abs(y);
		System.out.println(this.getClass()+" x="+x+" y="+y+" h="+h);
		canvas.drawRect(x, y, x+byYearxItem,byYearyStart, paint);	
	}
	
	
	/**
	 * Plots one speed sample as a 4-pixel square at slot count and joins it to the point in pre; a
	 * pre[0] of 0 means there is no earlier point, so the line starts from the axis origin (40,
	 * 310), which is written into pre. Speed maps at 2 pixels per unit: speed 60 at count 3 gives
	 * x=105, y=190.
	 */
	public float[] drawShiSu(int speed,int count,final Canvas canvas,final Paint paint,float[] pre)
	{
		int xStart=40;
		int xItem=20;
		int yStart=310;
		int yItem=40;
		if(pre[0]==0)
		{
			pre[0]=xStart;
			pre[1]=yStart;
		}
		float x=xStart+count*xItem+5;
		float y=yStart-speed*(yItem/20f);
		canvas.drawRect(x, y, x+4f, y+4f, paint);
		canvas.drawText(count+"",x, 332,paint);
		// The line ends at the square's centre, while the returned pair is the square's top-left
		// corner.
		canvas.drawLine(pre[0], pre[1], x+2f, y+2f, paint);
		return new float[]{x,y};
	}
	
	/**
	 * Same plotting as drawShiSu, but at 55 pixels per 1000 units: 2000 gives y=200, and the count
	 * label sits at y=328.
	 */
	public float[] drawZhuanSu(final int speed,int count,final Canvas canvas,final Paint paint,float[] pre)
	{
		int xStart=40;
		int xItem=20;
		int yStart=310;
		int yItem=55;
		if(pre[0]==0)
		{
			pre[0]=xStart;
			pre[1]=yStart;
		}
		float x=xStart+count*xItem+5;
		float y=yStart-speed*(yItem/1000f);
		System.out.println("x="+x+" y="+y);
		canvas.drawRect(x, y, x+4f, y+4f, paint);
		canvas.drawText(count+"",x, 328,paint);
		canvas.drawLine(pre[0], pre[1], x+2f, y+2f, paint);
		return new float[]{x,y};
	}
}
