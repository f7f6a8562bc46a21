package com.google.android.maps;

import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * Stand-in for the Google Maps add-on's Overlay: a layer that MapView draws and hands touches to.
 */
public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/** True when the overlay took the event, so that the map does not pan with it. */
	public boolean onTouchEvent(MotionEvent e, MapView mapView) {
		return false;
	}

	/** A tap on the map at p; true when the overlay handled it. */
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
