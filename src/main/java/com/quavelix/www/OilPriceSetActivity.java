/*
 * Lets the user enter a new oil price, prefilled with the stored one. On confirm it writes the
 * price and today's date to the "SheZhi" preferences. It then stamps today as the end date on the
 * oilprice row that started on the previously stored date, and inserts a new row starting today.
 * The previous date must be read before the preferences are overwritten, because the update uses
 * it to find the row to close.
 */
package com.quavelix.www;

import android.app.Activity;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quavelix.db.DBConnection;
import com.quavelix.db.DBData;

import java.util.Calendar;

public class OilPriceSetActivity extends Activity {

	private Button setBtn, cancelBtn;
	private EditText oilpriceET;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.oilpriceset);

		setBtn = (Button) findViewById(R.id.oilpricesetBtn);
		cancelBtn = (Button) findViewById(R.id.oilpricecancelBtn);
		oilpriceET = (EditText) findViewById(R.id.oilpriceET);

		SharedPreferences settins = getSharedPreferences("SheZhi",
				MODE_PRIVATE);
		// With no price stored yet the default 0 is shown as "0.0".
		oilpriceET.setText(settins.getFloat("current_oilprice", 0) + "");

		setBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				float oilprice;
				try {
					// Text such as "7.5" parses to 7.5f; empty or non-numeric text throws and is
					// caught below, so nothing is saved.
					oilprice = Float.parseFloat(oilpriceET.getText() + "");
				} catch (Exception e) {
					Toast.makeText(OilPriceSetActivity.this, "对不起，油价必须为数字",
							Toast.LENGTH_LONG).show();
					return;
				}

				Calendar sysCalendar = Calendar.getInstance();
				int currentY = sysCalendar.get(Calendar.YEAR);
				// Calendar.MONTH is zero-based, so March gives 2 and is stored as 3.
				int currentM = sysCalendar.get(Calendar.MONTH) + 1;
				int currentD = sysCalendar.get(Calendar.DAY_OF_MONTH);

				// save year,month and day of setting time
				SharedPreferences write = getSharedPreferences("SheZhi",
						MODE_PRIVATE);
				SharedPreferences.Editor editor = write.edit();
				// These are read before the editor overwrites them. The 2000-1-1 defaults apply
				// when no price was ever set, and the update then changes only a row with that
				// start date, if one exists.
				int lasty = write.getInt("last_oilprice_year", 2000);
				int lastm = write.getInt("last_oilprice_month", 1);
				int lastd = write.getInt("last_oilprice_day", 1);

				editor.putInt("last_oilprice_year", currentY);
				editor.putInt("last_oilprice_month", currentM);
				editor.putInt("last_oilprice_day", currentD);
				editor.commit();

				// save current oil price
				editor.putFloat("current_oilprice", oilprice);
				editor.commit();

				// change endtime of last record
				DBConnection dbcon = new DBConnection(
						OilPriceSetActivity.this, DBData.DBNAME, null, DBData.DBVERSION);
				SQLiteDatabase sqldb = dbcon.getWritableDatabase();
				// Every row whose start date equals the previous setting date gets today as its
				// end. If the price is set twice on one day, the earlier row of that day is closed
				// with today's date.
				sqldb.execSQL("update oilprice set endYear=" + currentY
						+ " , endMonth=" + currentM + " , endDay=" + currentD
						+ "  where startYear=" + lasty + " and startMonth="
						+ lastm + " and startDay=" + lastd);

				// insert information about new oil price to database
				ContentValues cv = new ContentValues();
				cv.put("startYear", currentY);
				cv.put("startMonth", currentM);
				cv.put("startDay", currentD);
				cv.put("oilprice", oilprice);
				// The new row gets no end date here; it stays open until the next setting closes
				// it through the update above.
				sqldb.insert("oilprice", null, cv);
				sqldb.close();
				finish();
				Toast.makeText(OilPriceSetActivity.this, "设置成功",
						Toast.LENGTH_LONG).show();
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel leaves the preferences and the database unchanged.
				finish();
			}
		});

	}
}
