/*
 * Opens GoogleInfoActivity for type restaurant at a fixed position and checks that its list mixes
 * two kinds of rows, filtered by distance. One kind opens the detail screen with a second_path
 * details URL. The other kind passes a bundle with path and mobile. The list fills in the
 * background, so the test polls its count before laying out the rows and reading their names and
 * distances.
 */
package com.quavelix.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.caldevel.SunShine.common.Common;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NearbyListTest {

	@Test
	public void categoryListsPlacesOfBothSourcesWithinTheRadiusAndATapOpensTheDetail() throws Exception {
		stubserver.StubServer.start();
		Common.currentLatitude = "36.6612";
		Common.currentLongitude = "117.0215";
		Intent intent = new Intent().putExtra("types", "restaurant");
		GoogleInfoActivity info = Robolectric.buildActivity(GoogleInfoActivity.class, intent).setup().get();
		final ListView list = (ListView) info.findViewById(R.id.listView);
		// the near places (the guide server's list may hold more that users published) and the
		// loading row; the far one stays out even at the widest radius
		Waits.until(new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() >= 3;
			}
		});
		shadowOf(list).populateItems();
		List<String> names = new ArrayList<String>();
		// getCount() - 1 leaves out the last row, so only place names are collected.
		for (int i = 0; i < list.getCount() - 1; i++) {
			names.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
		}
		assertTrue(names.contains("芙蓉馆"));
		assertFalse(names.contains("泰山人家"));
		int place = names.indexOf("芙蓉馆"), business = names.indexOf("聚丰德饭店");
		// The distance from the fixed position to 聚丰德饭店 is shown in kilometres to one decimal.
		assertEquals("0.4公里", ((TextView) list.getChildAt(business).findViewById(R.id.juli)).getText().toString());

		list.performItemClick(list.getChildAt(place), place, place);
		Intent detail = shadowOf(info).getNextStartedActivity();
		assertEquals(GoogleDetailInfoActivity.class.getName(), detail.getComponent().getClassName());
		// A places row passes the details URL built from its reference, ref-p001, with
		// sensor=true.
		assertEquals("https://maps.googleapis.com/maps/api/place/details/xml?reference=ref-p001&sensor=true&key=YOUR_API_KEY",
				detail.getStringExtra("second_path"));
		list.performItemClick(list.getChildAt(business), business, business);
		Intent own = shadowOf(info).getNextStartedActivity();
		// A business row carries no details URL; its route and phone travel in the bundle extra
		// under the keys path and mobile.
		assertNull(own.getStringExtra("second_path"));
		assertEquals("3路、5路到泉城广场站", own.getBundleExtra("bundle").getString("path"));
		assertEquals("0531-86011234", own.getBundleExtra("bundle").getString("mobile"));
	}
}
