/*
 * Covers the two lists that lead into the place detail: places saved on the server, and places
 * received by SMS. The saved-places test puts records on the server through save(), opens the
 * collection list and then opens and deletes entries. The SMS test broadcasts a received message,
 * opens the SMS list and then opens and deletes the entry. confirm() accepts the latest dialog and
 * idles the looper. A last test feeds three XML parsers documents with different endings.
 */
package com.quavelix.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.caldevel.SunShine.common.Common;
import com.caldevel.SunShine.service.CollectService;
import com.caldevel.SunShine.service.GoogleDetailService;
import com.caldevel.SunShine.service.GoogleService;
import com.quavelix.run.Run;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Saved places and SMS-shared places, which open the place detail. */
@RunWith(RobolectricTestRunner.class)
public class GuideSavedAndSmsTest {

	@Before
	public void setUp() throws Exception {
		stubserver.StubServer.start();
	}

	@Test
	public void savedPlacesComeFromTheServerWhenNoneAreLocalOpenAndDelete() throws Exception {
		// A name unique to this run, so only the two records saved below belong to this user,
		// whatever other runs saved.
		String user = "saver" + System.nanoTime();
		RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit().putString("username", user).commit();
		save(user, "芙蓉馆", "济南市历下区芙蓉街12号", GoogleDetailInfoActivityTest.DETAILS + "ref-p001");
		// This place has an empty second_path, so it can only be opened from its fields.
		save(user, "聚丰德饭店", "济南市历下区泉城路南侧", "");

		Activity a = Robolectric.buildActivity(GoogleMap_CollectionActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.bussiness_list);
		// Robolectric creates no list children until populateItems runs.
		shadowOf(list).populateItems();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("芙蓉馆", ((TextView) list.getChildAt(0).findViewById(R.id.storeName)).getText().toString());

		list.performItemClick(list.getChildAt(0), 0, 0);
		// A place with a details URL opens the detail screen through "second_path".
		assertEquals(GoogleDetailInfoActivityTest.DETAILS + "ref-p001", shadowOf(a).getNextStartedActivity().getStringExtra("second_path"));
		list.performItemClick(list.getChildAt(1), 1, 1);
		// A place without a URL opens the detail screen with a bundle of its fields.
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(GoogleDetailInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("济南市历下区泉城路南侧", detail.getBundleExtra("bundle").getString("address"));

		// A long press asks for confirmation. Accepting it deletes the place from the list and
		// from the server.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0));
		confirm();
		shadowOf(list).populateItems();
		assertEquals(1, list.getAdapter().getCount());
		// The server's list for this user loses one record, leaving one.
		assertEquals(1, stubserver.GuideDetailActions.COLLECT.get(user).size());
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("聚丰德饭店", shadowOf(a).getNextStartedActivity().getBundleExtra("bundle").getString("name"));
	}

	@Test
	public void anSmsSharedPlaceIsListedOpensItsDetailAndIsDeleted() throws Exception {
		// The body uses the line format the detail screen parses, and ends with the place's URL.
		String body = "名称:芙蓉馆\n地址: 济南市历下区芙蓉街12号\n电话: 0531-86091234hc\n纬度:36.665\n经度:117.024\n网址:"
				+ GoogleDetailInfoActivityTest.DETAILS + "ref-p001";
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", Run.pdus("13912345678", body));
		RuntimeEnvironment.getApplication().sendBroadcast(sms);
		// a plain message is not listed
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(sms).putExtra("pdus", Run.pdus("10086", "您的话费余额为10元, 网址:http://example.com")));
		// Idled so both broadcasts reach their receivers before the list is built.
		shadowOf(Looper.getMainLooper()).idle();

		Activity a = Robolectric.buildActivity(GoogleMap_SMSActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.sms_listView);
		shadowOf(list).populateItems();
		// Only the message in the place format is listed.
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(list.getChildAt(0), 0, 0);
		confirm();
		// Tapping the entry asks for confirmation, and accepting it opens the detail screen with
		// the message's URL in "sms_path".
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(GoogleDetailInfoActivityTest.DETAILS + "ref-p001", intent.getStringExtra("sms_path"));
		// The detail screen reads the static position when it is built, and another test may have
		// changed it.
		Common.currentLatitude = "36.6560";
		Common.currentLongitude = "117.0240";
		Activity detail = Robolectric.buildActivity(GoogleDetailInfoActivity.class, intent).setup().get();
		assertEquals("芙蓉馆", ((TextView) detail.findViewById(R.id.title)).getText().toString());
		assertEquals("地址: 济南市历下区芙蓉街12号", ((TextView) detail.findViewById(R.id.address)).getText().toString());
		// The comments are fetched for the linked place, giving the same 10 children as a
		// list-opened place.
		assertEquals(10, ((android.widget.LinearLayout) detail.findViewById(R.id.listhigh)).getChildCount());

		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0));
		confirm();
		// The view is looked up again after the delete before its adapter is counted.
		list = (ListView) a.findViewById(R.id.sms_listView);
		assertEquals(0, list.getAdapter().getCount());
	}

	/**
	 * Accepts the latest dialog and runs what it posts before the test goes on.
	 */
	private static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void guideListsEndingWithoutALineBreakOrWithBlankLinesAreRead() {
		// Each document ends either directly after the closing tag or with blank lines after it.
		for (String end : new String[] { "</search_map>", "</search_map>\n\n " }) {
			// The same one-entry document shape is given to three different parsers, and each
			// returns its first entry's field.
			assertEquals("芙蓉馆", new CollectService().getDetailBussiness("<search_map>\n<storeName>芙蓉馆</storeName>\n" + end).get(0).getStoreName());
			assertEquals("芙蓉馆", new GoogleService().googlesFormServer("<search_map>\n<name>芙蓉馆</name>\n" + end).get(0).getName());
			assertEquals("sun", new GoogleDetailService().getDetailGoogle("<search_map>\n<pinglunName>sun</pinglunName>\n" + end).get(0).getPinglunName());
		}
	}

	/** Saves a place on the guide server as the place detail does. */
	private static void save(String user, String name, String address, String secondPath) throws Exception {
		// Sends the same request fields the detail screen sends when saving, in insertion order.
		// The assertion requires the server to answer "1".
		Map<String, String> p = new LinkedHashMap<String, String>();
		p.put("userName", user);
		p.put("storeName", name);
		p.put("address", address);
		p.put("type", "restaurant");
		p.put("path", "K51路");
		p.put("telePhone", "0531-1234567");
		p.put("second_path", secondPath);
		assertEquals("1", GoogleService.getReturnUrl(GoogleService.getRequestUrl(Common.serverUrl
				+ "/SunShine/insertCollectAction.action", p, "UTF-8")));
	}
}
