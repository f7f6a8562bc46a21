/*
 * Shows fuel-consumption bar charts for the days of a month, the months of a year, or all years,
 * each built by FuelConsumptionService. After each draw call, the summary line under the chart is
 * built from that service's public fields. The three buttons chart the month and year that were
 * current when the screen opened. Tapping a bar comes back through OnBarItemClick, which drills
 * down from year to month to day to a single day's detail. A null chart from the service counts as
 * no data: the old chart stays and a toast is shown.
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

import com.quavelix.service.FuelConsumptionService;

import java.util.Calendar;

public class YouLiangTongJiActivity extends Activity implements
		OnBarItemClickListener {
	private Button bydayBtn, bymonthBtn, byyearBtn;
	private ImageButton backBtn;
	private LinearLayout myChartLayout;
	private TextView titleTV, infoTV;
	private int chartHeight, chartWidth;
	private FuelConsumptionService fs;

	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * Flag values matched in OnBarItemClick to tell which kind of bar was tapped: 0 day, 1 month,
	 * 2 year.
	 */
	static final int DATE_DAY_ID = 0;
	static final int DATE_MONTH_ID = 1;
	static final int DATE_YEAR_ID = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.youliangtongji);
		bydayBtn = (Button) findViewById(R.id.youliang_bydayBtn);
		bymonthBtn = (Button) findViewById(R.id.youliang_bymonthBtn);
		byyearBtn = (Button) findViewById(R.id.youliang_byyearBtn);
		backBtn = (ImageButton) findViewById(R.id.header_return_back_IB);
		myChartLayout = (LinearLayout) findViewById(R.id.ChartLayout);
		titleTV = (TextView) findViewById(R.id.header_return_title_TV);
		titleTV.setText("油耗统计");
		infoTV = (TextView) findViewById(R.id.tvTongjiInfo);
		
		fs = new FuelConsumptionService(this);

		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so the +1 gives 1 to 12; March comes back as 2 and is
		// stored as 3.
		mMonth = c.get(Calendar.MONTH) + 1;
		mDay = c.get(Calendar.DAY_OF_MONTH);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		chartWidth = dm.widthPixels;
		// The chart is square, with its height equal to the screen width in pixels, so a
		// 720-pixel-wide screen gets a 720 by 720 chart.
		chartHeight = chartWidth;
		
		// mYear and mMonth are set only in onCreate, so this button always returns to the starting
		// month, not to one reached by drilling down.
		bydayBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				VerticalBarView myChart = fs.drawByDay(YouLiangTongJiActivity.this,String.valueOf(mYear),
						String.valueOf(mMonth), chartHeight, chartWidth,
						YouLiangTongJiActivity.this);
				if (myChart != null) {
					// Clearing the layout first keeps exactly one chart in it.
					myChartLayout.removeAllViews();
					myChartLayout.addView(myChart);
					infoTV.setVisibility(View.VISIBLE);
					infoTV.setText("本月平均油耗 （日）:" + fs.averageByMonth + "升/百公里  "+"油耗:" + fs.sfByMonth + "升  "+"油费共计："+fs.FuelFeeByMonth+"元");
				} else {
					Toast.makeText(YouLiangTongJiActivity.this, "没有数据！", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		bymonthBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				VerticalBarView myChart = fs.drawByMonth(YouLiangTongJiActivity.this, String
						.valueOf(mYear), chartHeight, chartWidth,
						YouLiangTongJiActivity.this);
				if (myChart != null) {
					myChartLayout.removeAllViews();
					myChartLayout.addView(myChart);
					infoTV.setVisibility(View.VISIBLE);
					infoTV.setText("本年平均油耗 （月）:" + fs.averageByYear + "升/百公里  "+"油耗:" + fs.sfByYear + "升     "+"油费共计："+fs.FuelFeeByYear+"元");

				} else {
					Toast.makeText(YouLiangTongJiActivity.this, "没有数据！", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		byyearBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// No date is passed, so this chart spans every year the service has data for.
				VerticalBarView myChart = fs.drawByYear(YouLiangTongJiActivity.this,
						chartHeight, chartWidth, YouLiangTongJiActivity.this);
				if (myChart != null) {
					myChartLayout.removeAllViews();
					myChartLayout.addView(myChart);
					infoTV.setVisibility(View.VISIBLE);
					infoTV.setText("总平均油耗 （年）:" + fs.averageByGeneral + "升/百公里  "+"油耗:" + fs.sfByGeneral + "升     "+"油费共计："+fs.FuelFeeByGeneral+"元");
				} else {
					Toast.makeText(YouLiangTongJiActivity.this, "没有数据！", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// The initial chart is the current month by day; if there is no data, an empty chart with
		// empty value and label arrays is built so the area still shows axes and a title.
		VerticalBarView myChartCurrent = fs.drawByDay(YouLiangTongJiActivity.this,
				String.valueOf(mYear), String.valueOf(mMonth), chartHeight,
				chartWidth, YouLiangTongJiActivity.this);
		if (myChartCurrent == null) {
			String title = "油耗量";
			myChartCurrent = new VerticalBarView(YouLiangTongJiActivity.this,
					chartHeight, chartWidth, new float[] {}, new String[] {},
					title, mYear + "-" + mMonth, "升",
					YouLiangTongJiActivity.this, 5, 0, null);
		}
		myChartLayout.addView(myChartCurrent);
		infoTV.setVisibility(View.VISIBLE);
		// This runs even when the empty fallback chart was built, so the summary shows whatever
		// the service fields hold after a failed draw.
		infoTV.setText("本月平均油耗 （日）:" + fs.averageByMonth + "升/百公里  "+"油耗:" + fs.sfByMonth + "升  "+"油费共计："+fs.FuelFeeByMonth+"元");
	}

	/**
	 * Drill-down handler: a year bar opens that year by month, a month bar opens that month by
	 * day, and a day bar opens that day's detail chart; an empty label means the bar had no data.
	 */
	public void OnBarItemClick(String label, String datestr, int flag) {
		switch (flag) {
		case DATE_YEAR_ID:// 点击年，label表示年
			if (label.equals("")) {
				Toast.makeText(YouLiangTongJiActivity.this, "没有数据！", Toast.LENGTH_SHORT)
						.show();
			} else {
				// For a year bar, label holds the year string, which is passed straight to
				// drawByMonth.
				VerticalBarView myChartMonth = fs.drawByMonth(YouLiangTongJiActivity.this,
						label, chartHeight, chartWidth,
						YouLiangTongJiActivity.this);
				if (myChartMonth != null) {
					myChartLayout.removeAllViews();
					myChartLayout.addView(myChartMonth);
					infoTV.setVisibility(View.VISIBLE);
					infoTV.setText("本年平均油耗 （月）:" + fs.averageByYear + "升/百公里  "+"油耗:" + fs.sfByYear + "升     "+"油费共计："+fs.FuelFeeByYear+"元");
				} else {
					Toast.makeText(YouLiangTongJiActivity.this, "没有数据！",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case DATE_MONTH_ID:// 点击月，label表示月，datestr表示年
			if (label.equals("")) {
				Toast.makeText(YouLiangTongJiActivity.this, "没有数据！", Toast.LENGTH_SHORT)
						.show();
			} else {
				// Argument order is year then month: datestr carries the year and label the month.
				VerticalBarView myChartDay = fs.drawByDay(YouLiangTongJiActivity.this,
						datestr, label, chartHeight, chartWidth,
						YouLiangTongJiActivity.this);
				if (myChartDay != null) {
					myChartLayout.removeAllViews();
					myChartLayout.addView(myChartDay);
					infoTV.setVisibility(View.VISIBLE);
					infoTV.setText("本月平均油耗 （日）:" + fs.averageByMonth + "升/百公里  "+"油耗:" + fs.sfByMonth + "升     "+"油费共计："+fs.FuelFeeByMonth+"元");
				} else {
					Toast.makeText(YouLiangTongJiActivity.this, "没有数据！",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case DATE_DAY_ID:// 点击日，label表示日，datestr表示年-月
			if (label.equals("")) {
				Toast.makeText(YouLiangTongJiActivity.this, "没有数据！", Toast.LENGTH_SHORT)
						.show();
			} else {
				// datestr is year and month joined by '-', so splitting gives [year, month] and
				// label supplies the day.
				String date[] = datestr.split("-");
				// No click listener is passed here, so the detail chart is the last level of the
				// drill-down.
				DetailBarView myChartDetail = fs.drawByDayDetail(
						YouLiangTongJiActivity.this, date[0], date[1], label, chartHeight,
						chartWidth, 10);
				if (myChartDetail != null) {
					myChartLayout.removeAllViews();
					myChartLayout.addView(myChartDetail);
					infoTV.setVisibility(View.VISIBLE);
					infoTV.setText("本日平均油耗 :" + fs.averageByDay + "升/百公里  "+"油耗:" + fs.sfByDay + "升     "+"油费共计："+fs.FuelFeeByDay+"元");
				} else {
					Toast.makeText(YouLiangTongJiActivity.this, "没有数据！",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	}
}
