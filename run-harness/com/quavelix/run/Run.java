/*
 * Runs the app under Robolectric as a line-driven console: main hands the one @Test to JUnitCore,
 * and run() opens the launcher activity, then for each input line calls command(), settle() and
 * print(). Open activities live in stack, top last, and started services in services. settle()
 * advances the main looper and calls handOn(), which turns what the app queued (activity starts,
 * service starts and stops, finished activities) into real lifecycle calls on those controllers.
 * The finders and print() read the same state: the topmost shown dialog if any, else the top
 * activity's window. Every command needs a non-empty stack, which open() provides first.
 */
package com.quavelix.run;

import static org.robolectric.Shadows.shadowOf;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.BlockingQueue;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The start of the app (./run): launches MainActivity under Robolectric with the app's own
 * manifest, resources and application class, then reads one command a line (README lists them)
 * and prints what the screen shows after each. A harness, not a test: surefire does not run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class })
public class Run {

	// The exit status is 1 only when run() throws outside its per-command catch, for example when
	// no launcher activity resolves; handOn calls System.exit(0) itself once the last screen
	// closes.
	public static void main(String[] args) {
		System.exit(new JUnitCore().run(Run.class).wasSuccessful() ? 0 : 1);
	}

	/** One open activity, and who waits for its result. */
	static class Screen {
		/**
		 * Drives the activity's lifecycle. A requestCode of -1 means no screen waits for a result,
		 * and handOn delivers a result only when it is 0 or more.
		 */
		ActivityController<? extends Activity> controller;
		int requestCode = -1;
		/** Its options menu, created on the first open. */
		RoboMenu menu;

		Activity activity() {
			return controller.get();
		}
	}

	// Taken when the class initialises, before run() redirects System.out, so the harness output
	// stays on the real standard output.
	static final PrintStream out = System.out;
	// The last element is the visible screen; open() appends and handOn removes finishing screens.
	final List<Screen> stack = new ArrayList<Screen>();
	// At most one controller per service class name: startService reuses a match before building a
	// new one.
	final List<ServiceController<? extends Service>> services = new ArrayList<ServiceController<? extends Service>>();
	// Lines gathered between prints; print() writes them after the screen and then empties the
	// list.
	final List<String> events = new ArrayList<String>();
	Application app;
	// Index of the first toast that print() has not yet written.
	int toastsSeen;
	// Notification count at the last print; a different count makes print() list every active
	// notification again.
	int notificationsSeen;
	/** The last request for a result that went outside the app (camera, gallery), and who made it. */
	Screen askedOutside;
	// Only the latest outside request is kept; photo() answers it and clears it together with
	// askedOutside.
	IntentForResult outsideRequest;

	@Test
	public void run() throws Exception {
		System.setOut(System.err); // the app's own prints go to the log
		stubserver.StubServer.start();
		app = RuntimeEnvironment.getApplication();
		// Finds the launcher activity by querying the package manager; get(0) throws when the
		// package declares none.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo main = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
		// open() loads the class from getComponent(), so the resolved name must be set on the
		// intent.
		launch.setClassName(app.getPackageName(), main.activityInfo.name);
		open(launch, -1);
		settle(300);
		print();
		String file = System.getProperty("run.input");
		// With run.input unset or empty, commands come from standard input.
		InputStream in = file == null || file.isEmpty() ? System.in : new FileInputStream(file);
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		String line;
		while ((line = reader.readLine()) != null) {
			line = line.trim();
			// Blank and # lines are skipped silently, with no echo and no print.
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			out.println();
			out.println("> " + line);
			// A failing command prints the throwable, at most eight stack frames and its direct
			// cause, skips the settle, and the loop goes on; the screen is printed either way.
			try {
				command(line);
				settle(300);
			} catch (Throwable t) {
				out.println("!! " + t);
				StackTraceElement[] st = t.getStackTrace();
				for (int i = 0; i < Math.min(8, st.length); i++) {
					out.println("!!    at " + st[i]);
				}
				if (t.getCause() != null) {
					out.println("!! caused by " + t.getCause());
				}
			}
			print();
		}
	}

	// ---------------------------------------------------------------- commands

	void command(String line) throws Exception {
		// The first word is the command. rest keeps the remainder whole for text commands (click,
		// type, menu, shot, sms, photo); args splits it on whitespace. For "type name Jo Lee", cmd
		// is "type" and rest is "name Jo Lee".
		String[] w = line.split("\\s+", 2);
		String cmd = w[0];
		String rest = w.length > 1 ? w[1] : "";
		String[] args = rest.isEmpty() ? new String[0] : rest.split("\\s+");
		if (cmd.equals("click")) {
			click(rest, false);
		} else if (cmd.equals("longclick")) {
			click(rest, true);
		} else if (cmd.equals("type")) {
			String[] p = rest.split("\\s+", 2);
			// When the first word is not an id, the first visible EditText is used, but the text
			// is still whatever follows the first word. A view with that id that is not a TextView
			// fails at the cast.
			View v = findOrNull(p[0]) != null ? find(p[0]) : firstEdit(root());
			if (v == null) {
				throw new IllegalArgumentException("no view " + p[0]);
			}
			((TextView) v).setText(p.length > 1 ? p[1] : "");
		} else if (cmd.equals("touch")) {
			View v = find(args[0]);
			float x = Float.parseFloat(args[1]), y = Float.parseFloat(args[2]);
			// Both events share downTime t0, and idle() moves the looper clock on, so the UP event
			// time comes after the DOWN time; the hold defaults to 50 ms.
			long ms = args.length > 3 ? Long.parseLong(args[3]) : 50;
			long t0 = SystemClock.uptimeMillis();
			touch(v, MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, x, y, 0));
			idle(ms);
			touch(v, MotionEvent.obtain(t0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		} else if (cmd.equals("drag")) {
			View v = find(args[0]);
			float x = Float.parseFloat(args[1]), y = Float.parseFloat(args[2]);
			float dx = Float.parseFloat(args[3]), dy = Float.parseFloat(args[4]);
			long t0 = SystemClock.uptimeMillis();
			touch(v, MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, x, y, 0));
			// Ten moves 20 ms apart, the i-th covering i tenths of the offset: x=100 with dx=50
			// moves through 105, 110, up to 150, and the UP lands on the end point.
			for (int i = 1; i <= 10; i++) {
				idle(20);
				touch(v, MotionEvent.obtain(t0, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
			}
			touch(v, MotionEvent.obtain(t0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		} else if (cmd.equals("pinch")) {
			pinch(find(args[0]), Float.parseFloat(args[1]));
		} else if (cmd.equals("pick")) {
			pick(find(args[0]), Integer.parseInt(args[1]));
		} else if (cmd.equals("menu")) {
			menu(rest);
		} else if (cmd.equals("back")) {
			// Sent to root(), so a shown dialog takes the key before the activity does.
			root().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			root().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		} else if (cmd.equals("wait")) {
			// The default wait is 1000 ms.
			settle(args.length > 0 ? Long.parseLong(args[0]) : 1000);
		} else if (cmd.equals("shot")) {
			shot(rest);
		} else if (cmd.equals("start")) {
			start(args);
		} else if (cmd.equals("bt")) {
			// Spaces are removed, so "41 0C" and "410C" send the same bytes.
			bt(rest.replaceAll("\\s+", ""));
		} else if (cmd.equals("location")) {
			location(Double.parseDouble(args[0]), Double.parseDouble(args[1]));
		} else if (cmd.equals("cell")) {
			TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
			// The first argument is the operator string; the second and third become the LAC and
			// the CID.
			shadowOf(tm).setNetworkOperator(args[0]);
			GsmCellLocation cell = new GsmCellLocation();
			cell.setLacAndCid(Integer.parseInt(args[1]), Integer.parseInt(args[2]));
			shadowOf(tm).setCellLocation(cell);
		} else if (cmd.equals("sms")) {
			String[] p = rest.split("\\s+", 2);
			// A literal backslash-n in the command becomes a newline in the message.
			sms(p[0], p.length > 1 ? p[1].replace("\\n", "\n") : "");
		} else if (cmd.equals("photo")) {
			photo(rest);
		} else {
			// Reported, not thrown, so no "!!" lines appear.
			out.println("(unknown command " + cmd + ")");
		}
	}

	/** The device position that the last location command set, and when the providers last reported it. */
	double[] position;
	// elapsedRealtime at the last report; settle() reports the position again once 1000 ms have
	// passed.
	long fixAt;

	/** A fix at LAT,LNG from the GPS and the network provider (both enabled). */
	void location(double lat, double lng) {
		// Kept so that settle() and handOn() can repeat the fix later.
		position = new double[] { lat, lng };
		fixAt = SystemClock.elapsedRealtime();
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			Location fix = new Location(provider);
			fix.setLatitude(lat);
			fix.setLongitude(lng);
			// Accuracy is in metres: 5 for GPS and 50 for the network provider.
			fix.setAccuracy(provider.equals(LocationManager.GPS_PROVIDER) ? 5 : 50);
			fix.setTime(System.currentTimeMillis());
			fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
			// Each provider is enabled before its fix is simulated.
			shadowOf(lm).setProviderEnabled(provider, true);
			shadowOf(lm).simulateLocation(fix);
		}
	}

	void click(String what, boolean longClick) {
		// The argument is tried first as an id name, then as the exact trimmed text of a visible
		// view under root().
		View v = findOrNull(what);
		if (v == null) {
			v = findText(root(), what);
		}
		if (v == null) {
			throw new IllegalArgumentException("nothing to click: " + what);
		}
		// a row of a list or grid: the item click of its AdapterView
		View row = v;
		// Climbs to the view whose parent is an AdapterView, or to the top of the tree when there
		// is none.
		while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
			row = (View) row.getParent();
		}
		// An item click is used unless the list is a spinner or the matched view is itself
		// clickable inside the row, so a button in a row gets its own click. Clicking a row's
		// label runs performItemClick with that row's position and adapter id.
		if (row.getParent() instanceof AdapterView && !(row.getParent() instanceof AbsSpinner)
				&& !(v.isClickable() && v != row)) {
			AdapterView<?> list = (AdapterView<?>) row.getParent();
			int pos = list.getPositionForView(row);
			long id = list.getAdapter().getItemId(pos);
			if (longClick) {
				// Calls the long-click listener directly with the row, position and id; without a
				// listener the row's own long click runs.
				if (list.getOnItemLongClickListener() != null) {
					list.getOnItemLongClickListener().onItemLongClick(list, row, pos, id);
				} else {
					row.performLongClick();
				}
			} else {
				list.performItemClick(row, pos, id);
			}
			return;
		}
		// Climbs to the nearest clickable (or long-clickable) ancestor, such as a label inside a
		// clickable layout. If none qualifies, the top view still receives the call.
		while (!(longClick ? v.isLongClickable() : v.isClickable()) && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		if (longClick) {
			v.performLongClick();
		} else {
			v.performClick();
		}
	}

	// Spinners only take the selection. Other lists are selected and laid out so their rows exist
	// as children, then the child at n minus the first visible position is clicked: n=7 with first
	// visible 5 uses child 2.
	void pick(View v, int n) {
		if (v instanceof AbsSpinner) {
			((AbsSpinner) v).setSelection(n);
			return;
		}
		AdapterView<?> list = (AdapterView<?>) v;
		list.setSelection(n);
		layout(list);
		View row = list.getChildAt(n - list.getFirstVisiblePosition());
		list.performItemClick(row, n, list.getAdapter().getItemId(n));
	}

	// The menu is built once per screen and kept, but onPrepareOptionsMenu runs on each call.
	// Every title is printed; an empty title only lists, and any other title must match an item
	// exactly, or the call throws.
	void menu(String title) {
		Activity act = top().activity();
		if (top().menu == null) {
			top().menu = new RoboMenu(act);
			act.onCreateOptionsMenu(top().menu);
		}
		RoboMenu menu = top().menu;
		act.onPrepareOptionsMenu(menu);
		StringBuilder sb = new StringBuilder("menu:");
		for (int i = 0; i < menu.size(); i++) {
			sb.append(" | ").append(menu.getItem(i).getTitle());
		}
		out.println(sb);
		if (title.isEmpty()) {
			return;
		}
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (title.equals(String.valueOf(item.getTitle()))) {
				act.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
				return;
			}
		}
		throw new IllegalArgumentException("no menu item " + title);
	}

	// Each finger starts one eighth of the shorter side from the centre, and the gap scales
	// linearly to factor over ten moves. For a 400x800 view with factor 2, d0 is 50, so the
	// fingers start at x 150 and 250 and end at 100 and 300.
	void pinch(View v, float factor) {
		float cx = v.getWidth() / 2f, cy = v.getHeight() / 2f;
		float d0 = Math.min(v.getWidth(), v.getHeight()) / 8f;
		long t0 = SystemClock.uptimeMillis();
		touch(v, pointers(t0, MotionEvent.ACTION_DOWN, 1, cx, cy, d0));
		// The action carries pointer index 1 in its index bits, marking the second finger going
		// down; the pointer-up event below does the same, before the final single-finger UP.
		touch(v, pointers(t0, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, cx, cy, d0));
		for (int i = 1; i <= 10; i++) {
			idle(20);
			touch(v, pointers(t0, MotionEvent.ACTION_MOVE, 2, cx, cy, d0 * (1 + (factor - 1) * i / 10)));
		}
		float d1 = d0 * factor;
		touch(v, pointers(t0, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, cx, cy, d1));
		touch(v, pointers(t0, MotionEvent.ACTION_UP, 1, cx, cy, d1));
	}

	/** Two fingers on a horizontal line through (cx, cy), each d from the centre. */
	MotionEvent pointers(long t0, int action, int count, float cx, float cy, float d) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = i == 0 ? cx - d : cx + d;
			coords[i].y = cy;
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		return MotionEvent.obtain(t0, SystemClock.uptimeMillis(), action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	// The event is recycled once dispatched, so it must not be kept by the views.
	void touch(View v, MotionEvent e) {
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	// A leading "." puts the app's package in front of the class name. Each later argument is
	// key=value: a ":int" or ":double" suffix gives a typed extra without the suffix, "action"
	// sets the action, and anything else becomes a string extra. "start .Detail id:int=7" puts the
	// integer 7 under "id".
	void start(String[] args) throws Exception {
		Class<?> cls = Class.forName(args[0].startsWith(".") ? app.getPackageName() + args[0] : args[0]);
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(app, cls));
		for (int i = 1; i < args.length; i++) {
			int eq = args[i].indexOf('=');
			String key = args[i].substring(0, eq), value = args[i].substring(eq + 1);
			if (key.endsWith(":int")) {
				intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
			} else if (key.endsWith(":double")) {
				intent.putExtra(key.substring(0, key.length() - 7), Double.parseDouble(value));
			} else if (key.equals("action")) {
				intent.setAction(value);
			} else {
				intent.putExtra(key, value);
			}
		}
		// Activities go straight onto the stack, marked as a new task. Services and broadcasts go
		// through the application, so handOn() picks up the started service. For any other class
		// the intent is dropped.
		if (Activity.class.isAssignableFrom(cls)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			open(intent, -1);
		} else if (Service.class.isAssignableFrom(cls)) {
			app.startService(intent);
		} else if (BroadcastReceiver.class.isAssignableFrom(cls)) {
			app.sendBroadcast(intent);
		}
	}

	/** Delivers an incoming SMS as the radio does. */
	void sms(String from, String text) throws Exception {
		// "pdus" and "format" are the extras the platform's SMS_RECEIVED broadcast carries.
		Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
		intent.putExtra("pdus", pdus(from, text));
		intent.putExtra("format", "3gpp");
		app.sendBroadcast(intent);
	}

	/** GSM SMS-DELIVER PDUs in UCS2 of a message from a number, in parts of 67 characters when longer than 70. */
	public static Object[] pdus(String from, String text) throws Exception {
		// Up to 70 characters make one part; longer text needs 67 per part, rounded up: 71 gives
		// 2, 134 gives 2 and 135 gives 3.
		int total = text.length() <= 70 ? 1 : (text.length() + 66) / 67;
		Object[] pdus = new Object[total];
		String digits = from.replace("+", "");
		Calendar now = Calendar.getInstance();
		int[] time = { now.get(Calendar.YEAR) % 100, now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH),
				now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND), 0 };
		for (int part = 0; part < total; part++) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			b.write(0); // no service centre address
			b.write(total > 1 ? 0x44 : 0x04); // SMS-DELIVER, no more messages, user data header if in parts
			// The address length is the number of digits, without the plus sign.
			b.write(digits.length());
			b.write(from.startsWith("+") ? 0x91 : 0x81);
			// Digits are packed two to a byte with the second digit in the high nibble, and an odd
			// count is padded with F: "12345" becomes 0x21, 0x43, 0xF5.
			for (int i = 0; i < digits.length(); i += 2) {
				int hi = i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0xf;
				b.write(hi << 4 | (digits.charAt(i) - '0'));
			}
			b.write(0); // protocol identifier
			b.write(8); // UCS2
			// Each time value is written with its ones digit in the high nibble: 25 becomes 0x52.
			// The seventh value is always written as zero.
			for (int v : time) {
				b.write((v % 10) << 4 | v / 10);
			}
			// UTF-16BE takes two bytes per character, so a full 67-character part is 134 bytes,
			// 140 with the 6-byte header.
			byte[] ud = (total > 1 ? text.substring(part * 67, Math.min(text.length(), part * 67 + 67)) : text)
					.getBytes(StandardCharsets.UTF_16BE);
			byte[] header = total > 1 ? new byte[] { 5, 0, 3, 42, (byte) total, (byte) (part + 1) } : new byte[0];
			// The length counts octets, header included: a single-part "hi" gives 4.
			b.write(header.length + ud.length);
			b.write(header);
			b.write(ud);
			pdus[part] = b.toByteArray();
		}
		return pdus;
	}

	void shot(String file) throws Exception {
		Dialog d = dialog();
		// The top dialog is drawn if one is shown, else the activity's window.
		View root = d != null ? d.getWindow().getDecorView() : top().activity().getWindow().getDecorView();
		layout(root);
		// At least 1x1, so a view that was never laid out still gives a bitmap; the black fill
		// shows wherever the views draw nothing.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff000000);
		root.draw(new Canvas(bitmap));
		FileOutputStream fo = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, fo);
		fo.close();
		out.println("(saved " + file + ", " + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
	}

	// ---------------------------------------------------------------- the app's life

	Screen top() {
		return stack.get(stack.size() - 1);
	}

	void open(Intent intent, int requestCode) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// The current top is paused before the new activity is built, then stopped once the new
		// one is set up, in the order a device uses.
		if (!stack.isEmpty()) {
			top().controller.pause();
		}
		Screen s = new Screen();
		s.requestCode = requestCode;
		s.controller = Robolectric.buildActivity(cls, intent);
		// Pushed before setup(), so the new screen is already top() while it starts.
		stack.add(s);
		s.controller.setup();
		// A screen below that is already finishing is left for handOn() to pause, stop and
		// destroy.
		if (stack.size() > 1 && !stack.get(stack.size() - 2).activity().isFinishing()) {
			stack.get(stack.size() - 2).controller.stop();
		}
	}

	/** Lets the main looper and background threads run for ms, handing on what the app starts. */
	void settle(long ms) throws Exception {
		// Each 20 ms looper step is followed by 20 ms of real sleep, so background threads get
		// wall time while the main looper's clock moves on. The loop runs at least once even for 0
		// ms; the final idle(0) runs only what is already due.
		long end = System.currentTimeMillis() + ms;
		do {
			idle(20);
			Thread.sleep(20);
			// the device keeps reporting where it is, once a second
			if (position != null && SystemClock.elapsedRealtime() - fixAt >= 1000) {
				location(position[0], position[1]);
			}
			handOn();
		} while (System.currentTimeMillis() < end);
		idle(0);
		handOn();
	}

	void idle(long ms) {
		// A positive ms moves the main looper's clock forward by that much and runs the tasks that
		// fall due; 0 runs only the tasks already due.
		if (ms > 0) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		} else {
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	void handOn() throws Exception {
		// Repeats until a pass finds nothing, because opening or finishing a screen or starting a
		// service can queue more work.
		boolean again = true;
		while (again) {
			again = false;
			// activities started by the app
			// (the same start is queued as an intent and as an intent for result)
			IntentForResult started = shadowOf(top().activity()).getNextStartedActivityForResult();
			if (started != null) {
				// Drops the same start from the application's queue so that it is not handled
				// twice.
				shadowOf(app).getNextStartedActivity();
				launchOrReport(started.intent, started.requestCode);
				again = true;
			}
			// services
			Intent si;
			while ((si = shadowOf(app).getNextStartedService()) != null) {
				startService(si);
				// the device stays where it was put: a service that asks for fixes gets one
				if (position != null) {
					// Repeats the fix so that a service which just asked for updates gets one.
					location(position[0], position[1]);
				}
				again = true;
			}
			while ((si = shadowOf(app).getNextStoppedService()) != null) {
				stopService(si.getComponent().getClassName());
			}
			// Iterates over a copy, since stopService removes from services.
			for (ServiceController<? extends Service> sc : new ArrayList<ServiceController<? extends Service>>(services)) {
				if (shadowOf(sc.get()).isStoppedBySelf()) {
					stopService(sc.get().getClass().getName());
				}
			}
			// finished activities
			for (int i = stack.size() - 1; i >= 0; i--) {
				Screen s = stack.get(i);
				if (s.activity().isFinishing()) {
					stack.remove(i);
					boolean wasTop = i == stack.size();
					s.controller.pause().stop().destroy();
					if (wasTop && !stack.isEmpty()) {
						Screen back = top();
						// A result goes back only when the finished screen was opened for one; its
						// code and data come from the finished activity's shadow.
						if (s.requestCode >= 0) {
							shadowOf(back.activity()).callOnActivityResult(s.requestCode,
									shadowOf(s.activity()).getResultCode(), shadowOf(s.activity()).getResultIntent());
						}
						// A screen below that is finishing too is not resumed; the next pass
						// removes it.
						if (!back.activity().isFinishing()) {
							back.controller.restart().resume();
						}
					}
					again = true;
				}
			}
			// Exits with status 0 once the last screen is gone, so run() never returns.
			if (stack.isEmpty()) {
				out.println("(the app has closed)");
				System.exit(0);
			}
		}
	}

	void launchOrReport(Intent intent, int requestCode) throws Exception {
		ComponentName c = intent.getComponent();
		// An implicit intent whose first match lies in this package is made explicit; any other
		// intent counts as leaving the app.
		if (c == null) {
			List<ResolveInfo> r = app.getPackageManager().queryIntentActivities(intent, 0);
			if (!r.isEmpty() && app.getPackageName().equals(r.get(0).activityInfo.packageName)) {
				c = new ComponentName(app.getPackageName(), r.get(0).activityInfo.name);
				intent = new Intent(intent).setComponent(c);
			}
		}
		if (c != null && c.getPackageName().equals(app.getPackageName())) {
			open(intent, requestCode);
		} else {
			events.add("intent to outside: " + describe(intent).replace("\n", " / "));
			// Only a start for a result is remembered, for photo() to answer, and a later one
			// replaces it.
			if (requestCode >= 0) {
				askedOutside = top();
				outsideRequest = new IntentForResult(intent, requestCode, null);
			}
		}
	}

	BluetoothSocket btSocket;
	final Link link = new Link();

	/** The app's end of the Bluetooth link: each burst the device sends is there whole, however long. */
	static class Link extends InputStream {
		/**
		 * data holds the bytes not yet read, starting at pos. send() keeps the unread tail and
		 * appends the new burst: 3 unread bytes plus a 4-byte send give 7 bytes from pos 0. read()
		 * blocks until bytes arrive and turns an interrupt into InterruptedIOException.
		 */
		byte[] data = new byte[0];
		int pos;

		synchronized void send(byte[] bytes) {
			byte[] rest = Arrays.copyOfRange(data, pos, data.length);
			data = Arrays.copyOf(rest, rest.length + bytes.length);
			System.arraycopy(bytes, 0, data, rest.length, bytes.length);
			pos = 0;
			notifyAll();
		}

		@Override
		public synchronized int read() throws IOException {
			while (pos == data.length) {
				try {
					wait();
				} catch (InterruptedException e) {
					throw new InterruptedIOException();
				}
			}
			return data[pos++] & 0xff;
		}

		@Override
		public synchronized int available() {
			return data.length - pos;
		}
	}

	/**
	 * Sends bytes to the app's Bluetooth server socket as the OBD device does: the first time (and
	 * after the app closed its server socket) the device connects to the listening socket.
	 */
	void bt(String hex) throws Exception {
		// The first call finds a running service whose class name ends in ".BluetoothService" and
		// reaches its server socket through private fields. It then builds a socket whose input
		// stream is link and queues it on the server's shadow for accept() to return. The
		// broadcast and the 200 ms settle let the app take the connection before data is sent.
		if (btSocket == null) {
			Service bts = null;
			for (ServiceController<? extends Service> sc : services) {
				if (sc.get().getClass().getName().endsWith(".BluetoothService")) {
					bts = sc.get();
				}
			}
			if (bts == null) {
				out.println("(bt: no Bluetooth service is running)");
				return;
			}
			Object thread = ReflectionHelpers.getField(bts, "mAcceptThread");
			BluetoothServerSocket server = ReflectionHelpers.getField(thread, "mmServerSocket");
			BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
			btSocket = ReflectionHelpers.callStaticMethod(ShadowBluetoothSocket.class, "create", ClassParameter.from(BluetoothDevice.class, device));
			ReflectionHelpers.setField(shadowOf(btSocket), "inputStream", link);
			ReflectionHelpers.<BlockingQueue<BluetoothSocket>>getField(shadowOf(server), "sockets").offer(btSocket);
			app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
			settle(200);
		}
		// Each two hex digits make one byte: "410C" gives 0x41 and 0x0C, and an odd last digit is
		// dropped. The 500 ms settle lets the app read and answer.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		link.send(bytes);
		settle(500);
	}

	/** Answers the pending camera (a thumbnail in "data") or gallery (a content Uri) request with the image FILE. */
	void photo(String file) throws Exception {
		// Fails when no request is pending or the screen that asked has already left the stack.
		if (outsideRequest == null || !stack.contains(askedOutside)) {
			throw new IllegalStateException("no camera or gallery request is pending");
		}
		Intent data = new Intent();
		if ("android.media.action.IMAGE_CAPTURE".equals(outsideRequest.intent.getAction())) {
			data.putExtra("data", android.graphics.BitmapFactory.decodeStream(new FileInputStream(file)));
		} else {
			// Any other request gets a content Uri, made distinct by the uptime, that serves the
			// file through the shadow content resolver.
			android.net.Uri uri = android.net.Uri.parse("content://media/external/images/media/" + SystemClock.uptimeMillis());
			shadowOf(app.getContentResolver()).registerInputStream(uri, new FileInputStream(file));
			data.setData(uri);
		}
		Screen s = askedOutside;
		// Cleared before the result is delivered; outsideRequest is cleared after, since the call
		// still reads its request code.
		askedOutside = null;
		shadowOf(s.activity()).callOnActivityResult(outsideRequest.requestCode, Activity.RESULT_OK, data);
		outsideRequest = null;
	}

	void startService(Intent intent) throws Exception {
		String name = intent.getComponent().getClassName();
		// A service already running gets onStartCommand again with the new intent. A new one is
		// built, created and started, always with flags 0 and start id 1.
		for (ServiceController<? extends Service> sc : services) {
			if (sc.get().getClass().getName().equals(name)) {
				sc.withIntent(intent).startCommand(0, 1);
				return;
			}
		}
		@SuppressWarnings("unchecked")
		Class<? extends Service> cls = (Class<? extends Service>) Class.forName(name);
		ServiceController<? extends Service> sc = Robolectric.buildService(cls, intent);
		services.add(sc);
		sc.create().startCommand(0, 1);
	}

	void stopService(String name) {
		// Removes and destroys every controller with that class name, iterating over a copy.
		for (ServiceController<? extends Service> sc : new ArrayList<ServiceController<? extends Service>>(services)) {
			if (sc.get().getClass().getName().equals(name)) {
				services.remove(sc);
				sc.destroy();
			}
		}
	}

	// ---------------------------------------------------------------- finding views

	Dialog dialog() {
		// Searches newest first. The owner is found by unwrapping ContextWrappers down to an
		// Activity, and dialogs of a non-activity context are kept.
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			// a dialog left open by a finished activity has gone with its window
			Context owner = shown.get(i).getContext();
			while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
				owner = ((ContextWrapper) owner).getBaseContext();
			}
			if (shown.get(i).isShowing() && !(owner instanceof Activity && ((Activity) owner).isFinishing())) {
				return shown.get(i);
			}
		}
		return null;
	}

	View root() {
		// Text lookups, typing and the back key all work on this view.
		Dialog d = dialog();
		return d != null ? d.getWindow().getDecorView() : top().activity().getWindow().getDecorView();
	}

	View findOrNull(String name) {
		// getIdentifier returns 0 when nothing matches; the app's package is searched first, then
		// the platform's ids.
		int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
		if (id == 0) {
			id = app.getResources().getIdentifier(name, "id", "android");
		}
		if (id == 0) {
			return null;
		}
		Dialog d = dialog();
		// The dialog is searched first, so a shown dialog's id wins over the same id in the
		// activity.
		View v = d != null ? d.getWindow().getDecorView().findViewById(id) : null;
		if (v == null) {
			v = top().activity().getWindow().getDecorView().findViewById(id);
		}
		return v;
	}

	View find(String name) {
		View v = findOrNull(name);
		if (v == null) {
			throw new IllegalArgumentException("no view " + name);
		}
		return v;
	}

	/** The first EditText shown under v (for fields built in code, which have no id). */
	View firstEdit(View v) {
		// Depth-first, so the EditText found first in child order wins; invisible subtrees are
		// skipped whole.
		if (v instanceof EditText && v.getVisibility() == View.VISIBLE) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && v.getVisibility() == View.VISIBLE && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = firstEdit(((ViewGroup) v).getChildAt(i));
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	View findText(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		// The whole text must match after trimming; a match on part of the text does not count.
		if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()).trim())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View f = findText(g.getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	void layout(View v) {
		idle(0);
		// Only a root view that has never been laid out (width 0) is measured against the display
		// size and placed at 0,0; views already laid out keep their layout.
		if (v.getWidth() == 0 && v.getRootView() == v) {
			android.util.DisplayMetrics dm = app.getResources().getDisplayMetrics();
			v.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.AT_MOST),
					View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.AT_MOST));
			v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		}
	}

	// ---------------------------------------------------------------- printing

	void print() {
		// The activity tree comes first, then any dialog, then new toasts, notifications and the
		// queued events.
		out.println("== " + top().activity().getClass().getSimpleName());
		printTree(top().activity().getWindow().getDecorView(), "");
		Dialog d = dialog();
		if (d != null) {
			out.println("-- dialog" + (d.getClass() == Dialog.class ? "" : " " + d.getClass().getSimpleName()) + ":");
			printTree(d.getWindow().getDecorView(), "");
		}
		List<Toast> toasts = shadowOf(app).getShownToasts();
		// Only toasts shown since the last print are listed.
		for (int i = toastsSeen; i < toasts.size(); i++) {
			out.println("toast: " + toastText(toasts.get(i)));
		}
		toastsSeen = toasts.size();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> all = shadowOf(nm).getAllNotifications();
		// The check compares only counts, so an update that keeps the count the same prints
		// nothing.
		if (all.size() != notificationsSeen) {
			for (StatusBarNotification sbn : nm.getActiveNotifications()) {
				Notification n = sbn.getNotification();
				out.println("notification: " + n.tickerText + " / " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
						+ " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
			}
			notificationsSeen = all.size();
		}
		for (String e : events) {
			out.println(e);
		}
		events.clear();
	}

	String toastText(Toast t) {
		View v = t.getView();
		if (v != null) {
			StringBuilder sb = new StringBuilder();
			collectText(v, sb);
			return sb.toString();
		}
		// Without a custom view, the text is read from the shadow's private "text" field.
		return String.valueOf((Object) ReflectionHelpers.getField(shadowOf(t), "text"));
	}

	void collectText(View v, StringBuilder sb) {
		// Joins the texts of visible, non-empty TextViews depth-first, separated by single spaces.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(sb.length() > 0 ? " " : "").append(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collectText(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	void printTree(View v, String rowPrefix) {
		// rowPrefix passes unchanged to the children; every call shown here gives "".
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		String name = idName(v);
		if (v instanceof WebView) {
			out.println("  web " + name + ": " + shadowOf((WebView) v).getLastLoadedUrl());
		} else if (v instanceof EditText) {
			out.println("  " + name + " [" + ((EditText) v).getText() + "]" + hint((EditText) v));
		} else if (v instanceof CompoundButton) {
			out.println("  " + (((CompoundButton) v).isChecked() ? "[x] " : "[ ] ") + ((TextView) v).getText()
					+ (v instanceof CheckBox ? "" : " ") + (name.isEmpty() ? "" : " (" + name + ")"));
		} else if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t.length() > 0) {
				// Line breaks are shown as " / ". The id name appears only on clickable named
				// views, which gives the word a click command can use.
				out.println("  " + rowPrefix + t.toString().replace("\n", " / ") + (v.isClickable() && !name.isEmpty() ? "  (" + name + ")" : ""));
			} else if (v.isClickable() && !name.isEmpty()) {
				out.println("  (" + name + ")");
			}
		} else if (!(v instanceof ViewGroup) && v.isClickable() && !name.isEmpty()) {
			out.println("  (" + name + ")");
		}
		if (v instanceof AdapterView && !(v instanceof AbsSpinner)) {
			AdapterView<?> list = (AdapterView<?>) v;
			// Prints the adapter's row count, then each child row with its list position (first
			// visible position plus i), without descending into the rows.
			out.println("  " + (name.isEmpty() ? "list" : name) + ": " + (list.getAdapter() == null ? 0 : list.getAdapter().getCount()) + " rows");
			for (int i = 0; i < list.getChildCount(); i++) {
				StringBuilder sb = new StringBuilder();
				collectText(list.getChildAt(i), sb);
				out.println("    " + (list.getFirstVisiblePosition() + i) + ": " + sb);
			}
			return;
		}
		if (v instanceof AbsSpinner) {
			// A spinner shows only its selected item, and its children are not printed.
			out.println("  " + name + " <" + ((AbsSpinner) v).getSelectedItem() + ">");
			return;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				printTree(g.getChildAt(i), rowPrefix);
			}
		}
	}

	String hint(EditText e) {
		// The hint is shown only while the field is empty.
		return e.getHint() == null || e.getText().length() > 0 ? "" : " (" + e.getHint() + ")";
	}

	String idName(View v) {
		if (v.getId() == View.NO_ID) {
			return "";
		}
		try {
			// Ids without a resource entry make this throw, and they print as no name.
			return v.getResources().getResourceEntryName(v.getId());
		} catch (Exception e) {
			return "";
		}
	}

	String describe(Intent i) {
		StringBuilder sb = new StringBuilder();
		// A missing action appears as "null". Nested Intents are described inside braces, and
		// arrays are printed through Arrays.toString.
		sb.append(i.getAction());
		if (i.getData() != null) {
			sb.append(" ").append(i.getData());
		}
		if (i.getType() != null) {
			sb.append(" type=").append(i.getType());
		}
		Bundle b = i.getExtras();
		if (b != null) {
			for (String k : b.keySet()) {
				Object val = b.get(k);
				sb.append(" ").append(k).append("=").append(val instanceof Object[] ? Arrays.toString((Object[]) val)
						: val instanceof Intent ? "{" + describe((Intent) val) + "}" : val);
			}
		}
		return sb.toString();
	}
}
