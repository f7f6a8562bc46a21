/*
 * Shows a business location and the user's current position on a Google map, and can hand the
 * route between them to the Google Maps app. onCreate reads the target coordinates from the
 * Intent, builds a GeoPoint for the target and another from Common's current-location strings,
 * centres the map on the target and adds an OverItemT overlay for each point. OverItemT draws its
 * items and, on every draw pass, moves the shared popView over the focused item and makes it
 * visible. The options menu recentres on the target or toggles satellite imagery.
 */
package com.quavelix.www;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;
import com.caldevel.SunShine.common.Common;

import java.util.ArrayList;
import java.util.List;

/**
 * 展现路线图片
 */
public class GoogleMap_LastShowMapActivity extends MapActivity {
	/**
	 * MapView 是地图主控件
	 */
	private MapView mapView;
	/**
	 * 用MapController完成地图控制
	 */
	private MapController mapController;
	private GeoPoint placePoint;
	private GeoPoint myPoint;
	private View popView;
	/**
	 * Fallback coordinates, used when the Intent lacks "lat" or "lng"; onCreate replaces them.
	 */
	private double lat = 36.67393337;
	private double lng = 117.33295656;
	private int focusIndex;
	/**
	 * 0 means map view and 1 satellite view, which matches the setSatellite(false) call in
	 * onCreate.
	 */
	private int satellite = 0;
	private StringBuilder params;
	private Button huoquluxian;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(GoogleMap_LastShowMapActivity.this);
		setContentView(R.layout.googlemap_last_show_map);
		//获得传入的经纬度
		Intent intent = getIntent();
		lat = intent.getDoubleExtra("lat", lat);
		lng = intent.getDoubleExtra("lng", lng);
		huoquluxian = (Button)findViewById(R.id.last_huoquluxian);
		huoquluxian.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				getMap();				
			}
		});
		Log.d("remind", "经纬度测试"+lat+lng);
		mapView = (MapView)findViewById(R.id.google_last_mapView);			
		mapView.setBuiltInZoomControls(true);
		mapController = mapView.getController();		
		// GeoPoint takes integer microdegrees, so degrees are scaled by 1E6 and truncated; for
		// example, the default lat 36.67393337 becomes 36673933.
		placePoint = new GeoPoint((int)(lat * 1E6), (int)(lng *1E6));
        // Common.currentLatitude and currentLongitude must be parseable decimal strings, or
        // Double.valueOf throws NumberFormatException. Fixed offsets are added before scaling.
        myPoint = new GeoPoint((int)((Double.valueOf(Common.currentLatitude)+0.00038) * 1E6), 
                          (int)((Double.valueOf(Common.currentLongitude)+0.0069) * 1E6));
		mapController.setCenter(placePoint);
		mapController.setZoom(15);
		mapView.displayZoomControls(true);
		mapView.setSatellite(false);
		mapView.setClickable(true);
		mapView.setTraffic(true);  //设置打开交通状况图层
		// popView is inflated without a parent and added to the map with a null point; it stays
		// hidden until OverItemT.draw gives it a point and shows it.
		popView = super.getLayoutInflater().inflate(R.layout.googlemap_popview, null); 
		mapView.addView( popView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
                MapView.LayoutParams.WRAP_CONTENT, null, MapView.LayoutParams.BOTTOM_CENTER));
		popView.setVisibility(View.GONE);
		//创建一个drawable
		Drawable redmarker = getResources().getDrawable(R.drawable.point_start);
		Drawable bluemarker = getResources().getDrawable(R.drawable.point_where);
		//为两个位置分别添加标记图层
		mapView.getOverlays().add(new OverItemT(redmarker, GoogleMap_LastShowMapActivity.this, placePoint));
		mapView.getOverlays().add(new OverItemT(bluemarker, GoogleMap_LastShowMapActivity.this, myPoint));				 
	}
	
	public void getMap(){
		// saddr is the passed-in place and daddr is the raw current-location strings, without the
		// offsets applied to myPoint.
		Intent i = new Intent(android.content.Intent.ACTION_VIEW,
				Uri.parse("http://ditu.google.cn/maps?f=d&source=s_d&saddr=" + lat + "," + lng
						+ "&daddr=" + Common.currentLatitude+","+Common.currentLongitude + "&hl=zh&t=m&"));
				i.addFlags(0);
				// Pins the intent to the Google Maps app component; if that app is absent,
				// startActivity throws ActivityNotFoundException.
				i.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
				startActivity(i);  			
	}

	protected boolean isRouteDisplayed() {
		// MapActivity requires this method; returning false reports that no route is drawn.
		return false;
	}

	/** 
	 * 菜单、用于显示地图类型
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		//菜单显示当前位置
    	menu.add(0, 0, 0, "显示当前位置").setIcon(R.drawable.dangqianweizhi);
    	//切换视图
    	menu.add(0, 1, 1, "切换视图").setIcon(R.drawable.qiehuanshitu);
    	// Item ids 0 and 1 are the cases handled in onOptionsItemSelected.
    	return true;
    }
	/**
	 * 对菜单操作的处理
     * */
	public boolean onOptionsItemSelected(MenuItem item) {		
		switch (item.getItemId()) {
		case 0:
			// Recentres with animation on placePoint, the passed-in lat/lng, not on myPoint.
			mapView.getController().animateTo(placePoint);
			break;
		case 1:
		    // satellite is 0 for map view and 1 for satellite view, and each selection toggles it.
		    if (satellite == 0) {
		    	Log.d("dota", "当前s="+satellite);
				mapView.setSatellite(true);
				satellite = 1;								
			}else {
				mapView.setSatellite(false);
				satellite = 0;
			}
			break;
		default:
			break;
		}				
		return false;
	}
	/**
	 * 地图上标记的实现
	 * */
	class OverItemT extends ItemizedOverlay<OverlayItem> {
		/**
		 * Holds two items: the lat/lng point at index 0 and the constructor's point at index 1,
		 * both fixed in the constructor.
		 */
		private List<OverlayItem> GeoList = new ArrayList<OverlayItem>();
		private Drawable marker;
		private GoogleMap_LastShowMapActivity mContext;
		GeoPoint mpoint;
		
		public OverItemT(Drawable defaultMarker, GoogleMap_LastShowMapActivity showMapActivity, GeoPoint point) {
			super(defaultMarker);
			this.marker = defaultMarker;
			mContext = showMapActivity;
			mpoint = point;
			GeoPoint p = new GeoPoint((int)(lat*1E6), (int)(lng*1E6));
			GeoList.add(new OverlayItem(p,"",""));
			GeoList.add(new OverlayItem(point,"", ""));
			// ItemizedOverlay needs populate() after its items are set, so that it reads them back
			// through size() and createItem.
			populate();			
		}
		
		protected OverlayItem createItem(int i) {
			return GeoList.get(i);
		}

		public int size() {
			return GeoList.size();
		}

		/**
		 * For each item, draws the blue location bitmap 15 px left and 6 px above the projected
		 * point, with the item's title 25 px above it; titles are empty strings, so no text
		 * appears. super.draw then adds the default marker drawables.
		 */
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {
			Projection projection = mapView.getProjection();
			for (int index = 0; index < size(); index++) {
				OverlayItem overLayItem = getItem(index);
				String title = overLayItem.getTitle();
				Point point = projection.toPixels(overLayItem.getPoint(), null);
				Paint paintCircle = new Paint();
				paintCircle.setColor(Color.RED);
				Bitmap bmp = BitmapFactory.decodeResource(mapView.getResources(),R.drawable.my_location_marker_blue);
				// 在标记位置绘制蓝色图标
				canvas.drawBitmap(bmp, point.x - 15, point.y - 6, null);
				paintCircle.setAntiAlias(true);
				Paint paintText = new Paint();
				paintText.setColor(Color.BLACK);
				paintText.setTextSize(15);
				canvas.drawText(title, point.x, point.y - 25,paintText);
				// focusIndex is never assigned, so focus and the popup always go to item 0, the
				// lat/lng point.
				setFocus(GeoList.get(focusIndex));
				// popView was added with MapView.LayoutParams, so this cast holds, and setting
				// point anchors the view at the focused item's geographic position.
				MapView.LayoutParams geoLP = (MapView.LayoutParams) mContext.popView.getLayoutParams();
				geoLP.point = GeoList.get(focusIndex).getPoint();
				mContext.mapView.updateViewLayout(mContext.popView, geoLP);
				mContext.popView.setVisibility(View.VISIBLE);
				((TextView) mContext.findViewById(R.id.tv)).setText("商户位置");
			}
			super.draw(canvas, mapView, shadow);
		}

	}

}
