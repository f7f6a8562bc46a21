/*
 * Drives the traffic-violation screens end to end under Robolectric, against the stub server
 * started before each case. The screens run in order: the menu cell, then province and city, then
 * the plate form, the result list and the detail page. carForm, submit and results each build one
 * of these activities from the intent the previous one started. carForm and results wait for data
 * that loads asynchronously before the test reads the screen. imageCode reads a captcha image from
 * its pixels, and the last case calls HtmlParser directly on tables that are nested or left open.
 */
package com.quavelix.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.quavelix.data.WeiZhang;
import com.quavelix.util.HtmlParser;

@RunWith(RobolectricTestRunner.class)
public class WeiZhangTest {

	@Before
	public void server() throws Exception {
		stubserver.StubServer.start();
	}

	@Test
	public void menuCellOpensAddressAndEveryProvinceLeadsToACityKey() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MenuCells.tap(main, "违章查询");
		Intent i = shadowOf(main).getNextStartedActivity();
		assertEquals(WeiZhang_Addr.class.getName(), i.getComponent().getClassName());

		WeiZhang_Addr addr = Robolectric.buildActivity(WeiZhang_Addr.class, i).setup().get();
		Spinner province = (Spinner) addr.findViewById(R.id.provinceSpinner);
		Spinner city = (Spinner) addr.findViewById(R.id.citySpinner);
		// Every province and city pair must start the next screen with both province and city
		// extras, and the "province/city" text is the failure message, so a broken pair is named
		// in the report.
		for (int p = 0; p < province.getCount(); p++) {
			province.setSelection(p);
			// Runs the posted main-looper work, so the city spinner is refilled for the newly
			// chosen province before its count is read.
			shadowOf(Looper.getMainLooper()).idle();
			for (int c = 0; c < city.getCount(); c++) {
				city.setSelection(c);
				addr.findViewById(R.id.addrNextBtn).performClick();
				Intent next = shadowOf(addr).getNextStartedActivity();
				String where = province.getSelectedItem() + "/" + city.getSelectedItem();
				assertNotNull(where, next.getStringExtra("province"));
				assertNotNull(where, next.getStringExtra("city"));
			}
		}
		// Province index 4 with its default city must give the hunan/changsha keys and the plate
		// prefix, which keeps its leading space.
		province.setSelection(4);
		shadowOf(Looper.getMainLooper()).idle();
		addr.findViewById(R.id.addrNextBtn).performClick();
		Intent next = shadowOf(addr).getNextStartedActivity();
		assertEquals("hunan", next.getStringExtra("province"));
		assertEquals("changsha", next.getStringExtra("city"));
		assertEquals(" 湘A", next.getStringExtra("flag"));
	}

	@Test
	public void resultListsTheViolationsAndARowOpensItsDetail() throws Exception {
		WeiZhang_CarNum form = carForm("beijing", "beijing", " 京");
		assertEquals("发动机号:", text(form, R.id.weizhang_carno_carshibiehaoTV));
		Intent query = submit(form, "京N12345", "8840317", null);
		WeiZhang_Result result = results(query);
		ListView list = (ListView) result.findViewById(R.id.weizhang_result_LV);
		assertEquals(3, list.getAdapter().getCount());
		// Makes the list create its row views; without this getChildAt(2) would have no view to
		// click. Position 2 is the last of the three rows.
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent detail = shadowOf(result).getNextStartedActivity();
		assertEquals(WeiZhang_Detail_Activity.class.getName(), detail.getComponent().getClassName());

		WeiZhang_Detail_Activity d = Robolectric.buildActivity(WeiZhang_Detail_Activity.class, detail).setup().get();
		assertEquals("西直门外大街", text(d, R.id.weizhang_detail_wfdd));
		assertEquals("2012-05-02", text(d, R.id.weizhang_detail_wfrq));
		assertEquals("已处理", text(d, R.id.weizhang_detail_cfzt));
		assertEquals("110105200871", text(d, R.id.weizhang_detail_djh));
		assertEquals("京N12345", text(d, R.id.weizhang_detail_hphm));
		assertEquals("小型汽车", text(d, R.id.weizhang_detail_hpzl));
		assertEquals("17:40", text(d, R.id.weizhang_detail_wfsj));
		assertEquals("驾驶机动车在高速公路上超速未达20%的", text(d, R.id.weizhang_detail_wfxw));
		d.findViewById(R.id.resultbackMainBtn).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aPlateWithoutRecordsShowsTheToast() throws Exception {
		results(submit(carForm("beijing", "beijing", " 京"), "京A88888", "5522019", null));
		assertEquals("暂无违规记录!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void captchaCitiesPassOnlyWithTheCodeShown() throws Exception {
		// xuchang: the image's code; a wrong one is refused
		WeiZhang_CarNum form = carForm("henan", "xuchang", " 豫");
		// A wrong captcha is answered like an empty record, with the same toast. A fresh form is
		// then built and its image read for the attempt that is accepted.
		results(submit(form, "豫K70001", null, "0000"));
		assertEquals("暂无违规记录!", ShadowToast.getTextOfLatestToast());
		form = carForm("henan", "xuchang", " 豫");
		assertEquals(2, count(results(submit(form, "豫K70001", null, imageCode(form)))));

		// weinan: the sum shown as text
		form = carForm("shanxi2", "weinan", " 陕");
		// For weinan the image view is hidden and the question is plain text in weizhang_yzm.
		assertEquals(View.GONE, form.findViewById(R.id.weizhang_web).getVisibility());
		// Strips everything but digits and '+', then splits on '+'. For example "3 + 4 = ?"
		// becomes "3+4", then {"3","4"}, and the answer sent is "7".
		String[] sum = text(form, R.id.weizhang_yzm).replaceAll("[^0-9+]", "").split("\\+");
		String answer = String.valueOf(Integer.parseInt(sum[0]) + Integer.parseInt(sum[1]));
		assertEquals(2, count(results(submit(form, "陕E23456", null, answer))));
	}

	@Test
	public void fuzhouAndSichuanAskForTheFrameNumberTheySend() throws Exception {
		WeiZhang_CarNum form = carForm("fujian", "fuzhou", " 闽");
		assertEquals("车架号:", text(form, R.id.weizhang_carno_carshibiehaoTV));
		assertEquals(2, count(results(submit(form, "闽A5F321", "LFV3A23C3D3105321", imageCode(form)))));
		form = carForm("sichuan", "sichuan", " 川");
		assertEquals("车架号:", text(form, R.id.weizhang_carno_carshibiehaoTV));
		assertEquals(2, count(results(submit(form, "川B2B468", "LBEMCAFB9EZ102468", imageCode(form)))));
	}

	@Test
	public void tablesInsideARowOrLeftOpenKeepTheirCells() throws Exception {
		HtmlParser p = new HtmlParser();
		List<WeiZhang> rows = p.parserTable(p.removeTABLE("<table><tr><td>小型汽车</td><td><table>京N12345</table></td></tr></table>"));
		assertEquals("小型汽车 京N12345", rows.get(0).getHpzl() + " " + rows.get(0).getHphm());
		// a table left open: on a thread of its own, so that a parse that never ends fails the case
		FutureTask<String> open = new FutureTask<String>(() -> p.removeTABLE("<p>查询结果</p><table><tr><td>小型汽车</td></tr>"));
		Thread parse = new Thread(open);
		parse.setDaemon(true);
		parse.start();
		// get throws TimeoutException after 10 seconds if removeTABLE does not return. The thread
		// is a daemon so that a stuck parse cannot keep the JVM from exiting.
		rows = p.parserTable(open.get(10, TimeUnit.SECONDS));
		assertEquals("小型汽车", rows.get(0).getHpzl());
	}

	private WeiZhang_CarNum carForm(String province, String city, String flag) throws Exception {
		Intent i = new Intent().putExtra("province", province).putExtra("city", city).putExtra("flag", flag);
		WeiZhang_CarNum form = Robolectric.buildActivity(WeiZhang_CarNum.class, i).setup().get();
		// The captcha field is visible only for cities that ask for a code. The wait ends once the
		// web view has loaded an image URL or the sum text is filled, so imageCode or the sum
		// parsing then has something to read.
		if (form.findViewById(R.id.weizhang_yzmET).getVisibility() == View.VISIBLE) {
			WebView web = (WebView) form.findViewById(R.id.weizhang_web);
			TextView sum = (TextView) form.findViewById(R.id.weizhang_yzm);
			Waits.until(() -> shadowOf(web).getLastLoadedUrl() != null || sum.getText().length() > 0);
		}
		return form;
	}

	/**
	 * A null number or captcha leaves that field as the form set it. The method checks that the
	 * next button opened WeiZhang_Result and returns that intent for results().
	 */
	private Intent submit(WeiZhang_CarNum form, String plate, String number, String captcha) {
		((EditText) form.findViewById(R.id.weizhang_carno_carnumET)).setText(plate);
		if (number != null) {
			((EditText) form.findViewById(R.id.weizhang_carno_carshibiehao)).setText(number);
		}
		if (captcha != null) {
			((EditText) form.findViewById(R.id.weizhang_yzmET)).setText(captcha);
		}
		form.findViewById(R.id.weizhang_carno_carnumnextBtn).performClick();
		Intent query = shadowOf(form).getNextStartedActivity();
		assertEquals(WeiZhang_Result.class.getName(), query.getComponent().getClassName());
		return query;
	}

	private WeiZhang_Result results(Intent query) throws Exception {
		WeiZhang_Result result = Robolectric.buildActivity(WeiZhang_Result.class, query).setup().get();
		ListView list = (ListView) result.findViewById(R.id.weizhang_result_LV);
		// The adapter is attached only once the query has been answered, so the callers count rows
		// only after this wait.
		Waits.until(() -> list.getAdapter() != null);
		return result;
	}

	private static int count(Activity result) {
		return ((ListView) result.findViewById(R.id.weizhang_result_LV)).getAdapter().getCount();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Reads the seven-segment digits of the captcha image the form shows, as a user would. */
	private static String imageCode(Activity form) throws Exception {
		String url = shadowOf((WebView) form.findViewById(R.id.weizhang_web)).getLastLoadedUrl();
		BufferedImage img = ImageIO.read(new URL(url));
		// Each entry lists the segments, a to g, lit for the digit at that index. A pattern that
		// matches no entry gives indexOf -1, which is appended as "-1".
		String[] digits = { "abcdef", "bc", "abdeg", "abcdg", "bcfg", "acdfg", "acdefg", "abc", "abcdefg", "abcdfg" };
		// The offset of each of the seven segment samples inside a digit cell, in the same a to g
		// order, measured from (x, 6).
		int[][] at = { { 7, 1 }, { 12, 6 }, { 12, 19 }, { 7, 24 }, { 1, 19 }, { 1, 6 }, { 7, 13 } };
		StringBuilder code = new StringBuilder();
		// Digit cells start at x=6 and are 24 pixels apart, and a cell is read only while x+14 is
		// inside the image. For an image 102 wide this reads x = 6, 30, 54 and 78, which is four
		// digits.
		for (int x = 6; x + 14 < img.getWidth(); x += 24) {
			String lit = "";
			for (int s = 0; s < 7; s++) {
				// Only the red channel is compared. A sample whose red is below the threshold
				// counts as a lit segment.
				if ((img.getRGB(x + at[s][0], 6 + at[s][1]) & 0xFF0000) < 0x600000) {
					lit += (char) ('a' + s);
				}
			}
			code.append(java.util.Arrays.asList(digits).indexOf(lit));
		}
		return code.toString();
	}
}
