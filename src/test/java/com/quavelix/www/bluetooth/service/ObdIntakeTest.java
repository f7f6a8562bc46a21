/*
 * Feeds readings to the OBD Bluetooth intake and checks what lands in the app's SQLite tables and
 * the "SheZhi" preferences. frame and seconds build the hex text of a type 01 frame, and one reads
 * a single value back from the database. The first case follows the full path: ManagerService
 * starts BluetoothService, a simulated device connects to its accept thread's server socket, and
 * the bytes pass through the reading thread into the database. The other cases cover accept
 * failure and restart, the boot receiver, and InsertDataFromBlue.validateData called directly with
 * other frame types and broken frames.
 */
package com.quavelix.www.bluetooth.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.PipedOutputStream;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.quavelix.db.DBConnection;
import com.quavelix.db.DBData;
import com.quavelix.www.Waits;

@RunWith(RobolectricTestRunner.class)
public class ObdIntakeTest {

	/** A type 01 frame read today at h:m: odometer km, oil, rpm 1500, speed 60, fault codes. */
	public static String frame(int h, int m, long km, int oil, int... codes) {
		// Layout: FFFFFFFF header, type 01, 8 hex digits of seconds, 8 of km, 4 of oil, rpm 1500
		// and speed 60, then the code count as two decimal digits, 8 hex per code and the FEFEFEFE
		// trailer. For example, km 1000 gives 000003E8, oil 80 gives 0050, 1500 gives 05DC and 60
		// gives 003C.
		StringBuilder s = new StringBuilder(String.format("FFFFFFFF01%08X%08X%04X%04X%04X%02d", seconds(h, m), km, oil, 1500, 60, codes.length));
		for (int c : codes) {
			s.append(String.format("%08X", c));
		}
		return s.append("FEFEFEFE").toString();
	}

	/** Seconds from the device's epoch (2012-02-01 local midnight) to today h:m. */
	public static long seconds(int h, int m) {
		Calendar base = Calendar.getInstance();
		// Calendar months are 0-based, so 1 here is February.
		base.set(2012, 1, 1, 0, 0, 0);
		Calendar at = Calendar.getInstance();
		at.set(Calendar.HOUR_OF_DAY, h);
		at.set(Calendar.MINUTE, m);
		at.set(Calendar.SECOND, 0);
		return (at.getTimeInMillis() - base.getTimeInMillis()) / 1000;
	}

	/**
	 * Opens the app database on each call. It returns column 0 of the first row, or null when the
	 * query yields no row, and closes the cursor and the database before returning.
	 */
	public static String one(String sql, String... args) {
		SQLiteDatabase db = new DBConnection(RuntimeEnvironment.getApplication(), DBData.DBNAME, null, DBData.DBVERSION).getReadableDatabase();
		Cursor c = db.rawQuery(sql, args);
		String v = c.moveToNext() ? c.getString(0) : null;
		c.close();
		db.close();
		return v;
	}

	@Test
	public void bytesFromTheDeviceLandInTheDatabase() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Starting ManagerService is expected to start BluetoothService, whose recorded intent is
		// then used to build that service.
		Robolectric.buildService(ManagerService.class).create().startCommand(0, 1);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(BluetoothService.class.getName(), started.getComponent().getClassName());
		BluetoothService service = Robolectric.buildService(BluetoothService.class, started).create().get();

		BluetoothServerSocket server = ReflectionHelpers.getField(ReflectionHelpers.getField(service, "mAcceptThread"), "mmServerSocket");
		// Robolectric's shadow stands in for a remote device connecting. The returned socket's
		// input is what the feeder below writes to.
		BluetoothSocket socket = shadowOf(server).deviceConnected(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"));
		String hex = frame(8, 0, 1000, 80) + frame(8, 1, 1001, 90, 0x0133, 0x0420);
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			// Each pair of hex digits becomes one byte; for example "FE" becomes (byte) 0xFE,
			// which is -2.
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		PipedOutputStream feeder = shadowOf(socket).getInputStreamFeeder();
		feeder.write(bytes);
		feeder.flush();
		// the reading thread broadcasts when it has stored a burst
		Waits.until(() -> !shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
		// The first stored fault is 0133, and the second frame's two codes make two damage rows.
		assertEquals("0133", one("select dtc from damage order by ids"));
		assertEquals("2", one("select count(*) from damage"));
		Calendar now = Calendar.getInstance();
		// months are stored 1-based, as every reader asks for them
		assertEquals("2", one("select count(*) from lichengbyday where year=? and month=? and day=?", "" + now.get(Calendar.YEAR),
				"" + (now.get(Calendar.MONTH) + 1), "" + now.get(Calendar.DAY_OF_MONTH)));
		// Two mileage rows for today come from the two frames, and the larger odometer value,
		// 1001, is the second frame's.
		assertEquals("1001", one("select max(distance) from lichengbyday"));
		// No type 02 frame was sent, so no S4NO key is written.
		assertFalse(app.getSharedPreferences("SheZhi", Context.MODE_PRIVATE).contains("S4NO"));
	}

	@Test
	public void aFailedAcceptEndsListeningAndListeningStartsAgain() throws Exception {
		BluetoothService service = Robolectric.buildService(BluetoothService.class).create().get();
		Thread accept = ReflectionHelpers.getField(service, "mAcceptThread");
		// the adapter going off closes the listening socket under the waiting accept
		((BluetoothServerSocket) ReflectionHelpers.getField(accept, "mmServerSocket")).close();
		accept.interrupt();
		// The bound on join keeps a thread that never ends from hanging the case.
		accept.join(5000);
		assertFalse((Boolean) ReflectionHelpers.getField(accept, "isRun"));
		// After the failed thread has stopped, runAccept must install a new accept thread that is
		// running.
		service.runAccept();
		assertTrue(((Thread) ReflectionHelpers.getField(service, "mAcceptThread")).isAlive());
	}

	@Test
	public void bootStartsTheManagerService() {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Delivers the broadcast to its receiver, which runs on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ManagerService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void otherFrameTypesAreStoredAndBrokenOnesIgnored() {
		Context app = RuntimeEnvironment.getApplication();
		InsertDataFromBlue in = new InsertDataFromBlue(app);
		long t = seconds(9, 0);
		// Type 02 carries 8 characters stored as S4NO. Type 03 carries a time and a 4-hex crash
		// speed (0x2D is 45). Type 04 carries a time and two 4-hex speeds, 70 then 20. Type 05
		// carries a time and an 8-hex total fuel.
		in.validateData("FFFFFFFF0212345678FEFEFEFE"
				+ String.format("FFFFFFFF03%08X%04X00FEFEFEFE", t, 45)
				+ String.format("FFFFFFFF04%08X%04X%04X000000FEFEFEFE", t, 70, 20)
				+ String.format("FFFFFFFF05%08X%08XFEFEFEFE", t, 52000));
		assertEquals("12345678", app.getSharedPreferences("SheZhi", Context.MODE_PRIVATE).getString("S4NO", null));
		assertEquals("45", one("select crashSpeed from crashinfo"));
		assertEquals("70-20", one("select formerSpeed||'-'||curSpeed from brakeinfo"));
		assertEquals("52000", one("select totalfuel from totalfuel"));

		// a wrong trailer stores nothing; a later frame without codes clears the current faults only
		in.validateData(frame(9, 1, 1000, 80, 0x0133).replace("FEFEFEFE", "FEFEFEFD"));
		assertEquals("0", one("select count(*) from lichengbyday"));
		// After this pair, damage is empty while breakdown still holds 0133. Both frames are
		// valid, so there are two mileage rows.
		in.validateData(frame(9, 2, 1000, 80, 0x0133) + frame(9, 3, 1001, 80));
		assertEquals("0", one("select count(*) from damage"));
		assertEquals("0133", one("select dtc from breakdown"));
		assertEquals("2", one("select count(*) from lichengbyday"));
	}
}
