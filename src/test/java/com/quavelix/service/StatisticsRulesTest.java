/*
 * Pins the trip splitting and totals of the mileage and fuel statistics services with hand-built
 * cursors and inserted readings. Every row of rows() falls on 2024-05-06 and carries hour, minute,
 * distance and oil. describe and segments turn the returned trip maps into strings that one
 * assertion can compare. Several tests feed the same data to two or three services to show they
 * agree. Other tests check chart markers, week ranges and averages over no distance.
 */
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

	/**
	 * One day of readings: a run at 08:00-08:01, then single readings at 08:30, 10:05 and 10:59,
	 * then a run at 11:30-11:31.
	 */
	static final int[][] DAY = { { 8, 0, 1000 }, { 8, 1, 1001 }, { 8, 30, 1010 }, { 10, 5, 1030 }, { 10, 59, 1040 },
			{ 11, 30, 1050 }, { 11, 31, 1051 } };

	static Cursor day() {
		return rows(DAY);
	}

	/** Rows of hour, minute, distance and, if given, oil (80 otherwise). */
	static Cursor rows(int[]... rows) {
		MatrixCursor c = new MatrixCursor(new String[] { "year", "month", "day", "hour", "minu", "distance", "oil" });
		for (int[] r : rows) {
			// A fourth value in a row is its oil reading; without it, oil is 80.
			c.addRow(new Object[] { 2024, 5, 6, r[0], r[1], r[2], r.length > 3 ? r[3] : 80 });
		}
		return c;
	}

	/**
	 * Formats each trip as start-end, distance in km and oil; 08:00-08:01 with 1000 to 1001 reads
	 * "08:00-08:01 1.0km 160.0".
	 */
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
		// The same day must split the same way in all three services.
		assertEquals(trips, describe(new MileageService().luduan(day())));
		Context app = RuntimeEnvironment.getApplication();
		assertEquals(trips, describe(new FuelConsumptionService(app).luduan(day())));
		assertEquals(trips, describe(new FuelStatisticsService(app).luduan(day())));
	}

	@Test
	public void fuelTripsCountFromTheirFirstReadingAndKeepTheLastTrip() {
		Context app = RuntimeEnvironment.getApplication();
		// a single reading, and a last reading after a gap
		int[][][] days = { { { 8, 0, 1000 } }, { { 8, 0, 1000 }, { 8, 5, 1005 } } };
		String[] trips = { "[08:00-08:00 0.0km 80.0]", "[08:00-08:00 0.0km 80.0, 08:05-08:05 0.0km 80.0]" };
		for (int i = 0; i < days.length; i++) {
			assertEquals(trips[i], describe(new FuelConsumptionService(app).luduan(rows(days[i]))));
			assertEquals(trips[i], describe(new FuelStatisticsService(app).luduan(rows(days[i]))));
		}
	}

	@Test
	public void oilLevelTripsCloseOnATenMinuteGapAtTheirLastReading() {
		// readings every 4 minutes from 08:00 to 08:12, a gap, then 08:30 to 08:34
		int[][] oil = { { 8, 0, 0, 100 }, { 8, 4, 0, 104 }, { 8, 8, 0, 108 }, { 8, 12, 0, 112 }, { 8, 30, 0, 150 },
				{ 8, 32, 0, 152 }, { 8, 34, 0, 154 } };
		Context app = RuntimeEnvironment.getApplication();
		assertEquals(14f, new FuelStatisticsService(app).getOilByDay(rows(oil), null), 0);
		assertEquals(14f, new FuelConsumptionService(app).getOilByDay(rows(oil), null), 0);
	}

	@Test
	public void aPeriodWithoutReadingsShowsNoDistance() {
		Context app = RuntimeEnvironment.getApplication();
		// The two inserted frames use the same values as DAY's first two rows.
		new InsertDataFromBlue(app).validateData(frame(8, 0, 1000, 80) + frame(8, 1, 1001, 80));
		Calendar now = Calendar.getInstance();
		String y = "" + now.get(Calendar.YEAR), m = "" + (now.get(Calendar.MONTH) + 1), d = "" + now.get(Calendar.DAY_OF_MONTH);
		String before = "" + (now.get(Calendar.YEAR) - 1);
		FuelStatisticsService fs = new FuelStatisticsService(app);
		fs.getByDayDetail(y, m, d);
		fs.getByDay(y, m);
		fs.getByMonth(y);
		// Day, month and year totals all hold the 1.0 of the two readings.
		assertEquals("1.0 1.0 1.0", fs.lcByDay + " " + fs.lcByMonth + " " + fs.lcByYear);
		fs.getByDayDetail(before, m, d);
		fs.getByDay(before, m);
		fs.getByMonth(before);
		// The same service object, queried for last year, must show 0.0 and not keep the earlier
		// totals.
		assertEquals("0.0 0.0 0.0", fs.lcByDay + " " + fs.lcByMonth + " " + fs.lcByYear);
	}

	@Test
	public void aDaysFirstAndLastTripsAreKeptFromZero() {
		int[][] two = { { 8, 0, 1000 }, { 8, 10, 1005 } };
		// Two readings ten minutes apart become two separate 0 km trips.
		assertEquals("[08:00-08:00 0.0km 80.0, 08:10-08:10 0.0km 80.0]", describe(new MileageService().luduan(rows(two))));
		LichengService ls = new LichengService();
		// LichengService's maps use hour, startMinu and endMinu, so 08:10 alone prints as
		// "8:10-10".
		assertEquals("[8:0-0 0.0 80.0, 8:10-10 0.0 80.0]", segments(ls.luduan(rows(two), null)));
		List<Map> trips = ls.luduan(day(), null);
		assertEquals("[8:0-1 1.0 160.0, 8:30-30 0.0 80.0, 10:5-5 0.0 80.0, 10:59-59 0.0 80.0, 11:30-31 1.0 160.0]",
				segments(trips));
		// the chart stops at a null entry, as its scan of the hours does
		trips.add(null);
		Canvas canvas = new Canvas(Bitmap.createBitmap(520, 360, Bitmap.Config.ARGB_8888));
		// No assertion follows; the two drawing calls only have to finish on a list ending in
		// null.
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
		// Day 7 of 2024 is Sunday 7 January, and its week must start on Monday 1 January.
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
		// isDay is read by reflection from the object drawByDay returns; only the entry for
		// today's date may be true.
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
		// A single reading covers no distance, so each average has no distance to divide by.
		new InsertDataFromBlue(app).validateData(frame(8, 0, 1000, 80));
		Calendar now = Calendar.getInstance();
		String y = "" + now.get(Calendar.YEAR), m = "" + (now.get(Calendar.MONTH) + 1);
		FuelStatisticsService fs = new FuelStatisticsService(app);
		fs.getByDay(y, m);
		fs.getByMonth(y);
		fs.getByYear();
		FuelConsumptionService fc = new FuelConsumptionService(app);
		fc.drawByDay(app, y, m, 320, 320, null);
		// Both services must agree on the month, and every average must equal 8.0 rather than a
		// non-finite value.
		assertEquals(fc.averageByMonth, fs.averageByMonth, 0);
		assertEquals(8.0f, fs.averageByMonth, 0);
		assertEquals(8.0f, fs.averageByYear, 0);
		assertEquals(8.0f, fs.averageByGeneral, 0);
	}
}
