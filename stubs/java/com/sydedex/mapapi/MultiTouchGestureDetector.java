package com.sydedex.mapapi;

import java.lang.reflect.Method;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Stand-in for the map SDK's multi-touch detector (not served), the superclass of
 * DragScaleDetector: the listener and the gesture state that it works on, and MotionEvent's
 * per-pointer getters found by reflection (getXMethod, getYMethod), present only where
 * multi-touch is supported (multiTouch).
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

	static Method getXMethod;
	static Method getYMethod;
	static boolean multiTouch;

	OnGestureListener listener;
	int mode;	// 0 none, 1 drag, 2 scale
	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();	// matrix when the gesture began
	PointF start = new PointF();	// where the first finger went down
	PointF mid = new PointF();	// midpoint of the two fingers when the scale began
	PointF currentMid = new PointF();
	float startSpacing;	// distance of the two fingers when the scale began
	float currentScale = 1f;
	boolean scaling;

	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	/** Looks up getX(int) and getY(int) on the first event seen. */
	static void findPointerMethods(MotionEvent event) {
		if (getXMethod != null) {
			return;
		}
		try {
			getXMethod = event.getClass().getMethod("getX", int.class);
			getYMethod = event.getClass().getMethod("getY", int.class);
			multiTouch = true;
		} catch (NoSuchMethodException ex) {
			multiTouch = false;
		}
	}
}
