package com.sydedex.mapapi;

import android.app.Activity;

/**
 * Stand-in for the map SDK's MapActivity (not served): an Activity that marks GlobalStore
 * running while it is resumed.
 */
public class MapActivity extends Activity {

	@Override
	protected void onResume() {
		super.onResume();
		GlobalStore.running = true;
	}

	@Override
	protected void onPause() {
		GlobalStore.running = false;
		super.onPause();
	}
}
