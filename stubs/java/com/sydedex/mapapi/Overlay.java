package com.sydedex.mapapi;

import android.graphics.Canvas;

/**
 * Stand-in for the map SDK's Overlay (not served): something the MapView draws over the map.
 */
public class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}
}
