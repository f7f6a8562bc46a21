/*
 * Tests the expense list with its tabs, and the oil-price setting from which the expense service
 * prices days. add() goes through the add screen the header button opens: it fills the product
 * spinner, note and price, saves, and then runs the list activity through pause to resume so it
 * shows the new row; row() renders one adapter row as date|content|price. The oil-price tests
 * check the settings screen's validation and stored preference, the periods it writes to the
 * oilprice table, and which period's price getOilPrice returns for a given day.
 */
package com.quavelix.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.quavelix.db.DBConnection;
import com.quavelix.db.DBData;
import com.quavelix.service.FeiYongTongJiService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeiYongTongJiTest {

	/** Adds an expense through the add screen that the header's add button opens. */
	private void add(ActivityController<FeiYongTongJi_Activity> list, int item, String other, String price) {
		list.get().findViewById(R.id.header_return_add_IB).performClick();
		Intent next = shadowOf(list.get()).getNextStartedActivity();
		Class<? extends android.app.Activity> screen;
		try {
			// The add screen is found from the started intent's class name, so the helper works
			// for whatever screen the button opens; a class that is not an Activity fails the
			// asSubclass cast.
			screen = Class.forName(next.getComponent().getClassName()).asSubclass(android.app.Activity.class);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		android.app.Activity a = Robolectric.buildActivity(screen, next).setup().get();
		((Spinner) a.findViewById(R.id.feiyongtongji_cheshipin_add_productname_SPINNER)).setSelection(item);
		((EditText) a.findViewById(R.id.feiyongtongji_cheshipin_add_other_ET)).setText(other);
		((EditText) a.findViewById(R.id.feiyongtongji_cheshipin_add_price_ET)).setText(price);
		a.findViewById(R.id.saveBtn).performClick();
		// Cycling through pause, stop, restart, start and resume mirrors coming back from the add
		// screen, after which the list shows the saved row.
		list.pause().stop().restart().start().resume();
	}

	private String row(ListView lv, int i) {
		// With no view to reuse, getView builds a fresh row, so each call reads row i as the
		// adapter would show it.
		View v = lv.getAdapter().getView(i, null, lv);
		return ((TextView) v.findViewById(R.id.feiyongtongji_item_date_TV)).getText() + "|"
				+ ((TextView) v.findViewById(R.id.feiyongtongji_item_content_TV)).getText() + "|"
				+ ((TextView) v.findViewById(R.id.feiyongtongji_item_price_TV)).getText();
	}

	@Test
	public void addedExpensesShowInTheListOfTheirTab() {
		ActivityController<FeiYongTongJi_Activity> c = Robolectric.buildActivity(FeiYongTongJi_Activity.class).setup();
		// Saved expenses are dated today, in the same form the list shows.
		String today = new com.quavelix.util.Common().getCurrentDate(0);
		add(c, 1, "真皮", "320.5");
		ListView shipin = (ListView) c.get().findViewById(R.id.feiyongtongji_cheshipin_LV);
		assertEquals(1, shipin.getAdapter().getCount());
		// Content is the product name, a space and the note; the price shows as typed.
		assertEquals(today + "|脚垫 真皮|320.5", row(shipin, 0));

		TabHost tabs = (TabHost) c.get().findViewById(R.id.tabhost);
		// The open tab decides which list the add screen fills: tab3 feeds feiyongtongji_xiuche_LV
		// and tab5 feeds feiyongtongji_qita_LV.
		tabs.setCurrentTabByTag("tab3");
		// an empty price is saved as 0
		add(c, 0, "", "");
		ListView xiuche = (ListView) c.get().findViewById(R.id.feiyongtongji_xiuche_LV);
		// An empty note leaves a trailing space after the product name.
		assertEquals(today + "|更换机油 |0.0", row(xiuche, 0));

		tabs.setCurrentTabByTag("tab5");
		add(c, 2, "", "30");
		ListView qita = (ListView) c.get().findViewById(R.id.feiyongtongji_qita_LV);
		assertEquals(today + "|洗车 |30.0", row(qita, 0));
		// The first list still has its one row, because each add goes only to the open tab's list.
		assertEquals(1, shipin.getAdapter().getCount());

		tabs.setCurrentTabByTag("tab4");
		// On tab4 the header's add button is hidden.
		assertEquals(View.GONE, c.get().findViewById(R.id.header_return_add_IB).getVisibility());
	}

	@Test
	public void oilPriceClosesThePreviousPeriodAndPricesTheDay() {
		// the main menu has created the database
		Robolectric.buildActivity(MainActivity.class).setup();
		OilPriceSetActivity a = Robolectric.buildActivity(OilPriceSetActivity.class).setup().get();
		EditText et = (EditText) a.findViewById(R.id.oilpriceET);
		// The field starts at 0.0 before any price is set.
		assertEquals("0.0", et.getText().toString());
		et.setText("七块");
		a.findViewById(R.id.oilpricesetBtn).performClick();
		// A non-numeric price is refused, and the preference stays at its default.
		assertEquals("对不起，油价必须为数字", ShadowToast.getTextOfLatestToast());
		SharedPreferences sp = a.getSharedPreferences("SheZhi", Context.MODE_PRIVATE);
		assertEquals(0f, sp.getFloat("current_oilprice", 0), 0);

		et.setText("7.35");
		a.findViewById(R.id.oilpricesetBtn).performClick();
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		assertEquals(7.35f, sp.getFloat("current_oilprice", 0), 0);

		// the seeded period of 2000-1-1 ends today, the new one stays open
		java.util.Calendar now = java.util.Calendar.getInstance();
		SQLiteDatabase db = new DBConnection(a, DBData.DBNAME, null, DBData.DBVERSION).getReadableDatabase();
		Cursor cur = db.rawQuery("select * from oilprice order by startYear", null);
		// Setting a price added a second period to the seeded one, so the table has two rows.
		assertEquals(2, cur.getCount());
		cur.moveToFirst();
		assertEquals(now.get(java.util.Calendar.YEAR), cur.getInt(cur.getColumnIndex("endYear")));
		cur.moveToNext();
		assertNull(cur.getString(cur.getColumnIndex("endYear")));
		cur.close();
		db.close();
		// the day of the setting is priced from the preference
		assertEquals(7.35f, new FeiYongTongJiService(a).getOilPrice(now.get(java.util.Calendar.YEAR),
				now.get(java.util.Calendar.MONTH) + 1, now.get(java.util.Calendar.DAY_OF_MONTH)), 0);
	}

	@Test
	public void oilPriceOfAPastDayIsThatOfItsPeriod() {
		Context app = org.robolectric.RuntimeEnvironment.getApplication();
		// prices set on 2015-3-20 and 2015-4-10: the first period spans a month boundary, the last is open
		SQLiteDatabase db = new DBConnection(app, DBData.DBNAME, null, DBData.DBVERSION).getWritableDatabase();
		// Every row, the seeded period included, now ends on 2015-3-20.
		db.execSQL("update oilprice set endYear=?, endMonth=?, endDay=?", new Object[] { 2015, 3, 20 });
		// Values go in column order: start year, month and day, end year, month and day, then the
		// price.
		db.execSQL("insert into oilprice values(?,?,?,?,?,?,?)", new Object[] { 2015, 3, 20, 2015, 4, 10, 6.5 });
		db.execSQL("insert into oilprice(startYear,startMonth,startDay,oilprice) values(?,?,?,?)", new Object[] { 2015, 4, 10, 7 });
		db.close();
		FeiYongTongJiService s = new FeiYongTongJiService(app);
		// 2015-4-1 lies between 3-20 and 4-10, so the first period's 6.5 applies; 2015-5-1 is
		// after 4-10 and falls in the open period at 7.
		assertEquals(6.5f, s.getOilPrice(2015, 4, 1), 0);
		assertEquals(7f, s.getOilPrice(2015, 5, 1), 0);
	}
}
