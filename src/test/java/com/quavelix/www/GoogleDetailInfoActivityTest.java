/*
 * Drives the place-detail screen under Robolectric in each way it can be opened: a details URL in
 * "second_path", a Bundle of fields in "bundle", or an SMS link and body in "sms_path" and
 * "SMS_content". The tests check the fields, photos, comments and intents the screen produces.
 * Every test builds the screen through open(), which waits for the background fetches so that the
 * views have settled before anything is read. setUp resets the static position and the login flag
 * before each test. login() sets both the LoginStatue singleton and the "UserInfo" preference for
 * the save and rating paths. Saved places are read back from GuideDetailActions.COLLECT on the
 * server side and through rows() from the local database.
 */
package com.quavelix.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.caldevel.SunShine.common.Common;
import com.caldevel.SunShine.database.CollectionDbAdapter;
import com.caldevel.SunShine.util.LoginStatue;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.GuideDetailActions;

@RunWith(RobolectricTestRunner.class)
public class GoogleDetailInfoActivityTest {

	/**
	 * Details URL prefix. Tests append a reference such as "ref-p001" to choose the place the
	 * server returns. The full string is also what a saved place stores as its second_path.
	 */
	static final String DETAILS = "https://maps.googleapis.com/maps/api/place/details/xml?sensor=true&key=k&reference=";

	@Before
	public void setUp() throws Exception {
		stubserver.StubServer.start();
		// Other test classes change these statics, so each test resets them to one fixed position.
		Common.currentLatitude = "36.6560";
		Common.currentLongitude = "117.0240";
		// Each test starts logged out, and login() turns the flag back on where a user is needed.
		LoginStatue.getLoinStatue().setAuto_login(false);
	}

	/** Opens the detail and lets its page fetch, comments and photos arrive. */
	static GoogleDetailInfoActivity open(Intent intent) throws Exception {
		// setClass fills in the component, so callers pass an Intent carrying only extras.
		intent.setClass(RuntimeEnvironment.getApplication(), GoogleDetailInfoActivity.class);
		// setup() runs create, start and resume, so the screen has started its fetches before the
		// wait below.
		GoogleDetailInfoActivity a = Robolectric.buildActivity(GoogleDetailInfoActivity.class, intent).setup().get();
		// Tests read the views right after open() returns, so this wait has to come before any
		// assertion.
		Waits.settle(1000);
		return a;
	}

	/**
	 * Casts the view to TextView, so an id that names another kind of view throws
	 * ClassCastException.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Writes the same user name to the singleton and to the "UserInfo" preference, so code that
	 * reads either source sees it. commit() writes synchronously, before the next activity is
	 * built.
	 */
	static void login(String user) {
		LoginStatue.getLoinStatue().setAuto_login(true);
		LoginStatue.getLoinStatue().setUserName(user);
		RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit()
				.putString("username", user).commit();
	}

	@Test
	public void placeFromTheListShowsItsFieldsPagePhotosAndCommentsFiveAPage() throws Exception {
		// A place opened from the list: the page is fetched from the details URL and supplies
		// every field checked below.
		GoogleDetailInfoActivity a = open(new Intent().putExtra("second_path", DETAILS + "ref-p001"));
		assertEquals("芙蓉馆", text(a, R.id.title));
		assertEquals("地址: 济南市历下区芙蓉街12号", text(a, R.id.address));
		assertEquals("电话: 0531-86091234", text(a, R.id.mobile));
		assertEquals("0.9公里", text(a, R.id.distance));
		assertEquals("类别:餐厅, 鲁菜", text(a, R.id.leibie));
		assertEquals("公交路线:K51路, 66路", text(a, R.id.path));
		for (int id : new int[] { R.id.imageview1, R.id.imageview2, R.id.imageview3 }) {
			// A BitmapDrawable in each of the three image views means all three photo downloads
			// finished.
			assertTrue(((ImageView) a.findViewById(id)).getDrawable() instanceof BitmapDrawable);
		}
		assertEquals(View.VISIBLE, a.findViewById(R.id.net_criticism).getVisibility());
		a.findViewById(R.id.net_criticism).performClick();
		// getNextStartedActivity consumes the recorded intent, so each click is followed by its
		// own read.
		Intent review = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, review.getAction());
		assertEquals("http://maps.google.com/maps/place/reviews?cid=ref-p001", review.getDataString());

		LinearLayout list = (LinearLayout) a.findViewById(R.id.listhigh);
		// The first batch of comments leaves 10 children in listhigh, and the first child belongs
		// to the user "sun".
		assertEquals(10, list.getChildCount());
		assertEquals("sun", ((TextView) list.getChildAt(0).findViewById(R.id.userName)).getText().toString());
		assertEquals(3.6f, ((RatingBar) a.findViewById(R.id.criticism_ratingbar)).getRating(), 0.01);
		assertEquals(View.VISIBLE, a.findViewById(R.id.all_criticism).getVisibility());
		a.findViewById(R.id.all_criticism).performClick();
		// all_criticism adds the remaining comments, so there are 14 children, and then it hides
		// itself because nothing is left to load.
		assertEquals(14, list.getChildCount());
		assertEquals("zhang", ((TextView) list.getChildAt(12).findViewById(R.id.userName)).getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.all_criticism).getVisibility());
	}

	@Test
	public void savedPlaceShowsTheFieldsOfItsBundleAndTheServersPhoto() throws Exception {
		// A saved place arrives as a Bundle of fields instead of a URL, and its photo still comes
		// from the server.
		GoogleDetailInfoActivity a = open(new Intent().putExtra("bundle", jufengde()));
		assertEquals("聚丰德饭店", text(a, R.id.title));
		assertEquals("地址: 济南市历下区泉城路南侧", text(a, R.id.address));
		assertEquals("类别:restaurant", text(a, R.id.leibie));
		assertEquals("电话: 0531-86011234", text(a, R.id.mobile));
		assertTrue(((ImageView) a.findViewById(R.id.imageview1)).getDrawable() instanceof BitmapDrawable);
		a.findViewById(R.id.last_image_01).performClick();
		Intent viewer = shadowOf(a).getNextStartedActivity();
		// The first photo opens the photo viewer, which receives the store's address in
		// "storeAddress".
		assertEquals(GoogleMap_ViewFlipperActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals("济南市历下区泉城路南侧", viewer.getStringExtra("storeAddress"));
	}

	/**
	 * Fields of a saved place as passed in the "bundle" extra. The photo tests reuse it to open
	 * the same place.
	 */
	static Bundle jufengde() {
		Bundle b = new Bundle();
		b.putString("name", "聚丰德饭店");
		b.putString("address", "济南市历下区泉城路南侧");
		b.putString("types", "restaurant");
		b.putString("path", "3路、5路到泉城广场站");
		b.putString("mobile", "0531-86011234");
		return b;
	}

	@Test
	public void aPageThatCannotBeFetchedLeavesItsFieldsAtNone() throws Exception {
		// An unknown reference makes the fetch fail, so the category and route fields keep their
		// fallback text.
		GoogleDetailInfoActivity a = open(new Intent().putExtra("second_path", DETAILS + "no-such-place"));
		assertEquals("类别:无", text(a, R.id.leibie));
		assertEquals("公交路线:无", text(a, R.id.path));
	}

	@Test
	public void starSavesAndUnsavesOnTheServerAndLocallyWhenLoggedIn() throws Exception {
		GoogleDetailInfoActivity a = open(new Intent().putExtra("second_path", DETAILS + "ref-p001"));
		// While logged out, the star opens the login screen instead of saving.
		a.findViewById(R.id.shou_cang).performClick();
		assertEquals(GoogleMap_User_Login_Activity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		login("saver");
		// A fresh detail screen is opened after login() and used for the rest of the test.
		a = open(new Intent().putExtra("second_path", DETAILS + "ref-p001"));
		ImageView star = (ImageView) a.findViewById(R.id.shou_cang);
		// The first tap saves the place in three places: a server record under the user's name, a
		// local database row and the filled star drawable.
		star.performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.xing2_1, shadowOf(star.getDrawable()).getCreatedFromResId());
		List<Map<String, String>> saved = GuideDetailActions.COLLECT.get("saver");
		assertEquals(1, saved.size());
		// The saved type is the category text from the fetched page, not a raw type key.
		assertEquals("餐厅, 鲁菜", saved.get(0).get("type"));
		assertEquals(DETAILS + "ref-p001", saved.get(0).get("second_path"));
		assertEquals(1, rows("saver"));

		// The second tap on the same view undoes both saves. saved is the server's own list, so
		// its size drops without being read again.
		star.performClick();
		assertEquals("收藏已被取消", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.xing2_0, shadowOf(star.getDrawable()).getCreatedFromResId());
		assertEquals(0, saved.size());
		assertEquals(0, rows("saver"));

		// a place opened with its fields, and one from a message, are saved as well
		a = open(new Intent().putExtra("bundle", jufengde()));
		a.findViewById(R.id.shou_cang).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// An SMS-opened place gets its fields by parsing the body lines (name, address, phone,
		// latitude, longitude) given in SMS_content.
		a = open(new Intent().putExtra("sms_path", "http://maps.google.com/maps/place?cid=ref-p001").putExtra("SMS_content",
				"名称:芙蓉馆\n地址: 济南市历下区芙蓉街12号\n电话: 0531-86091234hc\n纬度:36.665\n经度:117.024"));
		a.findViewById(R.id.shou_cang).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// Only the two saves since the unsave remain: the bundle place and the SMS place.
		assertEquals(2, saved.size());
	}

	/**
	 * Counts this user's local rows for the test place by name and address, with its own adapter
	 * opened and closed on each call.
	 */
	private int rows(String user) {
		CollectionDbAdapter db = new CollectionDbAdapter(RuntimeEnvironment.getApplication());
		db.open();
		int n = db.getCollection(user, "芙蓉馆", "济南市历下区芙蓉街12号");
		db.close();
		return n;
	}

	@Test
	public void ratingRowOpensTheRatingScreenWhoseCommentShowsInTheDetail() throws Exception {
		GoogleDetailInfoActivity a = open(new Intent().putExtra("bundle", jufengde()));
		// A place opened from a bundle starts with no comments.
		assertEquals(0, ((LinearLayout) a.findViewById(R.id.listhigh)).getChildCount());
		a.findViewById(R.id.liner_ratingbar).performClick();
		Intent rate = shadowOf(a).getNextStartedActivity();
		assertEquals(GoogleMap_RatingBarActivity.class.getName(), rate.getComponent().getClassName());
		assertEquals("济南市历下区泉城路南侧", rate.getBundleExtra("bundle").getString("address"));

		// The rating screen is built from the exact intent the detail screen started, so it gets
		// the same bundle.
		GoogleMap_RatingBarActivity r = Robolectric.buildActivity(GoogleMap_RatingBarActivity.class, rate).setup().get();
		// Publishing while logged out sends the user to the login screen.
		r.findViewById(R.id.publish).performClick();
		assertEquals(GoogleMap_User_Login_Activity.class.getName(),
				shadowOf(r).getNextStartedActivity().getComponent().getClassName());

		login("rater");
		// The rating screen is rebuilt after login() before the rating and text are filled in.
		r = Robolectric.buildActivity(GoogleMap_RatingBarActivity.class, rate).setup().get();
		((RatingBar) r.findViewById(R.id.commentBar)).setRating(4);
		((TextView) r.findViewById(R.id.commentEdit)).setText("把子肉很香");
		r.findViewById(R.id.publish).performClick();
		Waits.settle(1500);
		// The screen finishes only after a successful send, which is why the test waits before
		// this check.
		assertTrue(r.isFinishing());

		// Reopening the detail screen fetches the comments again, and the new one is listed first
		// with a rating of 4.
		a = open(new Intent().putExtra("bundle", jufengde()));
		View first = ((LinearLayout) a.findViewById(R.id.listhigh)).getChildAt(0);
		assertEquals("rater", ((TextView) first.findViewById(R.id.userName)).getText().toString());
		assertEquals("把子肉很香", ((TextView) first.findViewById(R.id.criticism_content)).getText().toString());
		assertEquals(4f, ((RatingBar) a.findViewById(R.id.criticism_ratingbar)).getRating(), 0.01);
	}

	@Test
	public void aCommentThatCannotBeSentKeepsTheRatingScreen() throws Exception {
		login("rater");
		Bundle b = new Bundle();
		b.putString("storeName", "聚丰德饭店");
		b.putString("address", "济南市历下区泉城路南侧");
		GoogleMap_RatingBarActivity r = Robolectric.buildActivity(GoogleMap_RatingBarActivity.class,
				new Intent().putExtra("bundle", b)).setup().get();
		((RatingBar) r.findViewById(R.id.commentBar)).setRating(3);
		((TextView) r.findViewById(R.id.commentEdit)).setText("环境不错");
		// lastTime is static (it is set on a null target), so it is zeroed before the tap and
		// again in the finally block. This keeps a value left by one test from affecting another.
		Field last = GoogleMap_RatingBarActivity.class.getDeclaredField("lastTime");
		last.setAccessible(true);
		last.setLong(null, 0);
		// Kept so the finally block restores the server URL for later tests, even if the wait
		// throws.
		String server = Common.serverUrl;
		Common.serverUrl = "http://app-server.example:1"; // nothing answers there
		try {
			r.findViewById(R.id.publish).performClick();
			Waits.toast("评论失败,请检查网络");
		} finally {
			Common.serverUrl = server;
			last.setLong(null, 0);
		}
		// A failed send leaves the rating screen open.
		assertFalse(r.isFinishing());
	}

	@Test
	public void dialSmsShareAndReminderLeaveTheDetailAndTheSmsBodyOpensThePlaceAgain() throws Exception {
		GoogleDetailInfoActivity a = open(new Intent().putExtra("second_path", DETAILS + "ref-p001"));
		a.findViewById(R.id.dial_click).performClick();
		// Dialing builds a tel: URI from the phone number without its label.
		assertEquals("tel:0531-86091234", shadowOf(a).getNextStartedActivity().getDataString());
		a.findViewById(R.id.last_fen_xiang).performClick();
		// Sharing goes through a chooser, so the real share intent is inside EXTRA_INTENT.
		Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("电话: 0531-86091234"));
		a.findViewById(R.id.last_duan_xin).performClick();
		// The SMS body is kept so the place can be reopened from it at the end of the test.
		String body = shadowOf(a).getNextStartedActivity().getStringExtra("sms_body");

		// The reminder stores the place's latitude in Common.RemindLat and starts a service.
		a.findViewById(R.id.last_ti_xing).performClick();
		assertEquals("36.665", Common.RemindLat);
		assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		Bundle dis = new Bundle();
		dis.putInt("dis", 80);
		// A "RemindBroadCast" carrying a "dis" of 80 changes the distance field to read in metres.
		a.sendBroadcast(new Intent("RemindBroadCast").putExtra("bundle", dis));
		// Broadcasts are delivered on the main looper, so it is idled before the field is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("80米", text(a, R.id.distance));

		GoogleDetailInfoActivity s = open(new Intent().putExtra("sms_path", "http://maps.google.com/maps/place?cid=ref-p001")
				.putExtra("SMS_content", body.substring(0, body.indexOf("\n网址:"))));
		// The title is checked with startsWith because it is parsed from the body's name line.
		assertTrue(text(s, R.id.title).startsWith("芙蓉馆"));
		assertEquals("电话: 0531-86091234", text(s, R.id.mobile));
		assertEquals("类别:餐厅, 鲁菜", text(s, R.id.leibie));
	}
}
