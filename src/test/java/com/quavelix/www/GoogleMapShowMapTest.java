/*
 * Exercises the two map screens under Robolectric. On the main map a long press repositions, looks
 * up an address and can be reset; on the store map the store is centred and a route is launched.
 * The helpers idle the main looper after each gesture so that posted work runs, and bubble() waits
 * until the address text is shown. The current position lives in Common's static fields, and the
 * first one is also kept in the "Location" preferences, which location() reads back.
 */
package com.quavelix.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.caldevel.SunShine.common.Common;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

@RunWith(RobolectricTestRunner.class)
public class GoogleMapShowMapTest {

	@Before
	public void setUp() throws Exception {
		stubserver.StubServer.start();
		// The reset and route assertions below depend on this exact position.
		Common.currentLatitude = "36.6512";
		Common.currentLongitude = "117.1201";
	}

	private static void idle() {
		// Runs everything posted to the main looper, including the map's initial setup.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static GoogleMap_ShowMapActivity openMap() {
		GoogleMap_ShowMapActivity a = Robolectric.buildActivity(GoogleMap_ShowMapActivity.class).setup().get();
		idle();
		return a;
	}

	/**
	 * Holds ACTION_DOWN for one second of looper time so the long press fires before ACTION_UP.
	 * Both events share the down time t.
	 */
	private static void longPress(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	/** The bubble's text once the address lookup thread has answered. */
	private static String bubble(Activity a) throws Exception {
		TextView text = (TextView) a.findViewById(R.id.map_bubbleText);
		Waits.until(text::isShown);
		return text.getText().toString();
	}

	/**
	 * The preferences where the screen keeps the position that was current before the first long
	 * press.
	 */
	private static SharedPreferences location(Activity a) {
		return a.getSharedPreferences("Location", Activity.MODE_PRIVATE);
	}

	@Test
	public void longPressMovesThePositionShowsItsAddressAndResetBringsTheFirstBack() throws Exception {
		GoogleMap_ShowMapActivity a = openMap();
		MapView map = (MapView) a.findViewById(R.id.googlemapView);
		// Opening centres on 36651580 and 117127000 microdegrees, not on the position set in setUp
		// (36651200, 117120100).
		assertEquals(36651580, map.getMapCenter().getLatitudeE6());
		assertEquals(117127000, map.getMapCenter().getLongitudeE6());
		// The point under pixel (100, 300) is taken before the press, while the projection still
		// matches the initial centre.
		GeoPoint pressed = map.getProjection().fromPixels(100, 300);

		longPress(map, 100, 300);
		// The pressed point becomes the current position in degrees, for example a latitude E6 of
		// 36651580 gives "36.65158".
		assertEquals(Double.toString(pressed.getLatitudeE6() / 1E6), Common.currentLatitude);
		assertEquals(Double.toString(pressed.getLongitudeE6() / 1E6), Common.currentLongitude);
		// The preferences hold the position from before the press.
		assertEquals("36.6512", location(a).getString("currentLatitude", null));
		assertEquals("经度:" + Common.currentLongitude + "\n纬度:" + Common.currentLatitude,
				((TextView) a.findViewById(R.id.map_show_jingweidu)).getText().toString());
		assertEquals("山东省济南市历下区泉城路", bubble(a));
		assertEquals("目的地", ((TextView) a.findViewById(R.id.map_bubbleTitle)).getText().toString());
		// The map recentres on the pressed point.
		assertEquals(pressed.getLatitudeE6(), map.getMapCenter().getLatitudeE6());

		// Reset brings back the saved position and centres on it (36.6512 becomes 36651200 E6). It
		// then clears the saved entry to an empty string and hides the reset button.
		a.findViewById(R.id.btn_reset_to_current).performClick();
		assertEquals("36.6512", Common.currentLatitude);
		assertEquals("117.1201", Common.currentLongitude);
		assertEquals(36651200, map.getMapCenter().getLatitudeE6());
		assertEquals("", location(a).getString("currentLatitude", null));
		assertEquals(View.INVISIBLE, a.findViewById(R.id.btn_reset_to_current).getVisibility());
	}

	@Test
	public void laterLongPressesKeepTheFirstSavedPositionAndAPointWithoutAddressSaysSo() throws Exception {
		// A position for which the address lookup gives no result.
		Common.currentLatitude = "0.5";
		Common.currentLongitude = "0.5";
		GoogleMap_ShowMapActivity a = openMap();
		MapView map = (MapView) a.findViewById(R.id.googlemapView);
		longPress(map, 100, 300);
		// A second press before any reset.
		longPress(map, 250, 120);
		// The saved position still holds the value from before the first press, and "flag" reads
		// 1.
		assertEquals("0.5", location(a).getString("currentLatitude", null));
		assertEquals(1, location(a).getInt("flag", 0));
		assertEquals("获取地址失败", bubble(a));
	}

	@Test
	public void storeMapCentresTheStoreAndRouteGoesFromItToTheCurrentPosition() {
		// The store map takes the store's position from the "lat" and "lng" double extras.
		Intent intent = new Intent().putExtra("lat", 36.67).putExtra("lng", 117.14);
		GoogleMap_LastShowMapActivity a = Robolectric.buildActivity(GoogleMap_LastShowMapActivity.class, intent)
				.setup().get();
		idle();
		MapView map = (MapView) a.findViewById(R.id.google_last_mapView);
		assertEquals(36670000, map.getMapCenter().getLatitudeE6());
		// The store screen centres the store at zoom level 15.
		assertEquals(15, map.getZoomLevel());

		a.findViewById(R.id.last_huoquluxian).performClick();
		Intent route = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, route.getAction());
		assertEquals("com.google.android.apps.maps", route.getComponent().getPackageName());
		// The route runs from the store (saddr) to the current position (daddr).
		assertTrue(route.getDataString(), route.getDataString().contains("saddr=36.67,117.14&daddr=36.6512,117.1201&"));
	}
}
