package com.quavelix.www;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowToast;

import android.os.Looper;

/** Lets the main looper and the app's background threads run until something shows, as a user waits. */
public class Waits {

	public static void until(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 400 && !done.call(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", done.call());
	}

	/** Lets them run for ms milliseconds, for what shows nothing when it is done. */
	public static void settle(long ms) throws InterruptedException {
		for (long t = 0; t < ms; t += 25) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	public static void toast(final String text) throws Exception {
		until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}
}
