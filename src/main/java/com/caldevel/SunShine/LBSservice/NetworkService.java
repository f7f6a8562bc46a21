/*
 * Started service that listens to the network location provider and rebroadcasts the shared
 * position. getData registers a listener with zero time and distance thresholds, then starts a
 * thread that sends a "CellBroadCast" intent each second. The intent carries
 * Common.currentLatitude and Common.currentLongitude in a "bundle" extra. The listener writes each
 * fix into this service's fields and into Common, and the thread broadcasts only after a first fix
 * has made Latitude non-empty. onDestroy ends the loop and unregisters the listener.
 */
package com.caldevel.SunShine.LBSservice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.caldevel.SunShine.common.Common;

public class NetworkService extends Service 
{
	private LocationManager locationManager;
	private String Latitude = "";
	private String Longitude = "";
	private Location location;
	private String provider;
	private boolean isStop = false;

	@Override
	public IBinder onBind(Intent intent) 
	{
		// Binding is not supported, so clients must start the service.
		return null;
	}

	@Override
	public void onCreate() 
	{
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) 
	{
		super.onStart(intent, startId);
		// getData runs on each onStart, so starting an already running service launches an extra
		// broadcast thread.
		getData();
		Log.d("LAC", "Google基站定位服务启动");
	}

	private void getData() 
	{
		Log.d("LAC", "基站getdata执行");
		// 获取定位管理器
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// 获取Location Provider
		provider = LocationManager.NETWORK_PROVIDER; 
		location = null;
		// Zero minimum time and distance request every update the provider delivers. Because this
		// runs on the thread that calls onStart, callbacks use that thread's looper.
		locationManager.requestLocationUpdates(provider, 0, 0, locationListener);
		new Thread(){
			public void run() 
			{
				//根据标识符判断是否停止更新数据
				while(!isStop)
				{
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					intent.setAction("CellBroadCast");
					// The broadcast takes Common's values, which other code such as a map long
					// press can overwrite, so it may differ from this service's own last fix.
					bundle.putString("Latitude", Common.currentLatitude);
					bundle.putString("Longitude", Common.currentLongitude);
					intent.putExtra("bundle", bundle);
					// Latitude starts as "" and is set only in updateWithNewLocation, so nothing
					// is broadcast before the first network fix.
					if(Latitude != null && !Latitude.equals(""))
						sendBroadcast(intent);
					try {
						// The sleep sets the one-per-second rate; an interrupt is printed and the
						// loop carries on.
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
		}.start();
		
	}

	private final LocationListener locationListener = new LocationListener() 
	{
		@Override
		public void onLocationChanged(Location location) 
		{
			Log.d("GPS", "网络定位回调函数执行");
			updateWithNewLocation(location);
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) 
		{
		}
	};

	private void updateWithNewLocation(Location location) 
	{
		Log.d("LAC", "Google定位方法被执行");
		// A null location is ignored, so the last fix stays in place.
		if (location != null) {
			Latitude = Double.toString(location.getLatitude());
			Longitude = Double.toString(location.getLongitude());
			Common.currentLatitude = Latitude;
			Common.currentLongitude = Longitude;
			Log.d("LAC", "基站定位那啥" + Common.currentLatitude + " "
					+ Common.currentLongitude);
			Log.d("GPS", "网络基站" + Common.currentLatitude + " " + Common.currentLongitude);
		}
	}
	
	@Override
	public void onDestroy() 
	{		
		super.onDestroy();
		// The loop sees isStop only after its current sleep, and removeUpdates stops further
		// listener callbacks.
		isStop = true;
		locationManager.removeUpdates(locationListener);
	}

}
