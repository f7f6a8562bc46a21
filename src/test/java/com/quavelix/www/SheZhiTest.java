/*
 * Exercises SheZhi_Activity's settings. One test sets the insurance date through
 * MyDatePickerActivity and a returned result. The other runs the import, export and mileage
 * correction of data read from pcm.txt. count opens the app's database through DBConnection with
 * DBData's name and version and returns one table's row count, closing cursor and database each
 * time. The data test runs its steps in order (empty import, file written, import, export,
 * correction), because each step reads what the one before it stored.
 */
package com.quavelix.www;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.quavelix.db.DBConnection;
import com.quavelix.db.DBData;
import com.quavelix.service.DataService;
import com.quavelix.util.FileHelper;

import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SheZhiTest {

	private int count(SheZhi_Activity a, String table) {
		SQLiteDatabase db = new DBConnection(a, DBData.DBNAME, null, DBData.DBVERSION).getReadableDatabase();
		Cursor c = db.rawQuery("select count(*) from " + table, null);
		// count(*) always yields one row, so moveToFirst succeeds even on an empty table.
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		db.close();
		return n;
	}

	@Test
	public void insuranceDateComesFromThePicker() {
		SheZhi_Activity a = Robolectric.buildActivity(SheZhi_Activity.class).setup().get();
		// Seeds a stored insurance date for the picker to open on; selecting two rows below the
		// first visible day must store the day two later, with the month written without zero
		// padding.
		a.getSharedPreferences("SheZhi", Context.MODE_PRIVATE).edit().putString("baoxianDate", "2015-6-20").commit();
		a.findViewById(R.id.shezhi_baoxianriqiBtn).performClick();
		// The button starts the picker for a result; receiveResult later hands the picker's result
		// code and intent back to the settings screen as the system would.
		Intent req = shadowOf(a).getNextStartedActivityForResult().intent;
		MyDatePickerActivity p = Robolectric.buildActivity(MyDatePickerActivity.class, req).setup().get();
		// Idles the looper so the day list is laid out before its first visible position is read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView days = (ListView) p.findViewById(R.id.veldedor_mydatepicker_daylistview);
		days.setSelection(days.getFirstVisiblePosition() + 2);
		shadowOf(Looper.getMainLooper()).idle();
		p.findViewById(R.id.veldedor_mydatepicker_setBtn).performClick();
		shadowOf(a).receiveResult(req, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		assertEquals("2015-6-22", a.getSharedPreferences("SheZhi", Context.MODE_PRIVATE).getString("baoxianDate", null));
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void importedFramesAreExportedAndTheMileageCorrectedAboveThem() throws Exception {
		SheZhi_Activity a = Robolectric.buildActivity(SheZhi_Activity.class).setup().get();
		// no file yet: nothing is imported
		a.findViewById(R.id.shezhi_dataImpBtn).performClick();
		// Import with no file still reports completion and stores no rows.
		assertEquals("导入完毕！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, count(a, "lichengbyday"));

		// two type-01 frames of one day, back to back as the device sends them: 1200 and 1250 km
		FileWriter w = new FileWriter(new FileHelper(a).createSDFile("pcm.txt"));
		w.write("FFFFFFFF011BFB1600000004B000640BB8003C00FEFEFEFE"
				+ "FFFFFFFF011BFB2410000004E2005A0BB8003C00FEFEFEFE");
		w.close();
		a.findViewById(R.id.shezhi_dataImpBtn).performClick();
		// Each frame adds one row to lichengbyday and one to bluetoothedata.
		assertEquals(2, count(a, "lichengbyday"));
		assertEquals(2, count(a, "bluetoothedata"));

		a.findViewById(R.id.shezhi_dataExportBtn).performClick();
		// After export, pcm.txt reads as two lines separated by \r\n; the field after the '-' on
		// the second line is that day's mileage, 1250.
		String[] lines = new FileHelper(a).readSDFile("pcm.txt").split("\r\n");
		assertEquals(2, lines.length);
		assertEquals("1250", lines[1].split("-")[1]);

		a.findViewById(R.id.shezhi_dataMileageCorrect).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		SheZhi_LichengCorrect_Activity c = Robolectric.buildActivity(SheZhi_LichengCorrect_Activity.class, next).setup().get();
		EditText et = (EditText) c.findViewById(R.id.shezhi_lichengcorrect_lichengET);
		// The correction screen opens on the latest mileage as a float, so 1250 shows as 1250.0.
		assertEquals("1250.0", et.getText().toString());
		// Spaces around the entry are accepted; the stored adjustment is the entered value minus
		// the recorded mileage, 15000 - 1250 = 13750.
		et.setText(" 15000 ");
		c.findViewById(R.id.shezhi_lichengcorrect_setBtn).performClick();
		assertEquals(13750f, DataService.getAdjustmentMileage(a), 0);
		// A new correction screen shows the recorded mileage plus the adjustment, 1250 + 13750 =
		// 15000.0.
		c = Robolectric.buildActivity(SheZhi_LichengCorrect_Activity.class, next).setup().get();
		assertEquals("15000.0", ((EditText) c.findViewById(R.id.shezhi_lichengcorrect_lichengET)).getText().toString());
	}
}
