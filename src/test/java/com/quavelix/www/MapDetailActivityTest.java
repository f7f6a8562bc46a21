/*
 * Drives MapDetailActivity's MapView in several ways: opening it from intent extras or from the
 * city picker's location button, feeding GPS fixes through the shadow LocationManager, and sending
 * raw multi-touch events for drags and pinches. Results are read from the TextView that the map
 * holds as its first child, which lists the centre, the zoom level and traffic. shown polls that
 * text until it contains an expected piece, because the map updates after looper and background
 * work. Counting registered location listeners checks that the locating overlay follows the
 * activity's pause and resume.
 */
package com.quavelix.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.sydedex.mapapi.MapView;
import com.sydedex.mapapi.MyLocationOverlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MapDetailActivityTest {

	private MapView open(Intent intent) {
		MapDetailActivity act = Robolectric.buildActivity(MapDetailActivity.class, intent).setup().get();
		// Runs what setup posted to the main looper before the map view is returned.
		shadowOf(Looper.getMainLooper()).idle();
		return (MapView) act.findViewById(R.id.atmapsView);
	}

	/** What the map shows of its centre and zoom, once it does show what is expected. */
	private String shown(MapView map, String expected) throws Exception {
		// The map's first child holds the line these tests read, for example 中心 39.909230,
		// 116.397420  级别 16  路况.
		TextView text = (TextView) map.getChildAt(0);
		Waits.until(() -> text.getText().toString().contains(expected));
		return text.getText().toString();
	}

	private Intent locationButtonIntent() {
		// The intent is taken from the picker's own location button, so the map opens exactly as a
		// user's tap would open it.
		MapNaviActivity navi = Robolectric.buildActivity(MapNaviActivity.class).setup().get();
		navi.findViewById(R.id.mapnavi_city_location_btn).performClick();
		return shadowOf(navi).getNextStartedActivity();
	}

	private void setPosition(double lat, double lng) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(lat);
		loc.setLongitude(lng);
		loc.setTime(System.currentTimeMillis());
		// The fix goes through the shadow LocationManager, so it reaches the listeners the map
		// registered.
		shadowOf(lm).simulateLocation(loc);
	}

	@Test
	public void cityMapIsCentredOnTheCityAtZoom16WithTraffic() throws Exception {
		// jingdu carries the longitude and weidu the latitude; the text lists latitude first, each
		// to six decimals, so 39.90923 shows as 39.909230.
		Intent intent = new Intent().putExtra("jingdu", 116.39742d).putExtra("weidu", 39.90923d);
		assertEquals("中心 39.909230, 116.397420  级别 16  路况", shown(open(intent), "级别 16"));
	}

	@Test
	public void locationButtonCentresOnTheFirstFixWhetherItComesBeforeOrAfter() throws Exception {
		// First case: the map is open before any fix, and the later fix moves the centre. Second
		// case: the fix is set first, and the newly opened map must centre on it at once.
		MapView map = open(locationButtonIntent());
		setPosition(31.2304, 121.4737);
		assertTrue(shown(map, "31.230400, 121.473700  级别 16").startsWith("中心 31.230400, 121.473700  级别 16"));

		setPosition(22.53, 114.07);
		map = open(locationButtonIntent());
		assertTrue(shown(map, "22.530000, 114.070000").startsWith("中心 22.530000, 114.070000"));
	}

	/** How many location listeners the locating overlay keeps registered. */
	private int overlayListeners() {
		int located = 0;
		// Counts only MyLocationOverlay instances, so other listeners in the app do not change the
		// result.
		for (Object l : shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners()) {
			located += l instanceof MyLocationOverlay ? 1 : 0;
		}
		return located;
	}

	@Test
	public void locatingStopsWhileTheMapIsAwayAndStartsOnReturn() {
		ActivityController<MapDetailActivity> map = Robolectric.buildActivity(MapDetailActivity.class, locationButtonIntent()).setup();
		assertEquals(1, overlayListeners());
		// Pause must unregister the overlay, and resume must register it again with exactly one
		// listener, not two.
		map.pause();
		assertEquals(0, overlayListeners());
		map.resume();
		assertEquals(1, overlayListeners());
	}

	private void touch(MapView map, int action, float... xy) {
		// xy holds one x, y pair per pointer, so four values give two pointers with ids 0 and 1.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now; the trailing arguments are metaState 0,
		// buttonState 0, x and y precision 1, deviceId 0, edgeFlags 0, source 0 and flags 0.
		MotionEvent e = MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		map.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Two fingers on a line through (160, 200), from distance 100 to each of the given ones. */
	private void pinch(MapView map, float... distances) {
		// Pointer index 1, shifted into the action's index bits, marks the second finger in
		// POINTER_DOWN and POINTER_UP.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		// The fingers start at x 110 and 210, 100 apart around x 160; each move stays centred on
		// 160, so a distance of 150 puts them at 85 and 235.
		touch(map, MotionEvent.ACTION_DOWN, 110, 200);
		touch(map, MotionEvent.ACTION_POINTER_DOWN | second, 110, 200, 210, 200);
		float d = 100;
		for (float next : distances) {
			d = next;
			touch(map, MotionEvent.ACTION_MOVE, 160 - d / 2, 200, 160 + d / 2, 200);
		}
		// The fingers lift where the last move left them, so lifting adds no extra movement.
		touch(map, MotionEvent.ACTION_POINTER_UP | second, 160 - d / 2, 200, 160 + d / 2, 200);
		touch(map, MotionEvent.ACTION_UP, 160 - d / 2, 200);
	}

	@Test
	public void dragMovesTheCentreAndPinchChangesTheZoomByAtMostOneLevelOut() throws Exception {
		MapView map = open(new Intent().putExtra("jingdu", 116.39742d).putExtra("weidu", 39.90923d));
		// Waits for the first text at zoom 16 so the drag starts from the known centre 39.909230,
		// 116.397420.
		shown(map, "级别 16");
		// Drags by (+100, +50) pixels in two moves; latitude rises to 39.910053 and longitude
		// falls to 116.395274, so the centre moves the opposite way from the finger.
		touch(map, MotionEvent.ACTION_DOWN, 200, 300);
		touch(map, MotionEvent.ACTION_MOVE, 250, 320);
		touch(map, MotionEvent.ACTION_MOVE, 300, 350);
		touch(map, MotionEvent.ACTION_UP, 300, 350);
		assertTrue(shown(map, "39.910053, 116.395274").startsWith("中心 39.910053, 116.395274  级别 16"));

		// Spreading from 100 to 150 to 200 doubles the distance, and the zoom rises one level from
		// 16 to 17 while the longitude stays 116.395274.
		pinch(map, 150, 200);
		assertTrue(shown(map, "级别 17").contains("116.395274  级别 17"));
		// closing to a fifth counts as closing to half
		pinch(map, 60, 20);
		assertTrue(shown(map, "级别 16").contains("116.395274  级别 16"));
	}
}
