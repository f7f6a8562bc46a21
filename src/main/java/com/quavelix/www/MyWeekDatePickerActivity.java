/*
 * Lets the user pick a year and a week number from two scrolling lists and returns them to the
 * caller. onCreate reads the starting week and year from the extras WEEK_CURRENTWEEK and
 * WEEK_CURRENTYEAR, with defaults 1 and 2000, fills both lists from util and scrolls them to those
 * values. While a list moves, its listener rewrites its label and newYear or newWeek from the
 * first visible row, and when the list stops it snaps one row further. The set button returns
 * newYear and newWeek with MyDatePicker.MYWEEKDATEPICKERRESULT, and cancel returns 99 with the
 * starting intent.
 */
package com.quavelix.www;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.veldedor.mydatepicker.MyDatePicker;
import com.veldedor.mydatepicker.Util;

import java.util.List;

public class MyWeekDatePickerActivity extends Activity{
	private ListView yearlistview;
	private ListView weeklistview;
	private TextView yearTV;
	private TextView weekTV;
	private Button setBtn;
	private Button cancelBtn;
	private Intent intent;
	
	private int currentYear;
	private int currentWeek;
	
	/**
	 * Only the scroll listeners assign these, so they hold 0 if set is pressed before any scroll
	 * callback.
	 */
	private int newYear;
	private int newWeek;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.myweekdatepicker);
		
		yearlistview = (ListView)findViewById(R.id.veldedor_myweekdatepicker_year_LV);
		weeklistview = (ListView)findViewById(R.id.veldedor_myweekdatepicker_week_LV);
		yearTV = (TextView)findViewById(R.id.veldedor_myweekdatepicker_yearTV);
		weekTV = (TextView)findViewById(R.id.veldedor_myweekdatepicker_week_TV);
		setBtn = (Button)findViewById(R.id.veldedor_myweekdatepicker_setBtn);
		cancelBtn = (Button)findViewById(R.id.veldedor_myweekdatepicker_cancelBtn);
		
		intent = this.getIntent();
		currentWeek = intent.getIntExtra("WEEK_CURRENTWEEK",1);
		currentYear = intent.getIntExtra("WEEK_CURRENTYEAR",2000);
		
		Util util = new Util();
		List yearList = util.getYear();
		SimpleAdapter yearSA = new SimpleAdapter(this, yearList,R.layout.mydatepicker_yearitem,
				new String[]{"yearitem"}, new int[]{R.id.yearitem});  
		yearlistview.setAdapter(yearSA);
		
		List weekList = util.getWeeks();
		// The week rows reuse the year item layout, mapping the key weekitem onto its yearitem
		// text view.
		SimpleAdapter weekSA = new SimpleAdapter(this, weekList,R.layout.mydatepicker_yearitem,
				new String[]{"weekitem"}, new int[]{R.id.yearitem});  
		weeklistview.setAdapter(weekSA);
		
		// For example, 2000 selects row 101, and week 1 selects row 1.
		yearlistview.setSelection(currentYear-1900+1);
		weeklistview.setSelection(currentWeek);
		
		setBtn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.putExtra("newYear", newYear);
				intent.putExtra("newWeek", newWeek);
				MyWeekDatePickerActivity.this.setResult(MyDatePicker.MYWEEKDATEPICKERRESULT, intent);
				MyWeekDatePickerActivity.this.finish();
			}
		});
		
		cancelBtn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				MyWeekDatePickerActivity.this.setResult(99,intent);
				MyWeekDatePickerActivity.this.finish();
			}
		});
		
		yearlistview.setOnScrollListener(new OnScrollListener(){
			int i=0;

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(scrollState==OnScrollListener.SCROLL_STATE_IDLE){
					yearlistview.setSelection(i+1);
					// After the snap to row i+1, the middle row i+3 holds year i+1900.
					yearTV.setText((i+1900)+"年");
					newYear=i+1900;
				}
				
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// While the list moves, the label shows the first visible row plus 1899, so row
				// 101 shows 2000.
				i=firstVisibleItem;
				yearTV.setText((i+1899)+"年");
				newYear=i+1899;
			}
			
		});
		
		weeklistview.setOnScrollListener(new OnScrollListener(){
			int i=0;
			// Mirrors i: onScroll stores the first visible row in both, and the idle handler
			// reports j+1.
			int j=0;

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(scrollState==OnScrollListener.SCROLL_STATE_IDLE){
					// After the snap to row i+1, the middle row i+3 holds week i+1; while moving,
					// the middle row first+2 holds week first.
					weeklistview.setSelection(i+1);
					weekTV.setText("第"+(j+1)+"周");
					newWeek = j+1;
				}
				
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				i=firstVisibleItem;
				j=i;
				weekTV.setText("第"+j+"周");
				newWeek = j;
			}
			
		});
	}
	
	
}
