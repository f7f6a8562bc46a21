/*
 * Static helpers that report device state: whether an active network is connected, whether the GPS
 * location provider is enabled, and whether a fixed host answers within 2.5 seconds.
 */
package com.caldevel.SunShine.util;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class CheckUtil {
	
	/**
	 * Returns true only when an active network exists and reports both isConnected() and the
	 * CONNECTED state; a missing service, no active network or any thrown exception falls through
	 * to false.
	 */
	public static boolean checkNet(Context context) {  
		try{
		ConnectivityManager connectivity = (ConnectivityManager)context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				if (info.getState() == NetworkInfo.State.CONNECTED) {
					Log.d("test", "true");
					return true;
				}
			}
		}
		}catch(Exception e){
		}
		Log.d("test", "false");
		return false;
	}
	
	public static boolean checkGps(Context context) {  
		LocationManager locationManager = 
				(LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
	public static boolean getPingStatue(){
		boolean pingStatue = false;
		int timeOut = 2500;
		try {
			// Blocks the calling thread for up to 2500 ms; an unknown host or an I/O error leaves
			// the result false.
			pingStatue = InetAddress.getByName("172.16.108.87").isReachable(timeOut);
			} catch (UnknownHostException e) {
			} catch (IOException e) { 
			} 
		return pingStatue;
	}
}
