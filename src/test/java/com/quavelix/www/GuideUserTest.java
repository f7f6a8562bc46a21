/*
 * Drives the guide's account, publishing, feedback and settings screens under Robolectric.
 * StubServer is started before each test so the screens' network calls get answers. Tests build an
 * activity, fill its EditText fields through type and click its buttons. They then wait with Waits
 * for the toast the screen shows, or read it after a fixed settle. register builds a new
 * registration screen on every call, so calling it twice with one name reaches the duplicate-name
 * path. Common.serverUrl is changed in only one test, and that test puts back the saved value in a
 * finally block.
 */
package com.quavelix.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceActivity;
import android.widget.EditText;
import android.widget.ListView;

import com.caldevel.SunShine.LBSservice.GPSService;
import com.caldevel.SunShine.common.Common;
import com.caldevel.SunShine.domain.Google;
import com.caldevel.SunShine.service.GoogleService;
import com.caldevel.SunShine.util.LoginStatue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The guide's user screens against the guide server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GuideUserTest {

	/**
	 * The Robolectric application, used to read the UserInfo preferences and the services the
	 * settings screen starts and stops.
	 */
	private Application app;

	@Before
	public void setUp() throws Exception {
		// Started before every test because the registration, login and publish screens send
		// requests that need a server to answer them.
		stubserver.StubServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void registerThenLoginWithWrongAndRightPassword() throws Exception {
		// The nanoTime suffix gives a name that no earlier test or run registered, so the first
		// register succeeds and only the second one meets the duplicate-name check.
		String name = "person" + System.nanoTime();
		Activity regist = register(name, "pw1", false);
		Waits.toast("注册成功");
		// A successful personal registration moves on to the login screen.
		assertEquals(GoogleMap_User_Login_Activity.class.getName(),
				shadowOf(regist).getNextStartedActivity().getComponent().getClassName());
		// Same name with a different password: the rejection depends on the name alone.
		register(name, "other", false);
		Waits.toast("用户名已存在");

		// LoginStatue is reached through a static accessor, so a previous test may have left its
		// flag set; clearing it lets the assertion after the failed login show that a wrong
		// password does not turn it on.
		LoginStatue.getLoinStatue().setAuto_login(false);
		Activity login = Robolectric.buildActivity(GoogleMap_User_Login_Activity.class).setup().get();
		type(login, R.id.etaccount, name);
		type(login, R.id.etpassword, "wrong");
		login.findViewById(R.id.btnlogin).performClick();
		Waits.toast("请检查账号和密码");
		assertFalse(LoginStatue.getLoinStatue().getAuto_login());

		type(login, R.id.etpassword, "pw1");
		// The auto-login box is ticked before the second attempt, and the asserts below expect
		// that to set LoginStatue's flag and to write username, auto_login and rememberpassword
		// into UserInfo.
		login.findViewById(R.id.check_login).performClick();
		login.findViewById(R.id.btnlogin).performClick();
		Waits.toast("登录成功");
		assertTrue(LoginStatue.getLoinStatue().getAuto_login());
		assertEquals(name, LoginStatue.getLoinStatue().getUserName());
		SharedPreferences sp = app.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		assertEquals(name, sp.getString("username", ""));
		assertTrue(sp.getBoolean("auto_login", false));
		assertTrue(sp.getBoolean("rememberpassword", false));
	}

	@Test
	public void registerWithNoServerSaysTheConnectionFailed() throws Exception {
		String server = Common.serverUrl;
		// Requests now go to an address with no server behind it, so the registration request
		// fails and the screen reports the failed connection.
		Common.serverUrl = "http://app-server.example:1";
		try {
			register("person" + System.nanoTime(), "pw1", false);
			Waits.toast("连接服务器失败");
		} finally {
			Common.serverUrl = server;
		}
	}

	@Test
	public void businessRegistersPublishesAndIsListedUnderItsType() throws Throwable {
		String name = "shop" + System.nanoTime();
		// business set to true clicks the business radio button, and a successful registration
		// then opens the publish screen instead of login; its intent is passed on to build that
		// screen.
		Activity regist = register(name, "pw", true);
		Waits.toast("注册成功");
		Intent next = shadowOf(regist).getNextStartedActivity();
		assertEquals(GoogleMap_PublishInfoActivity.class.getName(), next.getComponent().getClassName());
		Activity publish = Robolectric.buildActivity(GoogleMap_PublishInfoActivity.class, next).setup().get();
		// First submit with every field empty, so the name check fails; settle runs the main
		// looper for a second before the latest toast is read.
		publish.findViewById(R.id.btn_ok).performClick();
		Waits.settle(1000);
		assertEquals("商户名称不能为空", ShadowToast.getTextOfLatestToast());
		type(publish, R.id.bussiness_name, name + "面馆");
		// 面馆 is refused as an unknown type on the next submit, while 餐厅 below is accepted.
		type(publish, R.id.bussiness_type, "面馆");
		type(publish, R.id.address, "济南市历下区大明湖");
		type(publish, R.id.phoneNumber, "0531-1234567");
		type(publish, R.id.bus_path, "K51路");
		publish.findViewById(R.id.btn_ok).performClick();
		Waits.settle(1000);
		assertEquals("对不起，你添加的类型不存在", ShadowToast.getTextOfLatestToast());
		type(publish, R.id.bussiness_type, "餐厅");
		publish.findViewById(R.id.btn_ok).performClick();
		Waits.toast("提交完成");

		// Queries the places list directly around (36.675, 117.023), radius 1000, type restaurant;
		// finding the new business there shows it was stored under restaurant although the form
		// said 餐厅.
		Map<String, String> params = new HashMap<String, String>();
		params.put("lat", "36.675");
		params.put("lng", "117.023");
		params.put("radius", "1000");
		params.put("types", "restaurant");
		List<Google> list = GoogleService.sendGetRequest(Common.serverUrl + "/xmlAddress.action", params, "UTF-8");
		boolean found = false;
		// found accumulates with |=, so any matching name among the results passes, whatever their
		// order or number.
		for (Google g : list) {
			found |= g.getName().equals(name + "面馆");
		}
		assertTrue(found);
	}

	@Test
	public void feedbackNeedsContentAndEmail() throws Exception {
		// Only the content is filled at first; the submit must refuse with the empty-field toast
		// and then accept once an email is added.
		Activity feedback = Robolectric.buildActivity(GoogleMap_FeedBackActivity.class).setup().get();
		type(feedback, R.id.feedback_content, "希望增加夜间模式");
		feedback.findViewById(R.id.feedback_submit).performClick();
		assertEquals("反馈内容和邮箱不能为空", ShadowToast.getTextOfLatestToast());
		type(feedback, R.id.feedback_email, "a@example.com");
		feedback.findViewById(R.id.feedback_submit).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("欢迎您提出宝贵的意见"));
	}

	@Test
	public void gpsSwitchStopsAndStartsTheGpsService() {
		PreferenceActivity settings = Robolectric.buildActivity(GoogleMap_SettingActivity.class).setup().get();
		ListView list = settings.getListView();
		// populateItems lays out the preference rows so that getChildAt(0), the GPS switch, exists
		// and can be clicked.
		shadowOf(list).populateItems();
		// The first click must stop GPSService and the second must start it again, so the switch
		// starts out on and the two checks must stay in this order.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(GPSService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(GPSService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	/**
	 * Fills account and password, picks the business or personal radio button and submits; the
	 * activity is returned so the caller can inspect the intent it started next.
	 */
	private Activity register(String name, String password, boolean business) {
		Activity regist = Robolectric.buildActivity(GoogleMap_User_Regist_Activity.class).setup().get();
		type(regist, R.id.retaccount, name);
		type(regist, R.id.retpassword, password);
		regist.findViewById(business ? R.id.bussiness_reg : R.id.person_reg).performClick();
		regist.findViewById(R.id.rbtnregist).performClick();
		return regist;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

}
