package com.sydedex.mapapi;

import java.lang.reflect.Method;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Stand-in for the map SDK's multi-touch detector (not served), the superclass of aj: the
 * listener and the gesture state that aj works on, and MotionEvent's per-pointer getters found
 * by reflection (k, l), present only where multi-touch is supported (m).
 */
public class MultiTouchGestureDetector {

	/** What the detector reports; MapView moves and zooms itself from it. */
	public interface OnGestureListener {
		boolean onDrag(float dx, float dy);

		boolean onDrag(Matrix matrix);

		boolean onScale(float scale);

		boolean onScale(Matrix matrix);

		boolean startScale(PointF point);

		boolean endScale(float scale, PointF point);
	}

	static Method k;
	static Method l;
	static boolean m;

	OnGestureListener a;
	int b;	// 0 none, 1 drag, 2 scale
	Matrix c_2 = new Matrix();
	Matrix d = new Matrix();
	PointF e = new PointF();
	PointF f = new PointF();
	PointF g = new PointF();
	float h;
	float i = 1f;
	boolean j;

	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	/** Looks up getX(int) and getY(int) on the first event seen. */
	static void access$500(MotionEvent event) {
		if (k != null) {
			return;
		}
		try {
			k = event.getClass().getMethod("getX", int.class);
			l = event.getClass().getMethod("getY", int.class);
			m = true;
		} catch (NoSuchMethodException ex) {
			m = false;
		}
	}
}
