/*
 * Tests the photo screens: the viewer opened from a place's first photo, and the take-photo and
 * submit screens that upload a picture for a store. viewer() goes through
 * GoogleDetailInfoActivityTest.open and taps the first photo, then builds the viewer from the
 * intent that tap started and waits for its downloads. loaded() checks whether a viewer page has
 * its image. An uploaded photo is checked by opening the same place's viewer again and counting
 * pages.
 */
package com.quavelix.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.caldevel.SunShine.common.Common;
import com.caldevel.SunShine.util.LoginStatue;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GooglePhotoScreensTest {

	@Before
	public void setUp() throws Exception {
		stubserver.StubServer.start();
		Common.currentLatitude = "36.6560";
		Common.currentLongitude = "117.0240";
	}

	/** The viewer that a tap on the first photo of the detail opens. */
	static ViewFlipper viewer(Intent detail) throws Exception {
		GoogleDetailInfoActivity d = GoogleDetailInfoActivityTest.open(detail);
		d.findViewById(R.id.last_image_01).performClick();
		// The viewer is built from the exact intent the detail screen started, so it sees the same
		// extras.
		Activity a = Robolectric.buildActivity(GoogleMap_ViewFlipperActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
		Waits.settle(1000);
		return (ViewFlipper) a.findViewById(R.id.ViewFlipper);
	}

	static boolean loaded(ViewFlipper flipper, int page) {
		// Each flipper page is a ViewGroup whose first child is the photo's ImageView. A
		// BitmapDrawable there means that page's download finished.
		return ((ImageView) ((ViewGroup) flipper.getChildAt(page)).getChildAt(0)).getDrawable() instanceof BitmapDrawable;
	}

	@Test
	public void viewerShowsTheGivenPhotosOneAtATimeAndASwipeShowsTheNext() throws Exception {
		ViewFlipper flipper = viewer(new Intent().putExtra("second_path", GoogleDetailInfoActivityTest.DETAILS + "ref-p001"));
		assertEquals(3, flipper.getChildCount());
		assertTrue(loaded(flipper, 0) && loaded(flipper, 1) && loaded(flipper, 2));
		assertEquals(0, flipper.getDisplayedChild());
		// A right-to-left drag of 240 px (x from 300 to 60) over 40 ms flips to the next page.
		long t = SystemClock.uptimeMillis();
		flipper.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
		flipper.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 200, 0));
		flipper.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 60, 200, 0));
		assertEquals(1, flipper.getDisplayedChild());

		// a page with no photos of its own: the server's photos of the store
		flipper = viewer(new Intent().putExtra("second_path", GoogleDetailInfoActivityTest.DETAILS + "ref-p002"));
		// The fallback here is a single server photo.
		assertEquals(1, flipper.getChildCount());
		assertTrue(loaded(flipper, 0));
	}

	@Test
	public void aCameraPhotoIsUploadedForTheStoreAndJoinsItsPhotos() throws Exception {
		// Logged in through the singleton only, which is enough to reach the camera.
		LoginStatue.getLoinStatue().setAuto_login(true);
		LoginStatue.getLoinStatue().setUserName("shooter");
		android.os.Bundle b = new android.os.Bundle();
		b.putString("storeName", "聚丰德饭店");
		b.putString("address", "济南市历下区泉城路南侧");
		GoogleMap_TakePhotoActivity take = Robolectric.buildActivity(GoogleMap_TakePhotoActivity.class,
				new Intent().putExtra("bundle", b)).setup().get();
		take.findViewById(R.id.take_photo).performClick();
		// The camera is started for a result, so the test answers it with receiveResult.
		IntentForResult camera = shadowOf(take).getNextStartedActivityForResult();
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
		// A 64 by 48 bitmap in the "data" extra is the form in which a camera intent returns a
		// thumbnail.
		Bitmap shot = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		shot.eraseColor(0xff3366cc);
		shadowOf(take).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", shot));
		// A good picture forwards to the submit screen with the store name, and the take-photo
		// screen finishes.
		Intent submit = shadowOf(take).getNextStartedActivity();
		assertEquals("聚丰德饭店", submit.getStringExtra("storeName"));
		assertTrue(take.isFinishing());

		GoogleMap_PhotoSubmitActivity s = Robolectric.buildActivity(GoogleMap_PhotoSubmitActivity.class, submit).setup().get();
		assertTrue(((ImageView) s.findViewById(R.id.imageView)).getDrawable() instanceof BitmapDrawable);
		s.findViewById(R.id.photo_submit).performClick();
		Waits.settle(1000);
		// After the upload has had time to finish, the submit screen shows its success toast and
		// finishes.
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		assertTrue(s.isFinishing());

		ViewFlipper flipper = viewer(new Intent().putExtra("bundle", GoogleDetailInfoActivityTest.jufengde()));
		// The same place now has two photos, and the uploaded one is the second page.
		assertEquals(2, flipper.getChildCount());
		assertTrue(loaded(flipper, 1));
	}

	@Test
	public void aCameraResultWithoutPictureOrAChosenFileThatCannotBeOpenedSaysSo() throws Exception {
		LoginStatue.getLoinStatue().setAuto_login(true);
		GoogleMap_TakePhotoActivity take = Robolectric.buildActivity(GoogleMap_TakePhotoActivity.class).setup().get();
		take.findViewById(R.id.take_photo).performClick();
		// A result with no "data" extra gives the no-picture toast.
		shadowOf(take).receiveResult(shadowOf(take).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
		assertEquals("无法获取图片", ShadowToast.getTextOfLatestToast());

		take.findViewById(R.id.local_photo).performClick();
		// A chosen file that does not exist cannot be opened.
		shadowOf(take).receiveResult(shadowOf(take).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File("target/no-such-photo.jpg"))));
		// Each failure shows one toast, two in all, and the screen stays open.
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(take.isFinishing());
	}
}
