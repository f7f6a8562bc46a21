/*
 * Shows a map with traffic at zoom 16, centred either on a point passed in the intent or on the
 * device's own location. The "weidu" and "jingdu" extras default to 0. A "weidu" of 0 means no
 * point was given, so a location overlay is added, and its first fix posts FIRST_LOCATION to a
 * handler that centres the map. onResume and onPause turn locating and the compass on and off
 * again, but only when the overlay exists.
 */
package com.quavelix.www;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sydedex.mapapi.GeoPoint;
import com.sydedex.mapapi.MapActivity;
import com.sydedex.mapapi.MapController;
import com.sydedex.mapapi.MapView;
import com.quavelix.util.MyLocationOverlayProxy;

public class MapDetailActivity extends MapActivity{
	private MapView mMapView;
	private MyLocationOverlayProxy mLocationOverlay;
	private MapController mMapController;
	/**
	 * wd is used as latitude and jd as longitude, matching the GeoPoint argument order and the
	 * getLatitudeE6 read-back.
	 */
	double wd,jd;
	private GeoPoint point;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.mapview);	
		mMapView = (MapView) findViewById(R.id.atmapsView);		//获取地图控件引用  
		mMapView.setBuiltInZoomControls(true);					//设置地图支持缩放  
		mMapView.setTraffic(true); 				//设置开启路况 
		Intent intent=getIntent();
		this.wd=intent.getDoubleExtra("weidu", 0);
	    this.jd=intent.getDoubleExtra("jingdu", 0);	  
	    System.out.println("获得经纬度"+wd+" "+jd);
		/*获取地图控制器*/  
		mMapController = mMapView.getController();  
		// Degrees are scaled to integer millionths, and the cast cuts off any remainder, so 39.915
		// becomes 39915000.
		point=new GeoPoint((int)(wd*1E6),(int)(jd*1E6));
		
		// Only wd is checked, so a real point with latitude exactly 0 would also take the
		// locate-me branch.
		if(this.wd==0)
		{   mMapController.setZoom(16);
			System.out.println("准备定位当前位置.....");
			mLocationOverlay = new MyLocationOverlayProxy(this,mMapView);			//创建我的位置  
			mLocationOverlay.enableMyLocation();									//启动我的位置  
			mLocationOverlay.enableCompass();
			mMapView.getOverlays().add(mLocationOverlay);							//添加我的位置覆盖物  

			mLocationOverlay.runOnFirstFix(new Runnable() {							//定位后回调处理  
			public void run() {  
			//UI操作只能写在UI主线程中,不可在此新建线程   
			//直接操作UI界面很危险,请使用消息MSG机制  
               handler.sendMessage(Message.obtain(handler,FIRST_LOCATION));  
				}  
			});  

		}else
		{
			mMapController.setZoom(16);
			System.out.println("直接定位到"+point.getLatitudeE6()+" "+point.getLongitudeE6());
			mMapController.setCenter(point);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Locating and the compass stop while the screen is away and start again on return.
		if (mLocationOverlay != null) {
			mLocationOverlay.enableMyLocation();
			mLocationOverlay.enableCompass();
		}
	}

	@Override
	protected void onPause() {
		// The overlay is null when a point was passed, so nothing is turned off in that case.
		if (mLocationOverlay != null) {
			mLocationOverlay.disableMyLocation();
			mLocationOverlay.disableCompass();
		}
		super.onPause();
	}

	 /**
	  * Created while the activity is built on the main thread, so handleMessage runs there and can
	  * move the map.
	  */
	 private Handler handler = new Handler(){ 
		    public void handleMessage (Message msg) {  
		    if(msg.what == FIRST_LOCATION){  	
		        	GeoPoint gp = mLocationOverlay.getMyLocation();  
		        	System.out.println("定位当前坐标为"+gp.getLatitudeE6()+" "+gp.getLongitudeE6());
		            mMapController.setCenter(gp);	//将地图移动到定位点  
		        }  
		    }  
		}; 
		
		/**
		 * A message code used only to match the first-fix message sent from runOnFirstFix.
		 */
		public static final int FIRST_LOCATION = 5;
}
