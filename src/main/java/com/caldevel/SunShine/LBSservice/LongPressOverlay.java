/*
 * Map overlay that feeds every touch to a GestureDetector and acts on two gestures: long presses
 * and double-tap events. A long press turns the pressed pixel into a geographic point and stores
 * it on the activity. It then saves the prior Common position to the "Location" preferences the
 * first time only, overwrites Common with the pressed coordinates, and posts MSG_VIEW_LONGPRESS to
 * the handler. Double-tap events are counted and zoom the map in one level on every third event,
 * and the other callbacks return false.
 */
package com.caldevel.SunShine.LBSservice;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.caldevel.SunShine.common.Common;
import com.quavelix.www.GoogleMap_ShowMapActivity;

public class LongPressOverlay extends Overlay implements
		GestureDetector.OnDoubleTapListener,
		GestureDetector.OnGestureListener
{
	private SharedPreferences sp;
	
	/**
	 * This overlay implements both listener interfaces, so the detector also registers it for
	 * double-tap callbacks.
	 */
	private GestureDetector gestureScanner = new GestureDetector(this);
	private GoogleMap_ShowMapActivity mContext;
	private MapView mMapView;
	private Handler mHandler;
	private MapController mMapCtrl;
	
	//记录双击次数
	private   int level = 0;

	public LongPressOverlay(GoogleMap_ShowMapActivity context, MapView mapView,
			Handler handler, MapController mapCtrl) 
	{
		mContext = context;
		mMapView = mapView;
		mHandler = handler;
		mMapCtrl = mapCtrl;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event, MapView mapView) 
	{
		// Every touch passes through the detector, and its return value tells the MapView whether
		// the event was consumed.
		return gestureScanner.onTouchEvent(event);
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) 
	{
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) 
	{
			return false;

	}
	@Override
	public boolean onDoubleTapEvent(MotionEvent e) 
	{
			 //每三次事件放大地图一级
			 level++;
			 // onDoubleTapEvent fires for the down, any moves and the up inside a double tap. A
			 // plain tap-tap gives down and up, so level goes 1, 2, and the third event, early in
			 // the next double tap, triggers the zoom.
			 if(level%3==0)
			 {
				 mMapCtrl.zoomIn();
				 
				 // The reset keeps level between 0 and 2.
				 level=0;
			 }
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) 
	{
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) 
	{
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) 
	{
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) 
	{
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) 
	{
		// fromPixels yields microdegrees, and dividing by 1000000 gives degrees; for example,
		// 39904200 becomes "39.9042".
		mContext.locPoint = mMapView.getProjection().fromPixels((int) e.getX(),(int) e.getY());
		String longitude = Double.toString((double) mContext.locPoint.getLongitudeE6() / 1000000);
		String latitude = Double.toString((double) mContext.locPoint.getLatitudeE6() / 1000000);
		
		sp = mContext.getSharedPreferences("Location", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		//标识符，判断是否是第一次更新
		int flag = sp.getInt("flag", 0);
		//打印日志
		Log.d("LAC", flag+"是否是第一次插入");
		//第一次把当前位置存进去
		if(flag == 0)
		{
			
			Log.d("share","执行了");
			// This saves the pre-press position only while "flag" is 0. After the first long press
			// sets it to 1, later presses never overwrite the saved values.
			editor.putString("currentLatitude", Common.currentLatitude);
			editor.putString("currentLongitude", Common.currentLongitude);
			editor.putInt("flag", 1);
			editor.commit();
		}
		

		// Common is written before the message is posted, so the handler sees the pressed point.
		Common.currentLatitude = latitude;
		Common.currentLongitude = longitude;
		Log.d("LAC", latitude+"经度"+latitude+"点击后经纬度");
		mHandler.sendEmptyMessage(mContext.MSG_VIEW_LONGPRESS);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) 
	{
		return false;
	}

}
