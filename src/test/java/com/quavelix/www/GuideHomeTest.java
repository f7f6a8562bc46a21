/*
 * Covers the nearby-guide home screen, reached from the main menu. A position arrives through a
 * "CellBroadCast"; the screen shows the city and address, a category cell opens its list, and the
 * bottom bar opens a panel with the position. It also checks that own categories can be added and
 * deleted, and that the options menu changes with the login flag. cell() searches every page of
 * the scroll layout for a grid cell by its text. answer() fills in and confirms the latest dialog.
 * Because setUp clears the position, the home screen starts without one until locate() broadcasts
 * it.
 */
package com.quavelix.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.caldevel.SunShine.common.Common;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GuideHomeTest {

	@Before
	public void setUp() throws Exception {
		stubserver.StubServer.start();
		// Cleared so the home screen starts with no position. This is what makes a built-in
		// category ask the user to wait.
		Common.currentLatitude = null;
		Common.currentLongitude = null;
	}

	/** The home grid's cell with that text, or null. */
	private static View cell(GoogleMainActivity home, String text) {
		GoogleMap_ScrollLayout pages = (GoogleMap_ScrollLayout) home.findViewById(R.id.ScrollLayoutTest);
		for (int p = 0; p < pages.getChildCount(); p++) {
			GridView grid = (GridView) pages.getChildAt(p);
			// Robolectric creates no grid children until populateItems runs.
			shadowOf(grid).populateItems();
			for (int i = 0; i < grid.getChildCount(); i++) {
				if (text.equals(((TextView) grid.getChildAt(i).findViewById(R.id.ItemText)).getText().toString())) {
					return grid.getChildAt(i);
				}
			}
		}
		// Tests rely on null to check that a deleted category is gone.
		return null;
	}

	private static void answer(String text) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Passing null skips the text field for dialogs that only ask for confirmation.
		if (text != null) {
			((EditText) shadowOf(dialog).getView()).setText(text);
		}
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idled so the dialog's result is applied before the grid is searched again.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void positionFromTheBroadcastShowsTheAddressAndACategoryOpensItsList() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MenuCells.tap(main, "周边");
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(GoogleMainActivity.class.getName(), open.getComponent().getClassName());
		GoogleMainActivity home = Robolectric.buildActivity(GoogleMainActivity.class, open).setup().get();
		locate();
		// The broadcast city "济南市" is shown in the header as "-济南", and the full address goes in
		// the bottom bar.
		assertEquals("-济南", ((TextView) home.findViewById(R.id.index_addr)).getText().toString());
		assertTrue(((TextView) home.findViewById(R.id.my_location_buttom)).getText().toString().startsWith("济南市"));

		// clickListener is called directly with the cell and its label. The list intent carries
		// the type key for that category in "types".
		home.clickListener(cell(home, "餐厅"), "餐厅");
		Intent list = shadowOf(home).getNextStartedActivity();
		assertEquals(GoogleInfoActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("restaurant", list.getStringExtra("types"));
	}

	/** The cell lookup's broadcast of a position in 济南市. */
	private static void locate() {
		Bundle bundle = new Bundle();
		bundle.putString("Latitude", "36.6612");
		bundle.putString("Longitude", "117.0215");
		bundle.putString("City", "济南市");
		// Sent through the application context, so every receiver registered for "CellBroadCast"
		// gets it.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("CellBroadCast").putExtra("bundle", bundle));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void bottomBarOpensThePanelWithThePosition() {
		GoogleMainActivity home = Robolectric.buildActivity(GoogleMainActivity.class).setup().get();
		locate();
		home.findViewById(R.id.bottom_statusbar_black).performClick();
		Activity panel = Robolectric.buildActivity(GoogleMap_ButtomBarBlurActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		assertEquals("纬度:36.6612", ((TextView) panel.findViewById(R.id.black_latitude)).getText().toString());
		assertEquals("城市:济南市", ((TextView) panel.findViewById(R.id.black_City)).getText().toString());
	}

	@Test
	public void ownCategoryIsAddedAndDeletedAndTheMenuFollowsTheLogin() {
		GoogleMainActivity home = Robolectric.buildActivity(GoogleMainActivity.class).setup().get();
		home.clickListener(cell(home, "添加"), "添加");
		// The new category appears as a grid cell with its name in both text views.
		answer("修车");
		View own = cell(home, "修车");
		assertEquals("修车", ((TextView) own.findViewById(R.id.midtext)).getText().toString());
		// a built-in category offers no deletion: before a position it asks to wait
		home.onItemLongClick(null, cell(home, "餐厅"), 0, 0);
		assertEquals("请等待基站定位完毕后进行查询", ShadowToast.getTextOfLatestToast());
		// Long-pressing an own category returns true and opens a confirmation dialog, which
		// answer(null) accepts.
		assertTrue(home.onItemLongClick(null, own, 0, 0));
		answer(null);
		assertNull(cell(home, "修车"));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

		RoboMenu menu = new RoboMenu(home);
		// onCreateOptionsMenu builds six items, and onPrepareOptionsMenu sets titles from the
		// login flag.
		home.onCreateOptionsMenu(menu);
		home.onPrepareOptionsMenu(menu);
		assertEquals("登录", menu.findItem(1).getTitle());
		assertEquals("关于", menu.findItem(5).getTitle());
		assertEquals(6, menu.size());
		// The public login field is set directly. Calling onPrepareOptionsMenu again swaps items 1
		// and 5 to their logged-in titles.
		home.auto_login = true;
		home.onPrepareOptionsMenu(menu);
		assertEquals("收藏", menu.findItem(1).getTitle());
		assertEquals("注销", menu.findItem(5).getTitle());
	}
}
