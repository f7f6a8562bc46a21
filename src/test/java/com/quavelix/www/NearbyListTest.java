package com.quavelix.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.caldevel.SunShine.common.Common;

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
		// the two near places and the loading row; the far one stays out even at the widest radius
		NearbyGuideTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() == 3;
			}
		});
		shadowOf(list).populateItems();
		assertEquals("芙蓉馆", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
		assertEquals("聚丰德饭店", ((TextView) list.getChildAt(1).findViewById(R.id.name)).getText().toString());
		assertEquals("0.4公里", ((TextView) list.getChildAt(1).findViewById(R.id.juli)).getText().toString());

		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent place = shadowOf(info).getNextStartedActivity();
		assertEquals(GoogleDetailInfoActivity.class.getName(), place.getComponent().getClassName());
		assertEquals("https://maps.googleapis.com/maps/api/place/details/xml?reference=ref-p001&sensor=true&key=YOUR_API_KEY",
				place.getStringExtra("second_path"));
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent business = shadowOf(info).getNextStartedActivity();
		assertNull(business.getStringExtra("second_path"));
		assertEquals("3路、5路到泉城广场站", business.getBundleExtra("bundle").getString("path"));
		assertEquals("0531-86011234", business.getBundleExtra("bundle").getString("mobile"));
	}
}
