/*
 * Drives the nearby guide's home screen, keyword search, want-to lookup and options menu. Before
 * each test StubServer is started and the current position is fixed in Common. Search and lookup
 * results arrive later than the click, so the tests poll with Waits.until for an adapter, a toast
 * or a dialog before reading any list. The menu test walks items 1 to 5 while logged out, then
 * sets auto_login and checks that items 1 and 5 switch to the collection and logout, and that item
 * 6 finishes the activity.
 */
package com.quavelix.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.caldevel.SunShine.common.Common;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NearbyGuideTest {

	@Before
	public void setUp() throws Exception {
		stubserver.StubServer.start();
		// Common's position is static; fixing it here gives each test the same starting point and
		// undoes the move the want-to test makes.
		Common.currentLatitude = "36.6612";
		Common.currentLongitude = "117.0215";
	}

	@Test
	public void searchListsThePlacesOfTheKeywordAndOpensTheDetail() throws Exception {
		GoogleMainActivity home = Robolectric.buildActivity(GoogleMainActivity.class).setup().get();
		home.findViewById(R.id.index_search_bar_tv).performClick();
		GoogleMap_searchActivity search = Robolectric.buildActivity(GoogleMap_searchActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		// The search screen asks for its keyword in a dialog whose view is the EditText.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(ask).getView()).setText("咖啡");
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final ListView list = (ListView) search.findViewById(R.id.searchlistView);
		// Waits until the search screen has given the result list an adapter.
		Waits.until(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		shadowOf(list).populateItems();
		assertEquals(1, list.getCount());
		assertEquals("泉城咖啡", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals("com.quavelix.www.GoogleDetailInfoActivity", detail.getComponent().getClassName());
		// The detail intent's second_path URL carries the chosen result's reference, ref-p003.
		assertTrue(detail.getStringExtra("second_path").contains("reference=ref-p003&"));
	}

	@Test
	public void wantToMovesThePositionToThePickedAddress() throws Exception {
		// 火星 finds nothing, so the screen only shows a toast; 泰安 finds one place, listed in a
		// dialog.
		GoogleWantTo want = Robolectric.buildActivity(GoogleWantTo.class).setup().get();
		((EditText) want.findViewById(R.id.et_want_to)).setText("火星");
		want.findViewById(R.id.fl_want_to).performClick();
		Waits.until(new Callable<Boolean>() {
			public Boolean call() {
				return "囧,没有找到您想去的地方..".equals(ShadowToast.getTextOfLatestToast());
			}
		});

		((EditText) want.findViewById(R.id.et_want_to)).setText("泰安");
		want.findViewById(R.id.fl_want_to).performClick();
		// Waits for a dialog that contains the lv_want_to_listview list, not just any dialog.
		Waits.until(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null
						&& ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lv_want_to_listview) != null;
			}
		});
		ListView places = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lv_want_to_listview);
		shadowOf(places).populateItems();
		assertEquals(1, places.getCount());
		// Picking the place writes its coordinates into Common as four-decimal strings and
		// finishes the screen.
		places.performItemClick(places.getChildAt(0), 0, 0);
		assertEquals("36.1980", Common.currentLatitude);
		assertEquals("117.0900", Common.currentLongitude);
		assertTrue(want.isFinishing());
	}

	@Test
	public void homeMenuItemsOpenTheirScreensOrAct() {
		GoogleMainActivity home = Robolectric.buildActivity(GoogleMainActivity.class).setup().get();
		// While logged out, menu ids 1 to 5 open these screens in order; opened keeps the last
		// intent so the about screen can be built from it.
		Class<?>[] opens = { GoogleMap_User_Login_Activity.class, GoogleMap_SMSActivity.class, GoogleMap_SettingActivity.class,
				GoogleMap_FeedBackActivity.class, GoogleMap_AboutActivity.class };
		Intent opened = null;
		for (int item = 1; item <= 5; item++) {
			shadowOf(home).clickMenuItem(item);
			opened = shadowOf(home).getNextStartedActivity();
			assertEquals(opens[item - 1].getName(), opened.getComponent().getClassName());
		}
		// the last, 关于, closes on its button
		GoogleMap_AboutActivity about = Robolectric.buildActivity(GoogleMap_AboutActivity.class, opened).setup().get();
		about.findViewById(R.id.ok_btn).performClick();
		assertTrue(about.isFinishing());

		// With auto_login set on the activity, item 1 opens the collection instead of login and
		// item 5 logs out.
		home.auto_login = true;
		shadowOf(home).clickMenuItem(1);
		assertEquals(GoogleMap_CollectionActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		shadowOf(home).clickMenuItem(5);
		assertFalse(home.auto_login);
		// The default of true means this only passes when auto_login was stored as false.
		assertFalse(home.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getBoolean("auto_login", true));
		shadowOf(home).clickMenuItem(6);
		assertTrue(home.isFinishing());
	}
}
