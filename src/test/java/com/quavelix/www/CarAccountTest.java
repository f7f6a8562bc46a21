/*
 * Robolectric tests that drive the account and data screens end to end against a stub HTTP server:
 * the login dialog at start, the registration form with its car-type dialog, the settings backup
 * that uploads readings and brings back messages, and the message list. Before each test the stub
 * server is started and the car types and exhausts are loaded, so the dialogs have rows to offer.
 * The static helpers act on either an Activity or a Dialog, and all of them except type drain the
 * main looper, so work posted by a click or selection has run before the next assertion. Network
 * answers arrive asynchronously and are awaited with Waits. What the server got is read per
 * servlet name from CarServer.received, whose lists grow with each request, so checks read their
 * last entry.
 */
package com.quavelix.www;

import static com.quavelix.www.bluetooth.service.ObdIntakeTest.frame;
import static com.quavelix.www.bluetooth.service.ObdIntakeTest.one;
import static com.quavelix.www.bluetooth.service.ObdIntakeTest.seconds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavelix.db.DBConnection;
import com.quavelix.db.DBData;
import com.quavelix.service.BasicDataService;
import com.quavelix.service.DataService;
import com.quavelix.www.bluetooth.service.InsertDataFromBlue;

import stubserver.CarServer;

/**
 * Runs under Robolectric, so activities, dialogs, toasts, notifications and the main looper are
 * simulated in the JVM and inspected through their shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class CarAccountTest {

	/**
	 * Runs before each test: every test either talks to the stub server or reads the car-type
	 * tables, and the spinner property is set before any test code builds a screen.
	 */
	@Before
	public void server() throws Exception {
		stubserver.StubServer.start();
		// what the app's start does: car types and exhausts from the assets
		new BasicDataService(app()).prepareData();
		// spinners tell their listener the selected row's view, as on the device
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@After
	public void spinners() {
		// Cleared after each test so the property does not carry over into tests run later in the
		// same JVM.
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	/**
	 * The root must be a Dialog or an Activity and the id must name an EditText; anything else
	 * fails with a ClassCastException. The looper is not drained here, so typing alone runs no
	 * posted work.
	 */
	static void type(Object root, int id, String text) {
		EditText e = (EditText) (root instanceof Dialog ? ((Dialog) root).findViewById(id) : ((Activity) root).findViewById(id));
		e.setText(text);
	}

	static void click(Object root, int id) {
		(root instanceof Dialog ? ((Dialog) root).findViewById(id) : ((Activity) root).findViewById(id)).performClick();
		// Idling after the click runs what the click posted, such as toasts, dialog dismissals and
		// spinner refreshes, so the assertions see its effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The Robolectric application, used where a test needs a Context before or without an
	 * activity.
	 */
	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * A first start with no stored login shows the login dialog; a refused login keeps it open
	 * with a toast, and an accepted one closes it and stores the plate as the login.
	 */
	@Test
	public void startAsksForLoginAndTheServerJudgesIt() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		Dialog login = ShadowDialog.getLatestDialog();
		assertTrue(login instanceof LoginDialog && login.isShowing());
		type(login, R.id.editUsername, "京Z99999");
		type(login, R.id.editPassword, "1234567");
		click(login, R.id.buttonLogin);
		assertEquals("登录失败！", ShadowToast.getTextOfLatestToast());
		assertTrue(login.isShowing());
		// Only the plate is retyped; the password from before stays in its field, so the two
		// attempts differ in the plate alone.
		type(login, R.id.editUsername, "京A12345");
		click(login, R.id.buttonLogin);
		assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isShowing());
		assertEquals("京A12345", DataService.getUserLoginData(main)[0]);
	}

	@Test
	public void loggedInStartShowsNoDialogAndRegisterButtonOpensTheForm() {
		DataService.setUserLoginData(app(), "京A12345", "1234567");
		Robolectric.setupActivity(MainActivity.class);
		// With a login stored before the activity starts, no dialog is shown.
		assertNull(ShadowDialog.getLatestDialog());
		// Clearing the user_data preferences removes that stored login, so the second start shows
		// the login dialog again.
		app().getSharedPreferences("user_data", Context.MODE_PRIVATE).edit().clear().commit();
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		Dialog login = ShadowDialog.getLatestDialog();
		// "bad" does not match the plate rule, so the dialog answers with the plate-rule toast.
		type(login, R.id.editUsername, "bad");
		click(login, R.id.buttonLogin);
		assertEquals("请按照车牌号规则输入！", ShadowToast.getTextOfLatestToast());
		// The register button closes the dialog and asks to start Register; Robolectric only
		// records that intent, which the shadow hands back.
		click(login, R.id.buttonRegister);
		assertFalse(login.isShowing());
		assertEquals(Register.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** Opens the car-type dialog from the form's field, as a touch on it does. */
	static CarTypeInputDialog carTypeDialog(Register reg) {
		// Focusing another field first makes the focus on editCarType a real change of focus;
		// requesting focus for a view that already has it would not notify its focus listener.
		reg.findViewById(R.id.EditRegUsername).requestFocus();
		reg.findViewById(R.id.editCarType).requestFocus();
		// Idling lets the focus handling run and show the dialog before the latest dialog is read.
		shadowOf(Looper.getMainLooper()).idle();
		return (CarTypeInputDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * Selecting a row and idling runs the spinner's selection listener, which gets the row's view
	 * because of the real-selection property; dependent spinners, such as car types after a brand,
	 * are refreshed then.
	 */
	static void pick(Dialog d, int spinner, int row) {
		((Spinner) d.findViewById(spinner)).setSelection(row);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void registerWithACarTypeStoresTheLoginAndATakenPlateFails() throws Exception {
		final Register reg = Robolectric.setupActivity(Register.class);
		type(reg, R.id.EditRegUsername, "鲁B5432");
		type(reg, R.id.editTextRegPassword, "7654321");
		type(reg, R.id.editName, "张三");
		type(reg, R.id.editAge, "35");
		type(reg, R.id.editPhone, "13800138000");
		type(reg, R.id.editEmail, "zs@example.com");
		// The car-type field is filled only through the dialog; the assertion checks the text
		// built from the brand, type and exhaust rows picked, the turbo box and the radioZ choice.
		CarTypeInputDialog types = carTypeDialog(reg);
		pick(types, R.id.spinnerBrand, 2);
		pick(types, R.id.spinnerCarType, 1);
		pick(types, R.id.spinnerExhaust, 1);
		click(types, R.id.checkBoxTurbo);
		click(types, R.id.radioZ);
		click(types, R.id.buttonCarTypeOK);
		assertEquals("本田思域1.6L涡轮自动", ((TextView) reg.findViewById(R.id.editCarType)).getText().toString());
		// a plate one character short is refused by the form
		click(reg, R.id.buttonReg);
		assertEquals("请按规则输入您的车牌号！", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.EditRegUsername, "鲁B54329");
		click(reg, R.id.buttonReg);
		// Registration is answered asynchronously, so the test waits for the form to finish before
		// it reads the stored login; a successful registration also marks the user as logged in.
		Waits.until(() -> reg.isFinishing());
		assertTrue(reg.isFinishing());
		assertEquals("鲁B54329", DataService.getUserLoginData(reg)[0]);
		assertTrue(DataService.getUserLoginStatus(reg));

		// A second form gets the same six values, copied from the first form's fields, which still
		// hold them after it finished; the server refuses the plate as already taken and the form
		// stays open.
		final Register again = Robolectric.setupActivity(Register.class);
		for (int id : new int[] { R.id.EditRegUsername, R.id.editTextRegPassword, R.id.editName, R.id.editAge, R.id.editPhone, R.id.editEmail }) {
			type(again, id, ((TextView) reg.findViewById(id)).getText().toString());
		}
		click(again, R.id.buttonReg);
		Waits.until(() -> "注册失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("注册失败！", ShadowToast.getTextOfLatestToast());
		assertFalse(again.isFinishing());
	}

	@Test
	public void okWithoutCarTypesKeepsTheDialogAndTheClosedFormLetsGoOfItsReceiver() {
		// Emptying cartypeinfo leaves the car-type dialog with nothing to pick, so OK cannot fill
		// the field and the dialog stays open.
		SQLiteDatabase db = new DBConnection(app(), DBData.DBNAME, null, DBData.DBVERSION).getWritableDatabase();
		db.delete("cartypeinfo", null, null);
		db.close();
		ActivityController<Register> form = Robolectric.buildActivity(Register.class).setup();
		CarTypeInputDialog types = carTypeDialog(form.get());
		click(types, R.id.buttonCarTypeOK);
		assertTrue(types.isShowing());
		// After the full pause, stop and destroy sequence, no receiver may remain registered for
		// the registerover action.
		form.pause().stop().destroy();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("antares.data.registerover")).isEmpty());
	}

	@Test
	public void carTypeUpdateAddsTheServersBrandsToTheLists() throws Exception {
		Register reg = Robolectric.setupActivity(Register.class);
		CarTypeInputDialog types = carTypeDialog(reg);
		// The three brands come from the assets loaded in server(); the update adds the server's
		// brand as a fourth.
		assertEquals(3, ((Spinner) types.findViewById(R.id.spinnerBrand)).getCount());
		click(types, R.id.buttonUpdate);
		// The update replaces the dialog with a new CarTypeInputDialog, so the wait compares
		// instances and not just the type.
		Waits.until(() -> ShadowDialog.getLatestDialog() != types && ShadowDialog.getLatestDialog() instanceof CarTypeInputDialog);
		Dialog updated = ShadowDialog.getLatestDialog();
		assertTrue(updated instanceof CarTypeInputDialog);
		assertEquals("车型信息更新成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(4, ((Spinner) updated.findViewById(R.id.spinnerBrand)).getCount());
		// Row 3 is the brand that came from the server; it brings two car types.
		pick(updated, R.id.spinnerBrand, 3);
		assertEquals(2, ((Spinner) updated.findViewById(R.id.spinnerCarType)).getCount());
		click(updated, R.id.buttonCarTypeOK);
		assertEquals("现代伊兰特1.4L手动", ((TextView) reg.findViewById(R.id.editCarType)).getText().toString());
		// Updating car types adds no rows to sendmessage.
		assertEquals("0", one("select count(*) from sendmessage"));
	}

	@Test
	public void backupSendsTheReadingsAndBringsTheMessages() throws Exception {
		// The backup button lives on the settings screen; the login stored next gives the plate
		// that the uploads carry.
		final Activity a = Robolectric.setupActivity(SheZhi_Activity.class);
		DataService.setUserLoginData(a, "京A12345", "1234567");
		// The feed holds two readings at 08:00 and 08:01 with mileage 1000 and 1001, a frame
		// carrying 12345678, and a frame formatted from the second reading's time in seconds and
		// the values 70 and 20.
		new InsertDataFromBlue(a).validateData(frame(8, 0, 1000, 80) + frame(8, 1, 1001, 80) + "FFFFFFFF0212345678FEFEFEFE"
				+ String.format("FFFFFFFF04%08X%04X%04X000000FEFEFEFE", seconds(8, 1), 70, 20));
		// the insurance, bought a year before, ends in 4 days
		Calendar due = Calendar.getInstance();
		// Worked example: if today is the 10th of a month, due is the 14th and the stored purchase
		// date is the 14th of that month a year earlier, written as year-month-day with months
		// counted from 1.
		due.add(Calendar.DAY_OF_MONTH, 4);
		a.getSharedPreferences("SheZhi", Context.MODE_PRIVATE).edit().putString("baoxianDate",
				(due.get(Calendar.YEAR) - 1) + "-" + (due.get(Calendar.MONTH) + 1) + "-" + due.get(Calendar.DAY_OF_MONTH)).commit();
		click(a, R.id.shezhi_dataBackupBtn);
		final NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
		// The backup works asynchronously, so the test waits until two notifications are active
		// before checking what the server received.
		Waits.until(() -> nm.getActiveNotifications().length == 2);

		List<JSONObject> basic = CarServer.received.get("basicInfoUploadServlet");
		// The last entry is this backup's upload; the list may also hold earlier uploads.
		JSONObject last = basic.get(basic.size() - 1);
		assertEquals(2, last.getJSONArray("infos").length());
		assertEquals("京A12345", last.getJSONArray("infos").getJSONObject(1).getString("carNo"));
		assertEquals("1001.0", last.getJSONArray("infos").getJSONObject(1).getString("mileage"));
		// the brake upload is dated like the readings' upload (months from 1)
		assertEquals(a.getSharedPreferences("SheZhi", Context.MODE_PRIVATE).getString("lastuploadtime", "").substring(0, 8), a.getSharedPreferences("SheZhi", Context.MODE_PRIVATE).getString("lastbrakeuploadtime", "").substring(0, 8));
		List<JSONObject> s4 = CarServer.received.get("attributionUploadServlet");
		assertEquals("12345678", s4.get(s4.size() - 1).getString("attribution"));
		// type 2 goes to the maintenance tab, the text and the image message to the message list
		assertEquals("更换机油、机滤", one("select bycontent from baoyang"));
		assertEquals("2", one("select count(*) from sendmessage"));
		assertEquals(2, nm.getActiveNotifications().length);
		// Notification 1 is the insurance reminder; its expected text names 3 days although due
		// was set 4 days ahead.
		assertEquals("有效期还有3天", shadowOf(nm).getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void backupSendsWhatCameSinceTheLastAcceptedUploadAHundredAtATime() throws Exception {
		final Activity a = Robolectric.setupActivity(SheZhi_Activity.class);
		// a plate without server messages, so the other backup test still gets its own
		DataService.setUserLoginData(a, "京C24680", "1234567");
		final SharedPreferences prefs = a.getSharedPreferences("SheZhi", Context.MODE_PRIVATE);
		// Both last-upload times are 2025-11-28 12:00 in yyyyMMddHHmm form, so only later rows
		// count as new.
		prefs.edit().putString("lastuploadtime", "202511281200").putString("lastbrakeuploadtime", "202511281200").commit();
		SQLiteDatabase db = new DBConnection(a, DBData.DBNAME, null, DBData.DBVERSION).getWritableDatabase();
		// one reading before the last upload, 150 in the next month on a lower day
		db.execSQL("insert into bluetoothedata values (2025,11,28,11,0,'old-1000-8-60-2000-00000000')");
		for (int i = 0; i < 150; i++) {
			// Reading i is stored at 2025-12-02 (8 + i/60):(i % 60), and its data starts with i,
			// which comes back as collectTime: i = 0 is 08:00, i = 99 is 09:39, i = 149 is 10:29.
			db.execSQL("insert into bluetoothedata values (2025,12,2,?,?,?)", new Object[] { 8 + i / 60, i % 60, i + "-1000-8-60-2000-00000000" });
		}
		// The old brake row lies before the last upload and the new one after it; braketime comes
		// back as collectTime.
		db.execSQL("insert into brakeinfo(formerSpeed,curSpeed,braketime,year,month,day,hour,minu) values (70,20,'old',2025,11,28,11,0),(60,10,'new',2025,12,1,9,0)");
		db.close();

		// the server cannot be reached: the next backup starts from the same time
		System.setProperty("http.proxyHost", "127.0.0.4");
		System.setProperty("http.proxyPort", "1");
		try {
			click(a, R.id.shezhi_dataBackupBtn);
			// The failed backup ends with this toast, which the test waits for.
			Waits.toast("暂时无提示信息！");
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
		// A failed backup keeps both times, so the next one resends the same rows.
		assertEquals("202511281200", prefs.getString("lastuploadtime", ""));
		assertEquals("202511281200", prefs.getString("lastbrakeuploadtime", ""));

		// Baseline count, used below to tell the third backup's upload apart from the second's.
		final int basic = count("basicInfoUploadServlet");
		click(a, R.id.shezhi_dataBackupBtn);
		// The wait ends when the brake time moves off the preset value.
		Waits.until(() -> !"202511281200".equals(prefs.getString("lastbrakeuploadtime", "")));
		JSONArray infos = last("basicInfoUploadServlet").getJSONArray("infos");
		// Only 100 of the 150 new readings go in one upload, starting at i = 0, so the old reading
		// is left out; the stored time becomes that of the hundredth, i = 99 at 09:39.
		assertEquals(100, infos.length());
		assertEquals("0", infos.getJSONObject(0).getString("collectTime"));
		assertEquals("202512020939", prefs.getString("lastuploadtime", ""));
		infos = last("brakeInfoUploadServlet").getJSONArray("infos");
		assertEquals(1, infos.length());
		// Only the brake row after the last upload is sent.
		assertEquals("new", infos.getJSONObject(0).getString("collectTime"));

		// the next backup goes on from the hundredth reading's minute
		click(a, R.id.shezhi_dataBackupBtn);
		// The second backup added one upload, so more than basic + 1 means the third has arrived.
		Waits.until(() -> count("basicInfoUploadServlet") > basic + 1);
		infos = last("basicInfoUploadServlet").getJSONArray("infos");
		// 51 readings match i = 99 through 149: the reading at the stored minute 09:39 is sent
		// again along with the 50 after it.
		assertEquals(51, infos.length());
		assertEquals("149", infos.getJSONObject(50).getString("collectTime"));
	}

	static int count(String servlet) {
		List<JSONObject> got = CarServer.received.get(servlet);
		// Zero when the servlet has received nothing yet, as its list is then absent.
		return got == null ? 0 : got.size();
	}

	/**
	 * Needs at least one upload for the servlet; with none, the null list throws.
	 */
	static JSONObject last(String servlet) {
		List<JSONObject> got = CarServer.received.get(servlet);
		return got.get(got.size() - 1);
	}

	/**
	 * Content of the image message inserted below; the image shown for it is expected to be 100
	 * pixels wide.
	 */
	static final String AD = "http://www.server.example/carManage/images/ad.png";

	@Test
	public void messageListOpensTextAndImageAndClears() throws Exception {
		DataService.setUserLoginData(app(), "京A12345", "1234567");
		// Two messages go straight into sendmessage: a text one of type 1 and an image one of type
		// 4 whose content is AD.
		new DBConnection(app(), DBData.DBNAME, null, DBData.DBVERSION).getWritableDatabase().execSQL(
				"insert into sendmessage(infotype,infotitle,infocontent,createtime) values (1,'保养提醒','请保养','2026-12-01'),(4,'冬季优惠',?,'2026-12-02')",
				new Object[] { AD });
		ReceiveMessageList_Activity list = Robolectric.setupActivity(ReceiveMessageList_Activity.class);
		ListView lv = (ListView) list.findViewById(R.id.receiveMessage_LV);
		assertEquals(2, lv.getAdapter().getCount());
		// Clicking row 1 asks to start MessageShow for the type-4 message; Robolectric only
		// records the intent, so the test builds the activity from it.
		shadowOf(lv).performItemClick(1);
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(4, open.getIntExtra("infoType", 0));

		final MessageShow image = Robolectric.buildActivity(MessageShow.class, open).setup().get();
		final LinearLayout content = (LinearLayout) image.findViewById(R.id.infoContentLayout);
		// The image is loaded asynchronously, so the test waits until the content layout has a
		// child.
		Waits.until(() -> content.getChildCount() > 0);
		assertTrue(content.getChildAt(0) instanceof ImageView);
		assertEquals(100, ((android.graphics.drawable.BitmapDrawable) ((ImageView) content.getChildAt(0)).getDrawable()).getBitmap().getWidth());

		shadowOf(lv).performItemClick(0);
		MessageShow text = Robolectric.buildActivity(MessageShow.class, shadowOf(list).getNextStartedActivity()).setup().get();
		assertEquals("请保养", ((TextView) ((LinearLayout) text.findViewById(R.id.infoContentLayout)).getChildAt(0)).getText().toString());

		// Clear empties both the list's adapter and the sendmessage table.
		click(list, R.id.clearbutton);
		assertEquals(0, lv.getAdapter().getCount());
		assertEquals("0", one("select count(*) from sendmessage"));
	}
}
