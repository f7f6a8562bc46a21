/*
 * Holds runnables until the first location update, then starts each on its own thread; once a fix
 * exists, new runnables start at once.
 */
package com.quavelix.util;

import android.content.Context;
import android.location.Location;

import com.sydedex.mapapi.MapView;
import com.sydedex.mapapi.MyLocationOverlay;

import java.util.LinkedList;

public class MyLocationOverlayProxy extends MyLocationOverlay{
	private final LinkedList<Runnable> mRunOnFirstFix = new LinkedList<Runnable>();
	private Location mLocation;
	
	public MyLocationOverlayProxy(Context context, MapView mapView) {
    	super(context, mapView);
	}
	
	@Override
	public boolean runOnFirstFix(Runnable runnable) {
		if (mLocation != null) {
			new Thread(runnable).start();
			return true;
		}else {
			mRunOnFirstFix.addLast(runnable);
			return false;
		}
	}
	
	@Override
	public void onLocationChanged (Location location) {
		mLocation = location;
		// Queued runnables start before the superclass sees the update, and clearing the queue
		// keeps any from running twice.
		for (Runnable runnable : mRunOnFirstFix) {
			new Thread(runnable).start();
		}
		mRunOnFirstFix.clear();
		super.onLocationChanged(location);
	}	
}
