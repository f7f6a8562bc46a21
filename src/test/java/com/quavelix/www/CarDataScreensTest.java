/*
 * Checks the mileage, fuel, fault-code and maintenance screens against readings fed in through
 * InsertDataFromBlue before each test. Each screen is built with Robolectric and judged by the
 * text it shows, the list it fills or the alert a row opens; the mileage chart is driven with real
 * touch events on today's bar. The readings are timed today, so the results depend on the run date
 * only through where today's bar sits in the month chart.
 */
package com.quavelix.www;

import static com.quavelix.www.bluetooth.service.ObdIntakeTest.frame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import antares.util.chart.HorizontialListView;

import com.quavelix.www.bluetooth.service.InsertDataFromBlue;

@RunWith(RobolectricTestRunner.class)
public class CarDataScreensTest {

	@Before
	public void readings() {
		// two trips today, 08:00-08:02 and 08:30-08:31, the last reading with two fault codes
		new InsertDataFromBlue(RuntimeEnvironment.getApplication()).validateData(frame(8, 0, 1000, 80)
				+ frame(8, 1, 1001, 80) + frame(8, 2, 1002, 80) + frame(8, 30, 1010, 80)
				+ frame(8, 31, 1012, 100, 0x0133, 0x0420));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Depth-first search from v that returns the first HorizontialListView found, or null if the
	 * tree holds none.
	 */
	static HorizontialListView bars(View v) {
		if (v instanceof HorizontialListView) {
			return (HorizontialListView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				HorizontialListView b = bars(((ViewGroup) v).getChildAt(i));
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	/** Taps today's bar of the month chart with touch events. */
	static void tapToday(Activity a) {
		shadowOf(Looper.getMainLooper()).idle();
		HorizontialListView list = bars(a.getWindow().getDecorView());
		// Child index day − 1 picks today's bar, taking the first child as day 1 of the month; the
		// assertion checks that the bar lies inside the list's width, where a tap can reach it.
		View bar = list.getChildAt(Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1);
		assertTrue("today's bar is in view", bar.getLeft() >= 0 && bar.getRight() <= list.getWidth());
		// The tap lands at the bar's horizontal centre at a fixed height of 100; down and up 50 ms
		// apart make a tap, not a long press.
		float x = (bar.getLeft() + bar.getRight()) / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 100, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 100, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void mileageMonthDrillsToTheDaysTrips() {
		Activity a = Robolectric.setupActivity(LiChengTongJiActivity.class);
		// Month mileage is the last reading minus the first, 1012 − 1000 = 12 km; on failure, the
		// message shows the actual text.
		assertTrue(text(a, R.id.tvLichengInfo), text(a, R.id.tvLichengInfo).contains("里程共计：12.0公里"));
		tapToday(a);
		// 2 km and 2 km driven with 240 ml and 180 ml: 10.5 l per 100 km
		assertEquals("本日平均油耗 :10.5升/百公里   里程共计：4.0公里      油费共计：0.0元", text(a, R.id.tvLichengInfo));
	}

	@Test
	public void fuelMonthCostsAtTheSetPrice() {
		// Worked: the trips use 0.42 l over 12 km, so 0.42 / 12 × 100 = 3.5 l per 100 km, and at 8
		// per litre 0.42 × 8 = 3.36, shown as 3.4.
		RuntimeEnvironment.getApplication().getSharedPreferences("SheZhi", Context.MODE_PRIVATE).edit().putFloat("current_oilprice", 8f).commit();
		Activity a = Robolectric.setupActivity(YouLiangTongJiActivity.class);
		assertTrue(text(a, R.id.tvTongjiInfo), text(a, R.id.tvTongjiInfo).contains(":3.5升/百公里  油耗:0.42升  油费共计：3.4元"));
	}

	@Test
	public void faultCodeShowsItsDescription() {
		Robolectric.setupActivity(MainActivity.class);
		Activity a = Robolectric.setupActivity(GuZhangMa_Activity.class);
		ListView list = (ListView) a.findViewById(R.id.guzhangmaLV);
		shadowOf(list).populateItems();
		assertEquals(2, list.getCount());
		// Row 1 is the second of the two codes; its description comes in an alert dialog.
		shadowOf(list).performItemClick(1);
		assertEquals("氧传感器电路响应过慢（第1排传感器1）", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void historyButtonListsThePastFaultCodes() {
		Robolectric.setupActivity(MainActivity.class);
		Activity a = Robolectric.setupActivity(GuZhangMa_Activity.class);
		a.findViewById(R.id.buttonHisBreak).performClick();
		// The history screen is built from the intent the button recorded, since Robolectric does
		// not start it.
		Activity his = Robolectric.buildActivity(GuZhangMaHis_Activity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		ListView list = (ListView) his.findViewById(R.id.guzhangmaLV);
		shadowOf(list).populateItems();
		assertEquals(2, list.getCount());
		shadowOf(list).performItemClick(1);
		assertEquals("氧传感器电路响应过慢（第1排传感器1）", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void maintenanceCountsFromTheSetServiceMileage() {
		Activity set = Robolectric.setupActivity(SheZhi_BaoYangLicheng_Activity.class);
		((TextView) set.findViewById(R.id.shezhi_baoyanglicheng_shangciET)).setText("900");
		set.findViewById(R.id.shezhi_baoyanglicheng_setBtn).performClick();
		// Setting the last service mileage closes the settings screen.
		assertTrue(set.isFinishing());
		Activity a = Robolectric.setupActivity(BaoYangActivity.class);
		// The expected numbers fit the readings: 4888 = 900 + 5000 − 1012 and 48988 = 50000 −
		// 1012, with 1012 the last reading's mileage.
		assertEquals("距下次保养里程数\n4888.0 公里", text(a, R.id.baoyangshengyulichengTV));
		assertEquals("48988公里", text(a, R.id.BeltChangeTV));
	}
}
