package com.google.android.maps;

import android.graphics.Point;

/**
 * Stand-in for the Google Maps add-on's Projection: converts between positions and the pixels of
 * a MapView.
 */
public interface Projection {

	Point toPixels(GeoPoint in, Point out);

	GeoPoint fromPixels(int x, int y);
}
