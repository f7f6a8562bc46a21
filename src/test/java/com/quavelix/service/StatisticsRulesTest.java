package com.quavelix.service;

import static com.quavelix.www.bluetooth.service.ObdIntakeTest.frame;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.quavelix.util.Common;
import com.quavelix.util.DrawBitmap;
import com.quavelix.www.bluetooth.service.InsertDataFromBlue;

@RunWith(RobolectricTestRunner.class)
public class StatisticsRulesTest {

	static final int[][] DAY = { { 8, 0, 1000 }, { 8, 1, 1001 }, { 8, 30, 1010 }, { 10, 5, 1030 }, { 10, 59, 1040 },
			{ 11, 30, 1050 }, { 11, 31, 1051 } };

	static Cursor day() {
		return day(DAY);
	}

	static Cursor day(int[][] rows) {
		MatrixCursor c = new MatrixCursor(new String[] { "year", "month", "day", "hour", "minu", "distance", "oil" });
		for (int[] r : rows) {
			c.addRow(new Object[] { 2024, 5, 6, r[0], r[1], r[2], 80 });
		}
		return c;
	}

	static String describe(List<Map> trips) {
		List<String> out = new ArrayList<String>();
		for (Map t : trips) {
			out.add(t.get("starthour") + ":" + t.get("startMinu") + "-" + t.get("endhour") + ":" + t.get("endMinu") + " "
					+ Float.valueOf(t.get("distance").toString()) + "km " + Float.valueOf(t.get("oil").toString()));
		}
		return out.toString();
	}

	@Test
	public void tripsAfterAGapCarryTheirEndDistanceAndOil() {
		// gaps within an hour (08:30, 10:59), over two hours (10:05) and across an hour (11:30)
		String trips = "[08:00-08:01 1.0km 160.0, 08:30-08:30 0.0km 80.0, 10:05-10:05 0.0km 80.0,"
				+ " 10:59-10:59 0.0km 80.0, 11:30-11:31 1.0km 160.0]";
		assertEquals(trips, describe(new MileageService().luduan(day())));
		Context app = RuntimeEnvironment.getApplication();
		assertEquals(trips, describe(new FuelConsumptionService(app).luduan(day())));
		assertEquals(trips, describe(new FuelStatisticsService(app).luduan(day())));
	}

	@Test
	public void aDaysFirstAndLastTripsAreKeptFromZero() {
		int[][] two = { { 8, 0, 1000 }, { 8, 10, 1005 } };
		assertEquals("[08:00-08:00 0.0km 80.0, 08:10-08:10 0.0km 80.0]", describe(new MileageService().luduan(day(two))));
		Context app = RuntimeEnvironment.getApplication();
		assertEquals("[08:00-08:00 0.0km 80.0]", describe(new FuelConsumptionService(app).luduan(day(two)).subList(0, 1)));
		assertEquals("[08:00-08:00 0.0km 80.0]", describe(new FuelStatisticsService(app).luduan(day(two)).subList(0, 1)));
		LichengService ls = new LichengService();
		assertEquals("[8:0-0 0.0 80.0, 8:10-10 0.0 80.0]", segments(ls.luduan(day(two), null)));
		List<Map> trips = ls.luduan(day(), null);
		assertEquals("[8:0-1 1.0 160.0, 8:30-30 0.0 80.0, 10:5-5 0.0 80.0, 10:59-59 0.0 80.0, 11:30-31 1.0 160.0]",
				segments(trips));
		// the chart stops at a null entry, as its scan of the hours does
		trips.add(null);
		Canvas canvas = new Canvas(Bitmap.createBitmap(520, 360, Bitmap.Config.ARGB_8888));
		new DrawBitmap().drawLiChengByDayBackground(trips, canvas);
		new DrawBitmap().drawYouHaoByDayBackground(trips, canvas);
	}

	static String segments(List<Map> trips) {
		List<String> out = new ArrayList<String>();
		for (Map t : trips) {
			out.add(t.get("hour") + ":" + t.get("startMinu") + "-" + t.get("endMinu") + " " + t.get("distance") + " " + t.get("oil"));
		}
		return out.toString();
	}

	@Test
	public void aSundaysWeekRunsFromTheMondayBefore() {
		Map w = new Common().getDateByYearAndDayofyear(2024, 7);
		assertEquals("2024-1-1..2024-1-7", w.get("startYear") + "-" + w.get("startMonth") + "-" + w.get("startDay") + ".."
				+ w.get("endYear") + "-" + w.get("endMonth") + "-" + w.get("endDay"));
	}

	@Test
	public void todaysBarIsMarkedOnTheMonthCharts() {
		Context app = RuntimeEnvironment.getApplication();
		new InsertDataFromBlue(app).validateData(frame(8, 0, 1000, 80) + frame(8, 1, 1001, 80));
		Calendar now = Calendar.getInstance();
		String y = "" + now.get(Calendar.YEAR), m = "" + (now.get(Calendar.MONTH) + 1);
		int today = now.get(Calendar.DAY_OF_MONTH);
		boolean[] mileage = ReflectionHelpers.getField(new MileageService().drawByDay(app, y, m, 320, 320, null), "isDay");
		boolean[] fuel = ReflectionHelpers.getField(new FuelConsumptionService(app).drawByDay(app, y, m, 320, 320, null), "isDay");
		for (boolean[] isDay : new boolean[][] { mileage, fuel }) {
			for (int i = 0; i < isDay.length; i++) {
				assertEquals("bar of day " + (i + 1), i + 1 == today, isDay[i]);
			}
		}
	}

	@Test
	public void averagesOverNoDistanceStayFinite() {
		Context app = RuntimeEnvironment.getApplication();
		new InsertDataFromBlue(app).validateData(frame(8, 0, 1000, 80));
		Calendar now = Calendar.getInstance();
		String y = "" + now.get(Calendar.YEAR), m = "" + (now.get(Calendar.MONTH) + 1);
		FuelStatisticsService fs = new FuelStatisticsService(app);
		fs.getByDay(y, m);
		fs.getByMonth(y);
		fs.getByYear();
		FuelConsumptionService fc = new FuelConsumptionService(app);
		fc.drawByDay(app, y, m, 320, 320, null);
		assertEquals(fc.averageByMonth, fs.averageByMonth, 0);
		assertEquals(8.0f, fs.averageByMonth, 0);
		assertEquals(8.0f, fs.averageByYear, 0);
		assertEquals(8.0f, fs.averageByGeneral, 0);
	}
}
