/*
 * Runs the cell and network location services under Robolectric against a stub server. The tests
 * check what each service writes into Common's current position and what it broadcasts. setUp
 * starts the stub and clears the position before each test. locateByCell fakes the operator and
 * cell, starts CellService and collects the broadcasts it sent.
 */
package com.caldevel.SunShine.LBSservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.caldevel.SunShine.common.Common;
import com.quavelix.www.Waits;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class LocatingTest {

	@Before
	public void setUp() throws Exception {
		stubserver.StubServer.start();
		Common.currentLatitude = null;
		Common.currentLongitude = null;
	}

	/** Starts CellService in cell MCCMNC/LAC/CID and waits for its lookup (known: until it broadcasts); the broadcasts it sent. */
	private List<Intent> locateByCell(String operator, int lac, int cid, boolean known) throws Exception {
		android.app.Application app = RuntimeEnvironment.getApplication();
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// Operator is the MCC+MNC string, for example "46001".
		shadowOf(tm).setNetworkOperator(operator);
		GsmCellLocation cell = new GsmCellLocation();
		cell.setLacAndCid(lac, cid);
		shadowOf(tm).setCellLocation(cell);
		ServiceController<CellService> sc = Robolectric.buildService(CellService.class).create().startCommand(0, 1);
		if (known) {
			// A known cell is awaited until a broadcast appears; an unknown one sends nothing, so
			// a fixed 2000 ms wait is used instead.
			Waits.until(() -> !shadowOf(app).getBroadcastIntents().isEmpty());
		} else {
			Waits.settle(2000);
		}
		sc.destroy();
		// The shadow's list holds every broadcast since it was last cleared, not only those from
		// this call.
		return shadowOf(app).getBroadcastIntents();
	}

	@Test
	public void cellGivesPositionAndAddress() throws Exception {
		List<Intent> sent = locateByCell("46001", 4301, 12345, true);
		assertEquals("36.6612", Common.currentLatitude);
		assertEquals("117.0215", Common.currentLongitude);
		// The address fields travel inside a Bundle extra named "bundle".
		Bundle b = sent.get(0).getBundleExtra("bundle");
		assertEquals("CellBroadCast", sent.get(0).getAction());
		assertEquals("济南市", b.getString("City"));
		assertEquals("泺源大街", b.getString("Street"));
	}

	@Test
	public void emptyAddressFieldsBecomeEmptyTextAndAnUnknownCellLeavesNoPosition() throws Exception {
		Bundle b = locateByCell("46000", 4301, 30001, true).get(0).getBundleExtra("bundle");
		assertEquals("历下区", b.getString("County"));
		// Address fields the lookup leaves empty come back as "" rather than null.
		assertEquals("", b.getString("Street"));
		assertEquals("", b.getString("Postalcode"));

		Common.currentLatitude = null;
		// The first lookup's broadcast is still recorded, so it is cleared before checking that
		// the unknown cell sends none.
		shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
		assertEquals(0, locateByCell("46001", 1, 2, false).size());
		// The latitude was reset just above, so null proves the unknown cell wrote no position.
		assertNull(Common.currentLatitude);
	}

	@Test
	public void networkFixBecomesThePosition() {
		ServiceController<NetworkService> sc = Robolectric.buildService(NetworkService.class).create().startCommand(0, 1);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(36.675);
		fix.setLongitude(117.023);
		shadowOf(lm).simulateLocation(fix);
		// Running the main looper delivers the simulated fix to the service's listener before the
		// service is destroyed.
		shadowOf(Looper.getMainLooper()).idle();
		sc.destroy();
		// The fix is stored as the string form of the double, "36.675".
		assertEquals("36.675", Common.currentLatitude);
		assertEquals("117.023", Common.currentLongitude);
	}
}
