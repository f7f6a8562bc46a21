/*
 * Shows mileage as bar charts, either by day for one month, by month for one year, or by year,
 * with a text line under the chart. That line gives average fuel use, total mileage and fuel fee,
 * read from FuelStatisticsService fields. The three buttons put a chart for the current month, the
 * current year or all years into myChartLayout. Tapping a bar calls OnBarItemClick, which drills
 * down: a year bar opens that year's months, a month bar opens that month's days, and a day bar
 * opens a detail chart. Each chart call is followed by the matching fs.getBy* call before its
 * fields go into infoTV.
 */
package com.quavelix.www;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import antares.util.chart.DetailBarView;
import antares.util.chart.OnBarItemClickListener;
import antares.util.chart.VerticalBarView;

import com.quavelix.service.FuelStatisticsService;
import com.quavelix.service.MileageService;

import java.util.Calendar;

public class LiChengTongJiActivity extends Activity implements OnBarItemClickListener{

	/**
	 * Compared with the flag argument of OnBarItemClick to choose which level the tapped bar
	 * belongs to.
	 */
	static final int DATE_DAY_ID = 0;
	static final int DATE_MONTH_ID = 1;
	static final int DATE_YEAR_ID = 2;
	private LinearLayout myChartLayout;
	private Button bydayBtn,bymonthBtn,byyearBtn;
	private ImageButton backBtn;
	private TextView titleTV,infoTV;
	/**
	 * Both come from the screen width in onCreate, so every chart is square.
	 */
	private int chartHeight,chartWidth;
	private MileageService ms;
	private FuelStatisticsService fs;
	/**
	 * Set once in onCreate, so the buttons always show the period the screen was opened in.
	 */
	private int mYear,mMonth,mDay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.lichengtongji);
		bydayBtn=(Button)findViewById(R.id.licheng_bydayBtn);
		bymonthBtn=(Button)findViewById(R.id.licheng_bymonthBtn);
		byyearBtn=(Button)findViewById(R.id.licheng_byyearBtn);
		backBtn=(ImageButton)findViewById(R.id.header_return_back_IB);
		myChartLayout=(LinearLayout)findViewById(R.id.LichengChartLayout);
		titleTV=(TextView)findViewById(R.id.header_return_title_TV);
		titleTV.setText("里程统计");
		infoTV=(TextView)findViewById(R.id.tvLichengInfo);
		ms=new MileageService();
		fs=new FuelStatisticsService(this);
		Calendar currentDate=Calendar.getInstance();
		mYear=currentDate.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so 1 is added; March gives 3, which is what drawByDay and
		// getByDay receive as text.
		mMonth=currentDate.get(Calendar.MONTH)+1;
		mDay=currentDate.get(Calendar.DAY_OF_MONTH);
		
		DisplayMetrics dm = new DisplayMetrics(); 
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        chartWidth=dm.widthPixels;
        // The height is copied from the width, so a 720 px wide screen gives a 720 x 720 chart.
        chartHeight=chartWidth;

        bydayBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The activity is passed both as context and as the bar-click listener, so taps on
				// this chart reach OnBarItemClick.
				VerticalBarView myChart=ms.drawByDay(LiChengTongJiActivity.this,String.valueOf(mYear),String.valueOf(mMonth),chartHeight,chartWidth,LiChengTongJiActivity.this);
				if(myChart!=null)
				{
					// Clearing first keeps exactly one chart in the layout.
					myChartLayout.removeAllViews();
					myChartLayout.addView(myChart);
					// Called before the fields are read, so the text shows this year and month and
					// not an earlier query.
					fs.getByDay(String.valueOf(mYear),String.valueOf(mMonth));
					infoTV.setVisibility(View.VISIBLE);
					infoTV.setText("本月平均油耗 （日）:"+fs.averageByMonth+"升/百公里   里程共计："+fs.lcByMonth+"公里    油费共计："+fs.FuelFeeByMonth+"元");
				}else {
					Toast.makeText(LiChengTongJiActivity.this, "没有数据！", Toast.LENGTH_SHORT).show();
				}
			}
        	
        });
        
        bymonthBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				VerticalBarView myChart=ms.drawByMonth(LiChengTongJiActivity.this,String.valueOf(mYear),chartHeight,chartWidth,LiChengTongJiActivity.this);
				if(myChart!=null)
				{
					myChartLayout.removeAllViews();
					myChartLayout.addView(myChart);
					fs.getByMonth(String.valueOf(mYear));
					infoTV.setVisibility(View.VISIBLE);
					infoTV.setText("本年平均油耗 （月）:"+fs.averageByYear+"升/百公里   里程共计："+fs.lcByYear+"公里     油费共计："+fs.FuelFeeByYear+"元");
				}else {
					Toast.makeText(LiChengTongJiActivity.this, "没有数据！", Toast.LENGTH_SHORT).show();
				}
			}
        	
        });
        
        byyearBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				// Takes no date, so the chart covers all years; its bars drill down through
				// DATE_YEAR_ID.
				VerticalBarView myChart=ms.drawByYear(LiChengTongJiActivity.this,chartHeight,chartWidth,LiChengTongJiActivity.this);
				if(myChart!=null)
				{
					myChartLayout.removeAllViews();
					myChartLayout.addView(myChart);
					
					fs.getByYear();
					infoTV.setVisibility(View.VISIBLE);
					infoTV.setText("总平均油耗 （年）:"+fs.averageByGeneral+"升/百公里   里程共计："+fs.lcByGeneral+"公里    油费共计："+fs.FuelFeeByGeneral+"元");
				}else {
					Toast.makeText(LiChengTongJiActivity.this, "没有数据！", Toast.LENGTH_SHORT).show();
				}
			}
        	
        });
        
        backBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {

				finish();
			}
        	
        });
        VerticalBarView myChartCurrent=ms.drawByDay(LiChengTongJiActivity.this,String.valueOf(mYear),String.valueOf(mMonth),chartHeight,chartWidth,LiChengTongJiActivity.this);
		// With no data for the month, an empty chart with zero-length value and label arrays still
		// shows the title and the unpadded "year-month" caption, for example month 3 stays "3".
		if(myChartCurrent==null)
		{
			String title="里程统计";
			myChartCurrent=new VerticalBarView(LiChengTongJiActivity.this,chartHeight,chartWidth,new float[0],new String[0],title,mYear+"-"+mMonth,"公里",LiChengTongJiActivity.this,5,0,null);
		}
		// No removeAllViews here, because the layout holds nothing yet on first creation.
		myChartLayout.addView(myChartCurrent);
		// The info line is filled even when the placeholder chart is shown.
		fs.getByDay(String.valueOf(mYear),String.valueOf(mMonth));
		infoTV.setVisibility(View.VISIBLE);
		infoTV.setText("本月平均油耗 （日）:"+fs.averageByMonth+"升/百公里   里程共计："+fs.lcByMonth+"公里    油费共计："+fs.FuelFeeByMonth+"元");
	}

	@Override
	public void OnBarItemClick(String label,String datestr,int flag) {
		String[] ym;
		VerticalBarView myChart;
		DetailBarView myDetailChart;
		switch(flag)
		{
		case DATE_DAY_ID://点击天查看详细
			// An empty label is treated as a bar with no data, and only a toast is shown.
			if(!label.equals(""))
			{
				// datestr must contain a "-": ym[0] is taken as the year and ym[1] as the month,
				// and without a "-" reading ym[1] throws.
				ym=datestr.split("-");
				// No listener is passed, so the detail chart is the lowest level and its bars do
				// not call back here.
				myDetailChart=ms.drawByDayDetail(LiChengTongJiActivity.this,ym[0],ym[1],label,chartHeight,chartWidth,10);
				if(myDetailChart!=null)
				{
					myChartLayout.removeAllViews();
					myChartLayout.addView(myDetailChart);
					fs.getByDayDetail(ym[0],ym[1],label);
					infoTV.setVisibility(View.VISIBLE);
					infoTV.setText("本日平均油耗 :"+fs.averageByDay+"升/百公里   里程共计："+fs.lcByDay+"公里      油费共计："+fs.FuelFeeByDay+"元");
				}else
				{
					Toast.makeText(this, "没有数据！", Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				Toast.makeText(this, "没有数据！", Toast.LENGTH_SHORT).show();
			}
			break;
		case DATE_MONTH_ID://点击月查看详细
			if(!label.equals(""))
			{
				
				// For a month bar, datestr holds the year and label the month, in the same order
				// the day button passes mYear and mMonth; a bar labelled "5" opens May of that
				// year.
				myChart=ms.drawByDay(LiChengTongJiActivity.this,datestr,label,chartHeight,chartWidth,LiChengTongJiActivity.this);
				if(myChart!=null)
				{
					myChartLayout.removeAllViews();
					myChartLayout.addView(myChart);
					fs.getByDay(datestr,label);
					infoTV.setVisibility(View.VISIBLE);
					infoTV.setText("本月平均油耗 （日）:"+fs.averageByMonth+"升/百公里   里程共计："+fs.lcByMonth+"公里      油费共计："+fs.FuelFeeByMonth+"元");
				}else
				{
					Toast.makeText(LiChengTongJiActivity.this, "没有数据！", Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				Toast.makeText(LiChengTongJiActivity.this, "没有数据！", Toast.LENGTH_SHORT).show();
				
			}
			break;
		case DATE_YEAR_ID://点击年查看详细
			if(!label.equals(""))
			{
				
				// For a year bar, the label itself is the year given to drawByMonth and
				// getByMonth.
				myChart=ms.drawByMonth(LiChengTongJiActivity.this,label,chartHeight,chartWidth,LiChengTongJiActivity.this);
				if(myChart!=null)
				{
					myChartLayout.removeAllViews();
					myChartLayout.addView(myChart);
					fs.getByMonth(label);
					infoTV.setVisibility(View.VISIBLE);
					infoTV.setText("本年平均油耗 （月）:"+fs.averageByYear+"升/百公里   里程共计："+fs.lcByYear+"公里      油费共计："+fs.FuelFeeByYear+"元");
				}else
				{
					Toast.makeText(LiChengTongJiActivity.this, "没有数据！", Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				Toast.makeText(LiChengTongJiActivity.this, "没有数据！", Toast.LENGTH_SHORT).show();
				
			}
			break;
		}
		
	}

}
