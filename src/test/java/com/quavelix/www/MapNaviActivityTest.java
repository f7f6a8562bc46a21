/*
 * Follows the 实时路况 cell of the main menu to MapNaviActivity, then the mapnavi_city_sh_btn button
 * to MapDetailActivity, and checks that the extras carry that city's coordinates.
 */
package com.quavelix.www;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapNaviActivityTest {

	@Test
	public void menuCellOpensTheCityPickerAndACityOpensItsMap() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MenuCells.tap(main, "实时路况");
		Intent picker = shadowOf(main).getNextStartedActivity();
		assertEquals(MapNaviActivity.class.getName(), picker.getComponent().getClassName());

		// The picker is built from the intent MainActivity started, as the app would deliver it.
		MapNaviActivity navi = Robolectric.buildActivity(MapNaviActivity.class, picker).setup().get();
		navi.findViewById(R.id.mapnavi_city_sh_btn).performClick();
		Intent city = shadowOf(navi).getNextStartedActivity();
		assertEquals(MapDetailActivity.class.getName(), city.getComponent().getClassName());
		// A delta of 0 requires exact doubles, and the default of -1 makes a missing extra fail;
		// jingdu carries the longitude and weidu the latitude.
		assertEquals(121.4086d, city.getDoubleExtra("jingdu", -1), 0);
		assertEquals(31.004999d, city.getDoubleExtra("weidu", -1), 0);
	}
}
