/*
 * Checks that RemindService broadcasts the distance to the reminder place and opens the alert
 * activity once the user is within 100 m. It also checks the alert opens only once. A receiver
 * collects each reported distance, and the test moves the fake position closer between checks.
 */
package com.caldevel.SunShine.LBSservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.caldevel.SunShine.common.Common;
import com.quavelix.www.GoogleMap_AleartDialogActivity;
import com.quavelix.www.Waits;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class RemindServiceTest {

	@Test
	public void reportsTheDistanceAndOpensTheAlertOnceWithin100Metres() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		final List<Integer> reported = new ArrayList<Integer>();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Each RemindBroadCast carries the distance as the int "dis" inside the "bundle"
				// extra.
				reported.add(intent.getBundleExtra("bundle").getInt("dis"));
			}
		}, new IntentFilter("RemindBroadCast"));
		Common.RemindLat = "39.9090";
		Common.RemindLng = "116.3980";
		// about 300 m south of the place once the service adds its offsets
		Common.currentLatitude = String.valueOf(39.9090 - 0.00038 - 0.0027);
		// The longitude is set to cancel the service's offset; on latitude 0.0027 degrees is left,
		// about 0.0027 × 111 km ≈ 300 m.
		Common.currentLongitude = String.valueOf(116.3980 - 0.00615);
		ServiceController<RemindService> service = Robolectric.buildService(RemindService.class).create().startCommand(0, 1);
		Waits.until(() -> !reported.isEmpty());
		assertTrue(reported.get(0) > 290 && reported.get(0) < 310);
		// No activity may start while the place is still about 300 m away.
		assertNull(shadowOf(app).getNextStartedActivity());

		// walks to about 50 m from it
		Common.currentLatitude = String.valueOf(39.9090 - 0.00038 - 0.00045);
		Waits.until(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent alert = shadowOf(app).getNextStartedActivity();
		assertTrue(reported.get(reported.size() - 1) < 100);
		assertEquals(GoogleMap_AleartDialogActivity.class.getName(), alert.getComponent().getClassName());
		Waits.settle(1500);
		// After the alert the reminder target is cleared, and in the following 1.5 s no second
		// alert starts.
		assertNull(Common.RemindLat);
		assertNull(shadowOf(app).getNextStartedActivity());
		service.destroy();
	}
}
