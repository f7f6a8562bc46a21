/*
 * Checks that the launcher intent for this app's package resolves to MainActivity, and that
 * tapping the 故障码 cell in its menu grid starts GuZhangMa_Activity.
 */
package com.quavelix.www;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void launcherOpensTheScreenOfATappedCell() {
		// setPackage limits the query to this app, so get(0) is its launcher entry; MATCH_ALL also
		// returns disabled components.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launch, PackageManager.MATCH_ALL).get(0);
		assertEquals(MainActivity.class.getName(), info.activityInfo.name);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// MenuCells.tap finds the cell by its label text, not by its position, so a change in the
		// grid's order does not break the test.
		MenuCells.tap(main, "故障码");
		assertEquals(GuZhangMa_Activity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
