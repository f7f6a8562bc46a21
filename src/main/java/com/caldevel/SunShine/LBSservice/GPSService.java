/*
 * Feeds GPS fixes into Common.currentLatitude and Common.currentLongitude. On each start it seeds
 * those values from the last known GPS fix. It then registers the listener for GPS updates at the
 * interval set in Common.GPS_Frequency. Every update passes through updateWithNewLocation, which
 * adds a fixed offset before storing, and onDestroy removes the listener.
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

public class GPSService extends Service {
	private Location location;
	LocationManager loctionManager;
	private String Latitude;
	private String Longitude;
	private Boolean isStop=true;

	private String provider;
	/**
	 * Only onLocationChanged acts; provider enable, disable and status events are ignored.
	 */
	private final LocationListener locationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			Log.d("GPS","回调函数执行");
			updateWithNewLocation(location);
		}

		public void onProviderDisabled(String provider) {

		}

		public void onProviderEnabled(String provider) {

		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	private void getData() {
		Log.d("GPS","getData方法被执行");
		loctionManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		provider = LocationManager.GPS_PROVIDER;// 获得当前的位置提供者

		// 获取到location这个对象
		location = null;
		// Called with null, so it only logs and leaves the stored values untouched.
		this.updateWithNewLocation(location);
		location = loctionManager.getLastKnownLocation(provider);
		if (location != null) {
			Log.d("GPS","location 不为空");
			// 通过getLatitude（）和getLongitude（）来获取当前的位置
			Latitude = Double.toString(location.getLatitude());
			Longitude = Double.toString(location.getLongitude());// 传值
			Common.currentLatitude = Latitude;
			Common.currentLongitude = Longitude;
			Log.d("GPS","上次定位的信息"+Common.currentLatitude+" "+Common.currentLongitude);
		}
		// Common.GPS_Frequency is read as seconds, so 5 becomes 5000 ms. With a minimum distance
		// of 0, only the time interval limits updates.
		int shijian=Integer.valueOf(Common.GPS_Frequency).intValue()*1000;
		Log.d("share","时间"+shijian);
		loctionManager.requestLocationUpdates(provider, shijian, 0,locationListener);

	}
	private void updateWithNewLocation(Location location) {
		Log.d("GPS","updateWithNewLocation方法被执行");
		if (location != null) {
			Log.d("GPS","location 不为空");
			// 通过getLatitude（）和getLongitude（）来获取当前的位置
			// 位置偏移补偿：纬度+0.00038，经度+0.00615

			Latitude = Double.toString(location.getLatitude() + 0.00038);
			Longitude = Double.toString(location.getLongitude() + 0.00615);

			Common.currentLatitude = Latitude;
			Common.currentLongitude = Longitude;
			Log.d("GPS",Common.currentLatitude+" "+Common.currentLongitude);
			Log.d("GPS","GPS"+Common.currentLatitude+" "+Common.currentLongitude);

		}

	}	
	
	

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	
		Log.d("service","服务被创建");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.d("service","GPS服务启动");
		super.onStart(intent, startId);
		getData();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("debug", "GPS服务Destroy");
		// Unregisters the same listener object that was passed to requestLocationUpdates, so the
		// callbacks stop.
		loctionManager.removeUpdates(locationListener);// 停止GPS定位更新
	}

}
