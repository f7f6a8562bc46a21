/*
 * Drives the date and week picker activities the way a caller does: an intent gives the start date
 * or mode, the wheel lists are moved with setSelection, and the outcome is read from the labels
 * and from the result code and intent. open points the intent at the activity and drains the
 * looper after setup; scroll moves a list relative to its first visible row; rest delivers the
 * idle scroll state that ends a real scroll; result clicks a button and renders the result as
 * code:year-month-day.
 */
package com.quavelix.www;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldedor.mydatepicker.MyDatePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DatePickerTest {

	private Activity open(Class<? extends Activity> c, Intent in) {
		// setClass changes and returns the passed intent, so a reused intent keeps pointing at the
		// last class opened.
		Activity a = Robolectric.buildActivity(c, in.setClass(RuntimeEnvironment.getApplication(), c)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/** Moves a list by n rows, as a finished scroll leaves it. */
	private void scroll(Activity a, int list, int n) {
		ListView lv = (ListView) a.findViewById(list);
		// n is relative to the first visible row and may be negative; the idle lets the picker
		// update its labels.
		lv.setSelection(lv.getFirstVisiblePosition() + n);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets a list come to rest, as the end of a scroll reports it. */
	private void rest(Activity a, int list) {
		ListView lv = (ListView) a.findViewById(list);
		// ListView offers no getter for its scroll listener, so the framework's private field is
		// read by reflection; it holds whatever listener the picker set.
		AbsListView.OnScrollListener l = ReflectionHelpers.getField(lv, "mOnScrollListener");
		l.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private String result(Activity a, int button) {
		a.findViewById(button).performClick();
		Intent r = shadowOf(a).getResultIntent();
		// For example, setting after scrolling to 1 February 2018 gives "0:2018-2-1"; a missing
		// extra reads as 0.
		return shadowOf(a).getResultCode() + ":" + r.getIntExtra("YEARNAME", 0) + "-" + r.getIntExtra("MONTHNAME", 0)
				+ "-" + r.getIntExtra("DAYNAME", 0);
	}

	@Test
	public void setReturnsTheDateThePickerShows() {
		Activity a = open(MyDatePickerActivity.class, new Intent().putExtra("INITDATE", "2015-6-20"));
		assertEquals("2015年6月20日星期六", text(a, R.id.veldedor_mydatepicker_datapickerTV));
		assertEquals("2015年|06月|20日", text(a, R.id.veldedor_mydatepicker_yearTV) + "|"
				+ text(a, R.id.veldedor_mydatepicker_monthTV) + "|" + text(a, R.id.veldedor_mydatepicker_dayTV));
		// Worked: year 2015 + 3 = 2018; month 6 + 8 wraps to 2 without changing the year; day 20 −
		// 19 = 1.
		scroll(a, R.id.veldedor_mydatepicker_yearlistview, 3);
		scroll(a, R.id.veldedor_mydatepicker_monthlistview, 8);
		scroll(a, R.id.veldedor_mydatepicker_daylistview, -19);
		assertEquals("2018年|02月|01日", text(a, R.id.veldedor_mydatepicker_yearTV) + "|"
				+ text(a, R.id.veldedor_mydatepicker_monthTV) + "|" + text(a, R.id.veldedor_mydatepicker_dayTV));
		assertEquals("0:2018-2-1", result(a, R.id.veldedor_mydatepicker_setBtn));
	}

	@Test
	public void dayListComingToRestPastThe31stGivesThe1st() {
		Activity a = open(MyDatePickerActivity.class, new Intent().putExtra("INITDATE", "2015-6-20"));
		// 20 + 11 lands on 31 even though June has 30 days; only when the list comes to rest does
		// the picker change it to the 1st.
		scroll(a, R.id.veldedor_mydatepicker_daylistview, 11);
		assertEquals("31日", text(a, R.id.veldedor_mydatepicker_dayTV));
		rest(a, R.id.veldedor_mydatepicker_daylistview);
		assertEquals("2015年6月1日星期一|01日", text(a, R.id.veldedor_mydatepicker_datapickerTV) + "|"
				+ text(a, R.id.veldedor_mydatepicker_dayTV));
		assertEquals("0:2015-6-1", result(a, R.id.veldedor_mydatepicker_setBtn));
	}

	@Test
	public void modeOfYearAloneKeepsTheStartMonthAndDayAndCancelGives99() {
		Activity a = open(MyDatePickerActivity.class, new Intent().putExtra("INITDATE", "2012-11-30").putExtra("MYDATEPICKER", MyDatePicker.YEAR));
		// Year mode hides the month list; moving the year back 2 gives 2010, while month 11 and
		// day 30 come back unchanged with result code 2.
		assertEquals(android.view.View.GONE, a.findViewById(R.id.veldedor_mydatepicker_monthlistview).getVisibility());
		scroll(a, R.id.veldedor_mydatepicker_yearlistview, -2);
		assertEquals("2:2010-11-30", result(a, R.id.veldedor_mydatepicker_setBtn));

		a = open(MyDatePickerActivity.class, new Intent().putExtra("INITDATE", "2012-11-30"));
		// Cancel returns result code 99.
		a.findViewById(R.id.veldedor_mydatepicker_cancelBtn).performClick();
		assertEquals(99, shadowOf(a).getResultCode());
	}

	@Test
	public void weekPickerReturnsTheYearAndWeekShown() {
		Intent in = new Intent().putExtra("WEEK_CURRENTYEAR", 2014).putExtra("WEEK_CURRENTWEEK", 10);
		// The picker opens on the year and week from the intent, and setting without a change
		// returns them with code 102.
		Activity a = open(MyWeekDatePickerActivity.class, in);
		assertEquals("2014年|第10周", text(a, R.id.veldedor_myweekdatepicker_yearTV) + "|"
				+ text(a, R.id.veldedor_myweekdatepicker_week_TV));
		a.findViewById(R.id.veldedor_myweekdatepicker_setBtn).performClick();
		Intent r = shadowOf(a).getResultIntent();
		assertEquals("102:2014-10", shadowOf(a).getResultCode() + ":" + r.getIntExtra("newYear", 0) + "-" + r.getIntExtra("newWeek", 0));

		a = open(MyWeekDatePickerActivity.class, in);
		// Worked: year 2014 + 1 = 2015 and week 10 + 42 = 52.
		scroll(a, R.id.veldedor_myweekdatepicker_year_LV, 1);
		scroll(a, R.id.veldedor_myweekdatepicker_week_LV, 42);
		assertEquals("2015年|第52周", text(a, R.id.veldedor_myweekdatepicker_yearTV) + "|"
				+ text(a, R.id.veldedor_myweekdatepicker_week_TV));
		a.findViewById(R.id.veldedor_myweekdatepicker_setBtn).performClick();
		r = shadowOf(a).getResultIntent();
		assertEquals("2015-52", r.getIntExtra("newYear", 0) + "-" + r.getIntExtra("newWeek", 0));
	}
}
