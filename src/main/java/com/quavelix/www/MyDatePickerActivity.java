/*
 * Shows a date picker built from up to three scrolling lists of years, months and days, chosen by
 * the integer extra MYDATEPICKER, and returns the picked date to the caller. onCreate reads
 * today's date and an optional INITDATE string into the init fields, builds and positions only the
 * lists the type needs, and attaches a scroll listener to each list. While a list moves, its
 * listener rewrites the label and the matching init field from the first visible row. When the
 * list stops, it snaps one row further and, for the full year-month-day type, refreshes the
 * summary with the weekday. The set, today and cancel buttons end the activity through setResult,
 * and the back key is swallowed so one of them must be used.
 */
package com.quavelix.www;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.veldedor.mydatepicker.Common;
import com.veldedor.mydatepicker.MyDatePicker;
import com.veldedor.mydatepicker.Util;

import java.util.Calendar;
import java.util.List;

/**
 * 日历选择控件。
 * 根据传入的datePickerType值 不同 来确定 显示哪些控件。
 * 年月日 、 年月 、 月日 、 年 、 月 、 日 等控件
 * */
public class MyDatePickerActivity extends Activity{
	/**
	 * Read once in onCreate; it chooses which lists are shown and is also sent as the result code
	 * by the set and today buttons.
	 */
	private int datePickerType;//=0时年月日
							   //=1时年月
							   //=2时年
							   //=3时日
							   //=4时月
							   //=5时月日
	
	private Intent intent;
	private Common commonHelper;
	
	private Util util;
	private Spinner spinner;
	List yearlist;
	List monthlist;
	List daylist;
	SimpleAdapter yearsimpleAdapter;
	SimpleAdapter monthsimpleAdapter;
	SimpleAdapter daysimpleAdapter;
	private ListView yearlistview;
	private ListView monthlistview;
	private ListView daylistview;
	
	private TextView yearTV;
	private TextView monthTV;
	private TextView dayTV;
	private TextView datepickerTV;
	
	private Button setBtn;
	private Button cancelBtn;
	private Button todayBtn;
    /**
     * Built once in onCreate as year年month月day日, and returned only by the today button.
     */
    private String currentDateString;//当前日期
	
	/**
	 * Overwritten with today's date from Calendar in onCreate before any use.
	 */
	private int currentYear = 1900;
	private int currentMonth = 6;
	private int currentDay = 6;
	
	/**
	 * The date being picked. It starts as today, is replaced by INITDATE when present, is
	 * rewritten by the scroll listeners, and is read by the set button and the summary text.
	 */
	private int initYear = 2000;
	private int initMonth = 1;
	private int initDay = 1;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.mydatepicker);
		
		
		intent = this.getIntent();
		// With no extra, the full year-month-day picker is used.
		datePickerType = intent.getIntExtra("MYDATEPICKER", MyDatePicker.YEAR_MONTH_DAY);
		
		setBtn = (Button)findViewById(R.id.veldedor_mydatepicker_setBtn);
		cancelBtn = (Button)findViewById(R.id.veldedor_mydatepicker_cancelBtn);
		todayBtn = (Button)findViewById(R.id.veldedor_mydatepicker_todayBtn);
		
		yearTV = (TextView)findViewById(R.id.veldedor_mydatepicker_yearTV);
		monthTV = (TextView)findViewById(R.id.veldedor_mydatepicker_monthTV);
		dayTV = (TextView)findViewById(R.id.veldedor_mydatepicker_dayTV);
		yearlistview = (ListView)findViewById(R.id.veldedor_mydatepicker_yearlistview);
		monthlistview = (ListView)findViewById(R.id.veldedor_mydatepicker_monthlistview);
		daylistview = (ListView)findViewById(R.id.veldedor_mydatepicker_daylistview);
		
		datepickerTV = (TextView)findViewById(R.id.veldedor_mydatepicker_datapickerTV);
		
		// Hidden by default; only the year-month-day and year-month branches show it again.
		todayBtn.setVisibility(View.GONE);
		
		util = new Util();
		commonHelper = new Common();
		Calendar ca = Calendar.getInstance();
		currentYear = ca.get(Calendar.YEAR);
		currentMonth = ca.get(Calendar.MONTH)+1;//获取月份，0表示1月份
		currentDay = ca.get(Calendar.DAY_OF_MONTH);//获取当前日期
		currentDateString = currentYear+"年"+currentMonth+"月"+currentDay+"日";
		
		// Selection starts at today, so the lists have a position when INITDATE is absent or
		// shorter than 8 characters.
		initYear = currentYear;
		initMonth = currentMonth;
		initDay = currentDay;
		
		String initDate = intent.getStringExtra("INITDATE");//得到传入时间 年月日 如 2000-08-01
		
		// The text must have two hyphens around digits, since the parts before the first, between
		// the first and last, and after the last hyphen are parsed; 2000-08-01 yields 2000, 8 and
		// 1. With fewer than two hyphens substring throws, and non-digit parts make parseInt throw
		// NumberFormatException.
		if(initDate!=null && initDate.length()>=8){
			initYear = Integer.parseInt(initDate.substring(0, initDate.indexOf("-")));
			initMonth = Integer.parseInt(initDate.substring(initDate.indexOf("-")+1, initDate.lastIndexOf("-")));
			initDay = Integer.parseInt(initDate.substring(initDate.lastIndexOf("-")+1));
		}
		
		// Each branch hides the lists and labels its type does not use and fills the rest from
		// util. A type that matches no branch leaves every list visible without an adapter.
		if(datePickerType==MyDatePicker.YEAR_MONTH_DAY){
			//* 年月日
			
			yearlist = util.getYear();
			monthlist = util.getMonth();
			daylist = util.getDay();
			yearsimpleAdapter = new SimpleAdapter(this, yearlist,R.layout.mydatepicker_yearitem,
					new String[]{"yearitem"}, new int[]{R.id.yearitem});  
			monthsimpleAdapter = new SimpleAdapter(this, monthlist,R.layout.mydatepicker_monthitem,
					new String[]{"monthitem"}, new int[]{R.id.monthitem});  
			daysimpleAdapter = new SimpleAdapter(this, daylist,R.layout.mydatepicker_dayitem,
					new String[]{"dayitem"}, new int[]{R.id.dayitem}); 
			yearlistview.setAdapter(yearsimpleAdapter);
			monthlistview.setAdapter(monthsimpleAdapter);
			daylistview.setAdapter(daysimpleAdapter);
			
			// The row offsets put the initial value in view, for example month 6 at row 123, day 7
			// at row 314 and year 2000 at row 101; the scroll listeners then read the value back
			// from the first visible row.
			monthlistview.setSelection(initMonth+120-3);//得到当前月份
			daylistview.setSelection(initDay+310-3);//得到当前日期
			yearlistview.setSelection(initYear-1900+1);
			
			// Only this type shows the summary with the weekday, and the listeners refresh it only
			// for this type.
			datepickerTV.setText(initYear+"年"+initMonth+"月"+initDay+"日"+"星期"+util.getWeek(commonHelper,initYear,initMonth,initDay));
			
			todayBtn.setVisibility(View.VISIBLE);
			
		}else if(datePickerType==MyDatePicker.YEAR_MONTH){
			//* 年月
			
			daylistview.setVisibility(View.GONE);
			dayTV.setVisibility(View.GONE);
			
			yearlist = util.getYear();
			monthlist = util.getMonth();
			yearsimpleAdapter = new SimpleAdapter(this, yearlist,R.layout.mydatepicker_yearitem,
					new String[]{"yearitem"}, new int[]{R.id.yearitem});  
			monthsimpleAdapter = new SimpleAdapter(this, monthlist,R.layout.mydatepicker_monthitem,
					new String[]{"monthitem"}, new int[]{R.id.monthitem});  
			yearlistview.setAdapter(yearsimpleAdapter);
			monthlistview.setAdapter(monthsimpleAdapter);
			
			monthlistview.setSelection(initMonth+120-3);//得到当前月份
			yearlistview.setSelection(initYear-1900+1);
			
			todayBtn.setVisibility(View.VISIBLE);
		}else if(datePickerType==MyDatePicker.YEAR){
			//* 年
			
			monthlistview.setVisibility(View.GONE);
			monthTV.setVisibility(View.GONE);
			daylistview.setVisibility(View.GONE);
			dayTV.setVisibility(View.GONE);
			
			yearlist = util.getYear();
			yearsimpleAdapter = new SimpleAdapter(this, yearlist,R.layout.mydatepicker_yearitem,
					new String[]{"yearitem"}, new int[]{R.id.yearitem});  
			yearlistview.setAdapter(yearsimpleAdapter);
			
			yearlistview.setSelection(initYear-1900+1);
			
		}else if(datePickerType==MyDatePicker.DAY){
			//* 日
			
			monthlistview.setVisibility(View.GONE);
			monthTV.setVisibility(View.GONE);
			yearlistview.setVisibility(View.GONE);
			yearTV.setVisibility(View.GONE);
			
			daylist = util.getDay();
			daysimpleAdapter = new SimpleAdapter(this, daylist,R.layout.mydatepicker_dayitem,
					new String[]{"dayitem"}, new int[]{R.id.dayitem}); 
			daylistview.setAdapter(daysimpleAdapter);
			
			daylistview.setSelection(initDay+310-3);//得到当前日期
			
		}else if(datePickerType==MyDatePicker.MONTH){
			//* 月
			daylistview.setVisibility(View.GONE);
			dayTV.setVisibility(View.GONE);
			yearlistview.setVisibility(View.GONE);
			yearTV.setVisibility(View.GONE);
			
			monthlist = util.getMonth();
			monthsimpleAdapter = new SimpleAdapter(this, monthlist,R.layout.mydatepicker_monthitem,
					new String[]{"monthitem"}, new int[]{R.id.monthitem});  
			monthlistview.setAdapter(monthsimpleAdapter);
			
			monthlistview.setSelection(initMonth+120-3);//得到当前月份
			
		}else if(datePickerType==MyDatePicker.MONTH_DAY){
			//* 月日
			yearlistview.setVisibility(View.GONE);
			yearTV.setVisibility(View.GONE);
			
			monthlist = util.getMonth();
			daylist = util.getDay();
			monthsimpleAdapter = new SimpleAdapter(this, monthlist,R.layout.mydatepicker_monthitem,
					new String[]{"monthitem"}, new int[]{R.id.monthitem});  
			daysimpleAdapter = new SimpleAdapter(this, daylist,R.layout.mydatepicker_dayitem,
					new String[]{"dayitem"}, new int[]{R.id.dayitem}); 
			monthlistview.setAdapter(monthsimpleAdapter);
			daylistview.setAdapter(daysimpleAdapter);
			
			monthlistview.setSelection(initMonth+120-3);
			daylistview.setSelection(initDay+310-3);//得到当前日期
		}
		
		//***************************每一个listview的滑动事件***************************
		monthlistview.setOnScrollListener(new OnScrollListener(){
			// Holds the first visible row from the last onScroll, so the idle handler can snap to
			// row i+1 and derive the month from it.
			int i=0;

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(scrollState==OnScrollListener.SCROLL_STATE_IDLE){
					// Snaps the list to a whole row once it stops moving.
					monthlistview.setSelection(i+1);
					// Row i+1 maps to month ((i+4) mod 12), with 0 as 12, which the label shows. For
					// example, i=122 gives initMonth 6 and "06月".
					int month=(i+4)%12;
					if(month==0) month=12;
					if(month<10){
						monthTV.setText("0"+month+"月");
					}else{
						monthTV.setText(month+"月");
					}
					initMonth = month;//当前选中月份
					
					if(datePickerType==MyDatePicker.YEAR_MONTH_DAY){
						datepickerTV.setText(initYear+"年"+initMonth+"月"+initDay+"日"+"星期"+util.getWeek(commonHelper,initYear,initMonth,initDay));
					}
				}
				
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if(visibleItemCount==0) return;//未显示的列表不改变日期
				i=firstVisibleItem;
				// (i+2)%12 lies in 0..11, so after the increment month runs from 1 to 12. For
				// example, first visible row 123 gives month 6, the same value the idle handler
				// gives for i=122.
				int month=(i+2)%12;
				if((++month)==0) month=12;
				if(month<10){
					monthTV.setText("0"+month+"月");
				}else{
					monthTV.setText(month+"月");
				}
				initMonth = month;//当前选中月份
			}
			
		});
		
		// Works like the month listener with a cycle of 31 instead of 12; the println calls write
		// scroll positions and the picked day to standard output.
		daylistview.setOnScrollListener(new OnScrollListener(){
			int i=0;

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				System.out.println("stateChanged" + scrollState);
				if(scrollState==OnScrollListener.SCROLL_STATE_IDLE){
					daylistview.setSelection(i+1);
					// Row i+1 maps to day ((i+4) mod 31), with 0 as 31. For example, i=313 gives
					// initDay 7. Month length is not checked here.
					int day=(i+4)%31;
					if(day==0) day=31;
					if(day<10){
						dayTV.setText("0"+day+"日");
					}else{
						dayTV.setText(day+"日");
					}
					initDay = day;//当前选中日期
					System.out.println("initDay="+initDay);
					
					if(datePickerType==MyDatePicker.YEAR_MONTH_DAY){
						datepickerTV.setText(initYear+"年"+initMonth+"月"+initDay+"日"+"星期"+util.getWeek(commonHelper,initYear,initMonth,initDay));
					}
				}
				
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {	
				if(visibleItemCount==0) return;//未显示的列表不改变日期
				System.out.println(firstVisibleItem+" "+visibleItemCount+" "+totalItemCount);
				i=firstVisibleItem;
				// (i+2)%31 lies in 0..30, so day runs from 1 to 31. First visible row 314 gives
				// day 7, the same as the idle handler for i=313.
				int day=(i+2)%31;
				if((++day)==0) day=31;
				initDay = day;//当前选中日期
				if(day<10){
					dayTV.setText("0"+day+"日");
				}else{
					dayTV.setText(day+"日");
				}
				
			}
			
		});
		
		// Unlike the cyclic month and day lists, the year maps linearly from the row with 1900 as
		// base, and here initYear is assigned before the label.
		yearlistview.setOnScrollListener(new OnScrollListener(){
			int i=0;

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				System.out.println("stateChanged" + scrollState);
				if(scrollState==OnScrollListener.SCROLL_STATE_IDLE){
					yearlistview.setSelection(i+1);
					// Row i+1 gives year i+1900, which the label shows. For example, i=125 shows
					// "2025年" and sets initYear 2025.
					int year=i;
					year=year+1900;
					yearTV.setText(year+"年");
					initYear = year;//当前选中年份
					if(datePickerType==MyDatePicker.YEAR_MONTH_DAY){
						datepickerTV.setText(initYear+"年"+initMonth+"月"+initDay+"日"+"星期"+util.getWeek(commonHelper,initYear,initMonth,initDay));
					}
				}
				
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if(visibleItemCount==0) return;//未显示的列表不改变日期
				System.out.println(firstVisibleItem+" "+visibleItemCount+" "+totalItemCount);
				i=firstVisibleItem;
				int year=i;
				// After the increment year is at least 1, so initYear becomes firstVisibleItem+1899.
				if((++year)==0) year=1900;
				year=year+1900-2;
				initYear = year;
				yearTV.setText(year+"年");
			}
			
		});

		// Returns today's date whatever the lists show, with the same extras as the set button and
		// datePickerType as the result code.
		todayBtn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.putExtra("MYDATEPICKER",currentDateString);
				intent.putExtra("YEARNAME",currentYear);//当前年份
				intent.putExtra("MONTHNAME",currentMonth);//当前月份
				intent.putExtra("DAYNAME",currentDay);//当前日期
				MyDatePickerActivity.this.setResult(datePickerType, intent);
				MyDatePickerActivity.this.finish();
			}
		});
		
		setBtn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				Intent intent=new Intent();
				// Every field is sent for every type; a hidden list leaves its value at today's or
				// INITDATE's.
				intent.putExtra("MYDATEPICKER",initYear+"年"+initMonth+"月"+initDay+"日");
				intent.putExtra("YEARNAME",initYear);//得到当前选中的年份
				intent.putExtra("MONTHNAME",initMonth);//得到当前选中月份
				intent.putExtra("DAYNAME",initDay);//得到当前选中日期
				MyDatePickerActivity.this.setResult(datePickerType, intent);
				MyDatePickerActivity.this.finish();
			}
		});
		
		cancelBtn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// Result code 99 marks cancel, and the intent that started this activity is sent
				// back as the data.
				MyDatePickerActivity.this.setResult(99,intent);
				MyDatePickerActivity.this.finish();
			}
		});
		
	}
	
	
	/**
	 * Returning false for other keys skips Activity's default key handling, since super is not
	 * called.
	 */
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event){  
        switch( event.getKeyCode())  
        {  
        case KeyEvent.KEYCODE_BACK:                //屏蔽返回键  
            return true;   
        default:  
            return false;  
        }  
          
    }  
	
}
