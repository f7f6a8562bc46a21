/*
 * Started service that watches the distance from the current position to a reminder point and
 * opens an alert screen on arrival. A background thread loops once a second while running is true.
 * It reads the reminder point and the current position from Common, computes a great-circle
 * distance in metres, and broadcasts it as "dis" in a "RemindBroadCast" intent. Within 100 metres
 * it starts GoogleMap_AleartDialogActivity, clears the reminder point and ends the loop. onDestroy
 * also ends the loop and resets the reminder fields and Common.RemindGPS.
 */
package com.caldevel.SunShine.LBSservice;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.caldevel.SunShine.common.Common;
import com.quavelix.www.GoogleMap_AleartDialogActivity;

public class RemindService extends Service {

	private Boolean running = true;
	private int dis;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	//创建方法
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	//结束方法
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		// The thread is not interrupted; it exits at its next running check or when it sees the
		// cleared reminder point.
		running = false;
		Common.RemindLat=null;
		Common.RemindLng=null;
		Common.RemindGPS = 0;
	}

	@Override
	public void onStart(Intent intent, int startId) 
	{
		super.onStart(intent, startId);
		Log.d("share", "服务已经启动");
		
		//开启线程
		new Thread()
		{
			public void run() {
				//如果不销毁该服务就持续执行
				while (running) 
				{
					// onDestroy may clear the reminder point while this loop runs; it is read once
					String lng = Common.RemindLng, lat = Common.RemindLat;
					// A missing reminder point ends the thread at once, without a broadcast.
					if (lng == null || lat == null)
						break;
					// Fixed offsets of 0.00615 and 0.00038 are added to the current position only,
					// never to the reminder point. A null or non-numeric Common value makes
					// Double.valueOf throw, and that exception is not caught here.
					Double currentLongitude = Double.valueOf(Common.currentLongitude) + 0.00615;
					Double currentLatitude = Double.valueOf(Common.currentLatitude)+0.00038;
					Double remindLng = Double.valueOf(lng);
					Double remindLat = Double.valueOf(lat);
					Log.d("remind","真实经度："+Common.currentLongitude+"计算后："+currentLongitude);
					Log.d("remind","真实纬度："+Common.currentLatitude+"计算后："+currentLatitude);
					Log.d("remind", "商户经度：" + remindLng + "商户纬度：" + remindLat);
					// getDistance already returns whole metres, and the int cast keeps that value.
					dis = (int) getDistance(currentLongitude, currentLatitude, remindLng, remindLat);
					Log.d("remind", dis + "");
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					intent.setAction("RemindBroadCast");
					bundle.putInt("dis", dis);
					intent.putExtra("bundle", bundle);
					sendBroadcast(intent);
					//当与商家距离100米以内时显示提醒界面
					if (dis <= 100 && dis >= -100) 
					{
						// getDistance never returns a negative value, so only the 100-metre upper
						// bound matters in the test above.
						Intent i = new Intent();
						// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a Service
						// context.
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.setClass(RemindService.this, GoogleMap_AleartDialogActivity.class);
						startActivity(i);
						Common.RemindLat = null;
						Common.RemindLng = null;
						// Clearing the point and running makes the alert fire once; the loop still
						// sleeps one more second before it exits.
						running = false;
					}
					Log.d("share", "线程在执行");
					try 
					{
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();

	}
	
	/**
	 * Equatorial Earth radius in metres, the WGS-84 value.
	 */
	private static final double EARTH_RADIUS = 6378137;

	// 角度转弧度的系数
	private static final double RAD = 0.017453292519943295;

	// 计算两点之间的距离
	public static double getDistance(double lng1, double lat1, double lng2, double lat2) {
		// Haversine formula: twice the arcsine of the square root of sin²(Δlat/2) + cos lat1·cos
		// lat2·sin²(Δlng/2) gives the central angle, and multiplying by EARTH_RADIUS turns it into
		// metres. For example, a latitude gap of 0.001° gives about 111 m.
		double radLat1 = lat1 * RAD;
		double radLat2 = lat2 * RAD;
		double a = radLat1 - radLat2;
		double b = (lng1 - lng2) * RAD;
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		// Math.round returns a long and the division by 10000L is integer division, so the
		// fraction is dropped; for example, 123.456 m becomes 1234560 / 10000 = 123.
		return Math.round(s * 10000) / 10000L;
	}
}
