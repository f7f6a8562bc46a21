/*
 * Reads the lichengbyday mileage table in the app's SQLite database and turns its rows into chart
 * data that DrawBitmap draws onto a Canvas: timed segments for one day, and per-day, per-month or
 * per-weekday distances. It also stores newly parsed records and lists stored rows as formatted
 * strings. Each public method opens its own DBConnection, runs its queries and closes the database
 * before returning. The lc and bitmap fields are replaced by each call that uses them, so nothing
 * carries over between calls.
 */
package com.quavelix.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.quavelix.data.LiCheng;
import com.quavelix.db.DBConnection;
import com.quavelix.db.DBData;
import com.quavelix.util.Common;
import com.quavelix.util.DrawBitmap;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LichengService {

	/**
	 * Reused for every row in luduan, so after a call it holds the last row read.
	 */
	private LiCheng lc;
	private DrawBitmap bitmap;

	/**
	 * The query sorts by hour then minute because luduan assumes rows arrive in time order. The
	 * returned segment list is the same one that was drawn.
	 */
	public List drawByDay(Context con, Canvas canvas, String y, String m,
			String d) {
		System.out.println("开始查询 " + y + "-" + m + "-" + d + " 的数据");
		DBConnection dbcon = new DBConnection(con, DBData.DBNAME, null, DBData.DBVERSION);
		SQLiteDatabase sqldb = dbcon.getReadableDatabase();
		String sql = "select year,month,day,hour,minu,distance,oil   from lichengbyday where  year=?"
				+ " and month=?"
				+ " and day=?"
				+ " order by hour,minu";
		Cursor cur = sqldb.rawQuery(sql, new String[] { y, m, d });
		// 按时间间隔把记录划分成路段
		List luduanList = luduan(cur, canvas);

		DrawBitmap dr = new DrawBitmap();
		dr.drawLiChengByDayBackground(luduanList, canvas);
		// The cursor is closed only here, after luduan has read it to the end.
		if (cur != null) {
			cur.close();
		}
		sqldb.close();
		return luduanList;
	}

	/**
	 * Groups time-ordered rows into segments, each a map with hour, startMinu, endMinu, distance
	 * and oil. A new segment starts when the hour changes or when a row comes 10 or more minutes
	 * after the previous row. Example: rows 8:00 (100), 8:05 (103) and 8:20 (110) give segment
	 * {hour 8, 0 to 5, distance 3}, then a new one starting at 8:20.
	 */
	public List luduan(Cursor cur, Canvas canvas) {
		List luduanList = new ArrayList();
		Map luduanMap = null;
		bitmap = new DrawBitmap();

		float startDistance = 0;
		float endDistance = 0;
		float startOil = 0;

		int preMinu = 0;
		int preHour = 0;

		// True only until the first row has opened the first segment.
		boolean isStart = true;

		lc = new LiCheng();
		while (cur.moveToNext()) {
			lc.setYear(cur.getInt(cur.getColumnIndex("year")));
			lc.setMonth(cur.getInt(cur.getColumnIndex("month")));
			lc.setDay(cur.getInt(cur.getColumnIndex("day")));

			lc.setMinu(cur.getInt(cur.getColumnIndex("minu")));
			lc.setHour(cur.getInt(cur.getColumnIndex("hour")));
			lc.setDistance(Common.FloatFormat(cur.getFloat(cur
					.getColumnIndex("distance"))));
			lc.setOil(Common.FloatFormat(cur.getFloat(cur
					.getColumnIndex("oil"))));
			if (isStart) {
				luduanMap = new HashMap();

				preMinu = lc.getMinu();
				preHour = lc.getHour();

				int endMinu = lc.getMinu();

				startDistance = lc.getDistance();
				endDistance = lc.getDistance();

				startOil = lc.getOil();
				luduanMap.put("hour", preHour);
				luduanMap.put("startMinu", preMinu);
				luduanMap.put("endMinu", endMinu);
				luduanMap.put("distance", 0f);
				luduanMap.put("oil", startOil);
				isStart = false;
			} else {
				// The minute gap is checked only within one hour, so 8:59 followed by 9:00 still
				// splits the segment.
				if (lc.getHour() == preHour) {
					// preMinu is updated on every continuing row, so the gap is measured from the
					// previous row, not from the segment's start.
					if (lc.getMinu() - preMinu >= 10) {
						// 间隔不少于10分钟，则重新制定一条路段
						System.out.println(getClass() + "luduanMap="
								+ luduanMap);
						// The map added here already holds its final distance and oil, because the
						// previous row's continuing branch wrote them.
						luduanList.add(luduanMap);
						luduanMap = new HashMap();

						preMinu = lc.getMinu();
						preHour = lc.getHour();

						startDistance = lc.getDistance();
						startOil = lc.getOil();

						luduanMap.put("hour", lc.getHour());
						luduanMap.put("startMinu", lc.getMinu());
						luduanMap.put("endMinu", lc.getMinu());
						luduanMap.put("distance", 0f);
						luduanMap.put("oil", startOil);
						endDistance = lc.getDistance();
					} else {
						endDistance = lc.getDistance();

						int endMinu = lc.getMinu();

						luduanMap.put("endMinu", endMinu);
						luduanMap.put("distance", endDistance - startDistance);

						// Oil is summed over the segment's rows rather than differenced. Example:
						// rows with oil 2 and 3 give 5.
						startOil += lc.getOil();
						luduanMap.put("oil", Common.FloatFormat(startOil));

						preMinu = lc.getMinu();
						preHour = lc.getHour();
					}
				} else {
					// 小时不相同

					luduanMap.put("distance", endDistance - startDistance);
					luduanMap.put("oil", Common.FloatFormat(startOil));
					System.out.println(getClass() + "luduanMap=" + luduanMap);
					luduanList.add(luduanMap);
					luduanMap = new HashMap();

					preMinu = lc.getMinu();
					preHour = lc.getHour();

					luduanMap.put("hour", preHour);
					luduanMap.put("startMinu", preMinu);

					startDistance = lc.getDistance();
					startOil = lc.getOil();
					luduanMap.put("endMinu", preMinu);
					luduanMap.put("distance", 0f);
					luduanMap.put("oil", startOil);
					endDistance = lc.getDistance();

				}
			}

		}
		// luduanMap is still null only when the cursor had no rows, and then the list stays empty.
		// Otherwise this adds the last open segment.
		if (luduanMap != null) {
			luduanList.add(luduanMap);
		}

		return luduanList;
	}

	/**
	 * Takes each day's distance as the largest minus the smallest stored distance reading for that
	 * day. Example: readings 1200, 1215 and 1230 give 30.
	 */
	public void drawByMonth(Context con, Canvas canvas, String y, String m) {
		bitmap = new DrawBitmap();
		DBConnection dbcon = new DBConnection(con, DBData.DBNAME, null, DBData.DBVERSION);
		SQLiteDatabase sqldb = dbcon.getReadableDatabase();
		String sql = "select max(distance) as maxdis,min(distance) as mindis,day from lichengbyday where  year=?"
				+ " and month=?"
				+ " group by year,month,day ";
		Cursor cur = sqldb.rawQuery(sql, new String[] { y, m });

		int i = 0;
		Paint paint = new Paint();
		paint.setColor(Color.BLUE);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(30.0f);

		while (cur.moveToNext()) {
			i++;

			// Bars alternate colour by row order: odd rows are blue and even rows are yellow.
			if (i % 2 == 0) {
				paint.setColor(Color.YELLOW);
			} else {
				paint.setColor(Color.BLUE);
			}

			float maxdis = cur.getFloat(cur.getColumnIndex("maxdis"));
			float mindis = cur.getFloat(cur.getColumnIndex("mindis"));
			int day = cur.getInt(cur.getColumnIndex("day"));
			float distance = maxdis - mindis;

			// y and m must be numeric strings, or Integer.valueOf throws NumberFormatException.
			bitmap.drawByMonthBitmap(Integer.valueOf(y).intValue(), Integer
					.valueOf(m).intValue(), day, distance, canvas, paint);
		}
		cur.close();
		sqldb.close();

	}

	/**
	 * Same as drawByMonth, but groups by month over one year, so each bar is one month's highest
	 * reading minus its lowest.
	 */
	public void drawByYear(Context con, Canvas canvas, String y) {

		bitmap = new DrawBitmap();
		DBConnection dbcon = new DBConnection(con, DBData.DBNAME, null, DBData.DBVERSION);
		SQLiteDatabase sqldb = dbcon.getReadableDatabase();
		String sql = "select max(distance) as maxdis,min(distance) as mindis,month from lichengbyday where  year=?"
				+ "  group by year,month ";
		Cursor cur = sqldb.rawQuery(sql, new String[] { y });

		int i = 0;
		Paint paint = new Paint();
		paint.setColor(Color.BLUE);

		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(30.0f);

		while (cur.moveToNext()) {
			i++;

			if (i % 2 == 0) {
				paint.setColor(Color.YELLOW);
			} else {
				paint.setColor(Color.BLUE);
			}

			float maxdis = cur.getFloat(cur.getColumnIndex("maxdis"));
			float mindis = cur.getFloat(cur.getColumnIndex("mindis"));
			int month = cur.getInt(cur.getColumnIndex("month"));
			float distance = maxdis - mindis;
			bitmap.drawByYearBitmap(Integer.valueOf(y).intValue(), month,
					distance, canvas, paint);
		}

		cur.close();
		sqldb.close();
	}

	public void drawByWeek(Context con, Canvas canvas, Map map) {
		// The values are turned into strings and then parsed, so they may be Integers or numeric
		// Strings. A missing key gives "null" and parseInt throws.
		int year = Integer.parseInt(map.get("startYear") + "");
		int month = Integer.parseInt(map.get("startMonth") + "");
		int day = Integer.parseInt(map.get("startDay") + "");

		Calendar calender = Calendar.getInstance();
		// Calendar months start at 0, hence the minus 1.
		calender.set(year, month - 1, day);

		bitmap = new DrawBitmap();
		DBConnection dbcon = new DBConnection(con, DBData.DBNAME, null, DBData.DBVERSION);
		SQLiteDatabase sqldb = dbcon.getReadableDatabase();
		int i = 0;
		Paint paint = new Paint();
		paint.setColor(Color.BLUE);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(30.0f);
		// Covers seven consecutive days, passing j (0 to 6) as the day's slot to drawByWeekBitmap.
		for (int j = 0; j < 7; j++) {
			// Without GROUP BY this aggregate query yields a single row per day, and the values
			// come from Calendar ints, not from caller strings.
			String sql = "select max(distance) as maxdis,min(distance) as mindis " +
					"from lichengbyday where  year=" + calender.get(Calendar.YEAR)
					+ " and month=" + (calender.get(Calendar.MONTH) + 1)
					+ " and day=" + calender.get(Calendar.DATE);
			Cursor cur = sqldb.rawQuery(sql, null);

			while (cur.moveToNext()) {
				i++;

				if (i % 2 == 0) {
					paint.setColor(Color.YELLOW);
				} else {
					paint.setColor(Color.BLUE);
				}

				float maxdis = cur.getFloat(cur.getColumnIndex("maxdis"));
				float mindis = cur.getFloat(cur.getColumnIndex("mindis"));
				float distance = maxdis - mindis;
				System.out.println(getClass() + "某天的行驶距离为" + distance + " " + year
						+ "-" + month + "-" + day);
				bitmap.drawByWeekBitmap(j, distance, canvas, paint);
			}
			cur.close();

			// Calendar.add rolls over month and year ends, so the week may span two months.
			calender.add(Calendar.DATE, 1);
		}

		if (sqldb != null) {
			sqldb.close();
		}
	}

	/**
	 * Returns the largest distance stored in any row, or 0 when the cursor yields no row.
	 */
	public float getMaxDistance(Context con) {
		DBConnection dbcon = new DBConnection(con, DBData.DBNAME, null, DBData.DBVERSION);
		SQLiteDatabase sqldb = dbcon.getReadableDatabase();
		Cursor cur = sqldb.rawQuery(
				"select max(distance) as maxdistance from lichengbyday", null);
		float distance = 0;
		if (cur.moveToNext()) {
			distance = cur.getFloat(cur.getColumnIndex("maxdistance"));
		}
		cur.close();
		sqldb.close();
		return distance;
	}

	/**
	 * Parses one data string and stores it as a row. Strings whose parsed distance is 0 are
	 * skipped entirely.
	 */
	public void insertData(Context con, String dataStr, long adjustmileage) {
		DataFormatService dfs = new DataFormatService();
		if (dfs.getDistanceStr(dataStr) != 0) {
			DBConnection dbcon = new DBConnection(con, DBData.DBNAME, null, DBData.DBVERSION);
			SQLiteDatabase sqldb = dbcon.getWritableDatabase();

			Calendar calendar = dfs.getDate(dfs.getTimeStr(dataStr));
			int year = calendar.get(Calendar.YEAR);
			// Calendar months start at 0, but the table stores them from 1.
			int month = calendar.get(Calendar.MONTH) + 1;
			int day = calendar.get(Calendar.DATE);
			// HOUR_OF_DAY gives 0 to 23, matching the hour ordering used by the queries.
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int minu = calendar.get(Calendar.MINUTE);

			ContentValues cv = new ContentValues();
			cv.put("year", year);
			cv.put("month", month);
			cv.put("day", day);
			cv.put("hour", hour);
			cv.put("minu", minu);
			// adjustmileage is added to every stored reading, so later max-minus-min differences
			// are unaffected by it.
			cv.put("distance", dfs.getDistanceStr(dataStr) + adjustmileage);
			// Integer.valueOf throws NumberFormatException if the oil text is not an integer.
			cv.put("oil", Integer.valueOf(dfs.getOilStr(dataStr)));
			cv.put("damage", dfs.getDamageStr(dataStr));

			System.out.println("开始插入实际数据---" + cv.getAsString("year") + "-"
					+ cv.getAsString("month") + "-" + cv.getAsString("day")
					+ " " + cv.getAsString("hour") + ":"
					+ cv.getAsString("minu") + " "
					+ cv.getAsString("distance") + " oil="
					+ cv.getAsString("oil") + " damage="
					+ cv.getAsString("damage"));

			if (sqldb != null) {
				sqldb.insert("lichengbyday", null, cv);
				sqldb.close();
			}
		}
	}

	/**
	 * Lists every row newest first, with one "data" map per row. distance and oil are read as
	 * ints, so any fractional part is dropped.
	 */
	public List queryData(Context con) {
		DBConnection dbcon = new DBConnection(con, DBData.DBNAME, null, DBData.DBVERSION);
		List list = new ArrayList();
		SQLiteDatabase sqldb = dbcon.getReadableDatabase();
		Cursor cur = sqldb
				.rawQuery(
						"select * from lichengbyday order by year desc,month desc,day desc,hour desc,minu desc",
						null);
		while (cur.moveToNext()) {
			int year = cur.getInt(cur.getColumnIndex("year"));
			int month = cur.getInt(cur.getColumnIndex("month"));
			int day = cur.getInt(cur.getColumnIndex("day"));
			int hour = cur.getInt(cur.getColumnIndex("hour"));
			int minu = cur.getInt(cur.getColumnIndex("minu"));
			int distance = cur.getInt(cur.getColumnIndex("distance"));
			int oil = cur.getInt(cur.getColumnIndex("oil"));

			Map map = new HashMap();
			map.put("data", year + "-" + month + "-" + day + " " + hour + ":"
					+ minu + " 距离:" + distance + " 油量:" + oil);
			list.add(map);
			System.out.println(year + "-" + month + "-" + day + " " + hour
					+ ":" + minu + " 距离:" + distance + " 油量:" + oil);
		}

		cur.close();
		sqldb.close();

		return list;
	}
	
	/**
	 * Returns the raw bycontent strings from bluetoothedata in the order the query yields them,
	 * with no sorting applied.
	 */
	public List queryDataUserDataExport(Context con) {
		DBConnection dbcon = new DBConnection(con, DBData.DBNAME, null, DBData.DBVERSION);
		List list = new ArrayList();
		SQLiteDatabase sqldb = dbcon.getReadableDatabase();
		Cursor cur = sqldb.rawQuery("select bycontent from bluetoothedata", null);
		while (cur.moveToNext()) {		 
			list.add(cur.getString(cur.getColumnIndex("bycontent")));
		}
		cur.close();
		sqldb.close();
		return list;
	}
	
	
	/**
	 * Same ordering as queryData, but it keeps fractional values and splits each row into "date"
	 * and "content". Example: content "1234.5-12.0". Minutes are not zero-padded, so 8:05 shows as
	 * 8:5.
	 */
	public List queryData2(Context con) {
		DBConnection dbcon = new DBConnection(con, DBData.DBNAME, null, DBData.DBVERSION);
		List list = new ArrayList();
		SQLiteDatabase sqldb = dbcon.getReadableDatabase();
		Cursor cur = sqldb
				.rawQuery(
						"select * from lichengbyday order by year desc,month desc,day desc,hour desc,minu desc",
						null);
		while (cur.moveToNext()) {

			String date = cur.getInt(cur.getColumnIndex("year")) + "-"
					+ cur.getInt(cur.getColumnIndex("month")) + "-"
					+ cur.getInt(cur.getColumnIndex("day")) + " "
					+ cur.getInt(cur.getColumnIndex("hour")) + ":"
					+ cur.getInt(cur.getColumnIndex("minu"));

			String content = cur.getDouble(cur.getColumnIndex("distance"))
					+ "-" + cur.getDouble(cur.getColumnIndex("oil")) + "";
			Map map = new HashMap();
			map.put("date", date);
			map.put("content", content);
			list.add(map);
		}

		cur.close();
		sqldb.close();

		return list;
	}

}
