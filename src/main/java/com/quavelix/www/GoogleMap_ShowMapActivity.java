/*
 * Shows a Google map centred on a start point built from the shared Common coordinates plus fixed
 * offsets, marks it with a location pin, and lets a long press pick a destination. A
 * LongPressOverlay is given mHandler. The handler's long-press case pins locPoint, then starts a
 * background thread that polls the Geocoder through getLocationAddress and posts either the
 * address name or a failure back to the same handler, which fills the popup bubble. Coordinates
 * saved in the "Location" preferences switch the screen to a longitude/latitude readout and show
 * the reset button. That button moves the pin to the saved point and then clears the saved values.
 */
package com.quavelix.www;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;
import com.caldevel.SunShine.LBSservice.LongPressOverlay;
import com.caldevel.SunShine.LBSservice.MyItemizedOverlay;
import com.caldevel.SunShine.common.Common;
import com.caldevel.SunShine.util.CommonHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 显示地图
 */
public class GoogleMap_ShowMapActivity extends MapActivity implements
		View.OnClickListener {
	public static final int LOCATION_BASE_ID = 100;

	/**
	 * Message codes switched on in mHandler; 10004 and 10005 are the failure counterparts of 10002
	 * and 10003.
	 */
	public final int MSG_VIEW_LONGPRESS = 10001;
	public final int MSG_VIEW_ADDRESSNAME = 10002;
	public final int MSG_VIEW_ADDRESSNAME_FAIL = 10004;
	public final int MSG_VIEW_LOCATIONLATLNG = 10003;
	public final int MSG_VIEW_LOCATIONLATLNG_FAIL = 10005;

	MapView mapView;
	View popView;
	MapController mc;
	private Drawable myLocationDrawable;// 自己的坐标标志
	private Drawable mylongPressDrawable;// 长按的坐标的图标
	/**
	 * Two separate overlays, so the current-location pin and the long-press pin are replaced
	 * independently; callers remove the item at index 0 before adding a new one.
	 */
	private MyItemizedOverlay myLocationOverlay;
	private MyItemizedOverlay mLongPressOverlay;
	private MapController mMapCtrl;
	private Button btn_reset_to_current;//一键复位按钮
	private SharedPreferences sp;//sharePrefereces对象
	private String sp_currentLatitude;//存放用户保存的纬度
	private String sp_currentLongitude;//存放用户保存的经度
	private TextView wenben;//存放一句话的对象
	private TextView jingweidu;//存放经纬度的对象，一旦用户选取了一个坐标后，就将其显示区域切换为显示经纬度的区域
	private List<Overlay> mapOverlays;

	GeoPoint point;
	/**
	 * Read by the long-press and address-lookup cases; it must be set before MSG_VIEW_LONGPRESS
	 * arrives, or that case only updates the text views.
	 */
	public GeoPoint locPoint;          //存放用户长按位置
	public GeoPoint thislocPoint;	
	/**
	 * Evaluated when the activity is constructed, before onCreate, so Common.currentLatitude and
	 * Common.currentLongitude must already hold numeric strings for Double.valueOf; e.g. "30.0"
	 * gives lat 30.00038.
	 */
	double lat = Double.valueOf(Common.currentLatitude) + 0.00038;
	double lng = Double.valueOf(Common.currentLongitude) + 0.0069;
	/**
	 * Map-mode flag toggled from the menu; OverItemT.draw also uses it as an index into its
	 * two-item list.
	 */
	private int satellite = 0;

	private OverlayItem overlayitem = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.googlemap_show_map);
		// 找到btn_reset_to_current控件
		btn_reset_to_current = (Button) this
				.findViewById(R.id.btn_reset_to_current);
		btn_reset_to_current.setOnClickListener(this);// 设置监听器
		wenben = (TextView) findViewById(R.id.map_view_hint);
		jingweidu = (TextView) findViewById(R.id.map_show_jingweidu);

		// Private preference file with the keys currentLatitude, currentLongitude and flag, which
		// onClick later blanks.
		sp = this.getSharedPreferences("Location", MODE_PRIVATE);
		sp.edit();//获取编辑器

		sp_currentLatitude = sp.getString("currentLatitude", null);
		sp_currentLongitude = sp.getString("currentLongitude", null);
		// A non-empty saved latitude switches to the readout, but the text shows the values in
		// Common, not the saved strings.
		if (sp_currentLatitude != null && !sp_currentLatitude.equals("")) {
					Log.d("share", "程序执行没执行");
					btn_reset_to_current.setVisibility(View.VISIBLE);
					wenben.setVisibility(View.INVISIBLE);
					jingweidu.setVisibility(View.VISIBLE);
					jingweidu.setText("经度:" + Common.currentLongitude + "\n纬度:"
							+ Common.currentLatitude);
		}
		// GeoPoint takes integer microdegrees: 30.00038 becomes 30000380, and the cast truncates
		// any further digits.
		thislocPoint = new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6));
		myLocationDrawable = getResources().getDrawable(
				R.drawable.point_where);
		// 初始化图标及其绑定信息
		mylongPressDrawable = getResources().getDrawable(R.drawable.point_start);
		mapView = (MapView) findViewById(R.id.googlemapView);
		/** Use the zoom controller provided by the map service **/
		mapView.setBuiltInZoomControls(true);
		mapView.setClickable(true);
		// Must run before the overlays are built, because both MyItemizedOverlay instances receive
		// popView.
		initPopView();
		mMapCtrl = mapView.getController();
		myLocationOverlay = new MyItemizedOverlay(myLocationDrawable, this,
				mapView, popView, mMapCtrl);
		mLongPressOverlay = new MyItemizedOverlay(mylongPressDrawable, this,
				mapView, popView, mMapCtrl);
		mapOverlays = mapView.getOverlays();
		// mHandler is a field initializer, so it already exists here even though it is declared
		// further down.
		mapOverlays.add(new LongPressOverlay(this, mapView, mHandler, mMapCtrl));

		GeoPoint cityLocPoint = new GeoPoint((int) (lat * 1E6),
				(int) (lng * 1E6));
		// Centres at zoom 12 first; getMyLocation then re-zooms to 16 and animates to
		// thislocPoint, which holds the same coordinates at this point.
		mMapCtrl.animateTo(cityLocPoint);
		mMapCtrl.setZoom(12);

		getMyLocation(); // 当前位置
	}

	/**
	 * Puts a "当前位置" item at thislocPoint into myLocationOverlay, replacing the item at index 0,
	 * adds that overlay to the map's list, zooms to 16 and pans there; onClick calls it again
	 * after changing thislocPoint.
	 */
	private void getMyLocation() {
		overlayitem = new OverlayItem(thislocPoint, "当前位置", "");
		mMapCtrl.setZoom(16);
		if (myLocationOverlay.size() > 0) {
			myLocationOverlay.removeOverlay(0);
		}
		myLocationOverlay.addOverlay(overlayitem);
		mapOverlays.add(myLocationOverlay);
		mMapCtrl.animateTo(thislocPoint);
	}

	private void initPopView() {
		if (popView == null) {
			popView = getLayoutInflater().inflate(
					R.layout.googlemap_overlay_popup, null);
			mapView.addView(popView, new MapView.LayoutParams(
					MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null,
					MapView.LayoutParams.BOTTOM_CENTER));
			popView.setVisibility(View.GONE);
		}
	}

	// 获取经纬度对应的地址名称
	private String getLocationAddress(GeoPoint point) {
		// The empty string is the failure value; the polling thread in mHandler treats it as a
		// signal to try again.
		String addDisplayName = "";
		// Geocoder works in degrees, so the microdegree fields are divided back by 1E6.
		double latitude = point.getLatitudeE6() / 1E6;
		double longitude = point.getLongitudeE6() / 1E6;

		Geocoder geoCoder = new Geocoder(getBaseContext(), Locale.getDefault());
		try {
			// Asks for at most one result; the call blocks, and its only caller is the background
			// thread in mHandler.
			List<Address> list = geoCoder.getFromLocation(latitude, longitude, 1);
			
			// An empty result list makes get(0) throw, and the catch below turns that into the
			// empty string.
			Address add = list.get(0);
			int maxLine = add.getMaxAddressLineIndex();
			// With three or more address lines, the lines at index 1 and 2 are joined without a
			// separator and the line at index 0 is skipped.
			if (maxLine >= 2) {
				addDisplayName = add.getAddressLine(1) + add.getAddressLine(2);
			} else {
				// A one-line address shows that line.
				addDisplayName = add.getAddressLine(Math.min(maxLine, 1));
			}
			
		} catch (Exception e) {
			addDisplayName = "";
			e.printStackTrace();
		}

		return addDisplayName;
	}

	@Override
	protected boolean isRouteDisplayed() {
		// Required by MapActivity; no route is drawn on this map.
		return false;
	}

	// 按钮
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 0 recentres on the current location and id 1 toggles the map mode;
		// onOptionsItemSelected switches on these ids.
		menu.add(0, 0, 0, "显示当前位置").setIcon(R.drawable.dangqianweizhi);
		menu.add(0, 1, 1, "切换视图").setIcon(R.drawable.qiehuanshitu);
		return true;
	}

	// 按钮
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:// 切换地图（实景或者地图）
			// satellite is the map mode flag: 0 means street view and 1 means satellite. Each
			// selection flips it.
			if (satellite == 0) {
				Log.d("dota", "当前i=" + satellite);
				mapView.setSatellite(true);
				satellite = 1;
			} else {
				mapView.setSatellite(false);
				satellite = 0;
			}
			break;
		case 0:// 显示当前位置
			mapView.getController().animateTo(thislocPoint);
			break;
		}
		// Returns false for every item, including the ones it handled.
		return false;
	}

	// 复位按钮
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reset_to_current:
			// Re-reads the preferences on each press, so values written since onCreate are used.
			sp_currentLatitude = sp.getString("currentLatitude", null);
			sp_currentLongitude = sp.getString("currentLongitude", null);
			Log.d("share", sp_currentLatitude + sp_currentLongitude +"as");
			if (sp_currentLongitude != null && !sp_currentLongitude.equals("")) {
				// Moves the location pin to the saved point via getMyLocation, then makes that
				// point the shared current position in Common.
				thislocPoint = new GeoPoint(
						(int) (Double.valueOf(sp_currentLatitude) * 1E6),
						(int) (Double.valueOf(sp_currentLongitude) * 1E6));
				getMyLocation();
				Log.d("LAC", "SP中经纬度:" + sp_currentLatitude + "经度"
						+ sp_currentLongitude);
				Common.currentLatitude = sp_currentLatitude;
				Common.currentLongitude = sp_currentLongitude;
				btn_reset_to_current.setVisibility(View.INVISIBLE);
				wenben.setVisibility(View.VISIBLE);
				jingweidu.setVisibility(View.INVISIBLE);
				// Blanking both strings and setting flag to 0 turns later presses into no-ops
				// until new coordinates are saved, and keeps onCreate from showing the readout
				// next time.
				SharedPreferences.Editor editor = sp.edit();

				editor.putString("currentLatitude", "");
				editor.putString("currentLongitude", "");
				editor.putInt("flag", 0);
				editor.commit();
			}
			break;
		}
	}

	// 获取当前地址，返回和经纬度
	public void onCurrentLocation(GeoPoint location) {

		// Same replace-at-index-0 sequence as getMyLocation, but for any given point and titled
		// "我的位置"; thislocPoint is left unchanged, so the menu's recentre still goes to the old
		// point.
		overlayitem = new OverlayItem(location, "我的位置", "");
		mMapCtrl.setZoom(16);
		if (myLocationOverlay.size() > 0) {
			myLocationOverlay.removeOverlay(0);
		}
		myLocationOverlay.addOverlay(overlayitem);
		mapOverlays.add(myLocationOverlay);
		mMapCtrl.animateTo(location);
	}

	protected void onDestroy() {
		// Uses the latitude as last read in onCreate or onClick, not a fresh read; after a reset
		// the field still holds the value just cleared from storage, so the toast still appears.
		if (sp_currentLatitude != null && !sp_currentLatitude.equals("")) {
			Toast.makeText(GoogleMap_ShowMapActivity.this, "地址已经保存",Toast.LENGTH_SHORT).show();
		}
		super.onDestroy();
	}

	/**
	 * Holds exactly two items: the shifted start point and the given point.
	 */
	class OverItemT extends ItemizedOverlay<OverlayItem> {
		/**
		 * Index 0 is the offset start point from lat and lng; index 1 is the point passed to the
		 * constructor.
		 */
		private List<OverlayItem> GeoList = new ArrayList<OverlayItem>();
		private Drawable marker;
		private GoogleMap_ShowMapActivity mContext;
		GeoPoint mpoint;

		public OverItemT(Drawable marker, GoogleMap_ShowMapActivity context,
				GeoPoint point) {

			super(marker);
			this.marker = marker;
			mContext = context;
			this.mpoint = point;

			// 用给定的经纬度构造GeoPoint，单位是微度 (度 * 1E6)
			GeoPoint p = new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6));
			GeoList.add(new OverlayItem(p, "", ""));

			// 下面是放自己设置的点
			GeoList.add(new OverlayItem(point, "", ""));
			populate();// 这个函数一定要调用。
		}

		@Override
		protected OverlayItem createItem(int i) {
			return GeoList.get(i);
		}

		@Override
		public int size() {
			return GeoList.size();
		}

		// 绘制
		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {
			// Each item's GeoPoint is mapped to screen pixels on every redraw, so markers follow
			// panning and zooming.
			Projection projection = mapView.getProjection();

			// For each item, draws a fixed marker bitmap offset by (-15, -6) pixels and the title
			// 25 pixels above the point; the bitmap is decoded again on every pass of every frame.
			for (int index = 0; index < size(); index++) {
				OverlayItem overLayItem = getItem(index);

				String title = overLayItem.getTitle();
				// Converts latitude and longitude to pixel coordinates
				Point point = projection.toPixels(overLayItem.getPoint(), null);

				// Setup the paint
				Paint paintCircle = new Paint();
				paintCircle.setColor(Color.RED);

				Bitmap bmp = BitmapFactory.decodeResource(mapView
						.getResources(), R.drawable.my_location_marker_blue);

				// 绘制本地图片
				canvas.drawBitmap(bmp, point.x - 15, point.y - 6, null);
				paintCircle.setAntiAlias(true);

				// Setup the paint
				Paint paintText = new Paint();
				paintText.setColor(Color.BLACK);
				paintText.setTextSize(15);

				canvas.drawText(title, point.x, point.y - 25, paintText);
				paintText.setAntiAlias(true);
				// The item at index satellite (0 or 1) gets focus and anchors the bubble, which is
				// shown with the fixed text "当前位置"; this runs once per item but always targets
				// that same item.
				setFocus(GeoList.get(satellite));
				// 显示气泡图
				MapView.LayoutParams geoLP = (MapView.LayoutParams) mContext.popView
						.getLayoutParams();
				geoLP.point = GeoList.get(satellite).getPoint();
				mContext.mapView.updateViewLayout(mContext.popView, geoLP);
				mContext.popView.setVisibility(View.VISIBLE);
				((TextView) mContext.findViewById(R.id.tv)).setText("当前位置");
			}

			// Lets ItemizedOverlay draw its own markers on top of the custom drawing.
			super.draw(canvas, mapView, shadow);
		}

		@Override
		protected boolean onTap(int i) {
			// Consumes every tap without acting on it.
			return true;
		}

	}// end overitemT
	/**
	 * Created during construction on the UI thread, so every case runs there, including results
	 * posted by the worker thread below.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_VIEW_LONGPRESS: // 当长按显示位置时
				btn_reset_to_current.setVisibility(View.VISIBLE);
				wenben.setVisibility(View.INVISIBLE);
				jingweidu.setVisibility(View.VISIBLE);
				jingweidu.setText("经度:" + Common.currentLongitude + "\n纬度:"
						+ Common.currentLatitude);
				if (locPoint != null) {// 当存在位置点
					new Thread(new Runnable() {

						@Override
						public void run() {
							// Polls every 500 ms: each pass sleeps, then calls getLocationAddress;
							// on the sixth empty result (tryCount 6 > 5) it posts
							// MSG_VIEW_ADDRESSNAME_FAIL and breaks out.
							int tryCount = 0;
							String addDisplayName = "";
							do {
								try {
									Thread.sleep(500);
								} catch (InterruptedException e) {

									e.printStackTrace();
								}
								tryCount++;

								addDisplayName = getLocationAddress(locPoint);
								Log.d("LAC", "获取地址名称");
								if ("".equals(addDisplayName) && tryCount > 5) {
									Message message = new Message();
									message.what = MSG_VIEW_ADDRESSNAME_FAIL;
									mHandler.sendMessage(message);
									break;
								}
							} while ("".equals(addDisplayName));
							// After the break, tryCount is 6 and the name is empty, so no success
							// message follows; a non-empty name is posted as MSG_VIEW_ADDRESSNAME
							// with the text in obj.
							if (!"".equals(addDisplayName) || (tryCount < 5)) {
								Message message = new Message();
								message.what = MSG_VIEW_ADDRESSNAME;
								message.obj = addDisplayName;
								mHandler.sendMessage(message);
							}
						}

					}).start();
					// 标注
					overlayitem = new OverlayItem(locPoint, "目的地",
							"正在地址加载...");
					// Replaces any previous long-press pin and hides the bubble until the address
					// arrives.
					if (mLongPressOverlay.size() > 0) {

						mLongPressOverlay.removeOverlay(0);
					}
					popView.setVisibility(View.GONE);// 消失
					// 添加标记
					mLongPressOverlay.addOverlay(overlayitem);
					mLongPressOverlay.setFocus(overlayitem);
					mapOverlays.add(mLongPressOverlay);
					mMapCtrl.animateTo(locPoint);
					// Forces a redraw so the new pin appears at once.
					mapView.invalidate();
				}
				break;

			// Fills the bubble with the name posted by the worker thread and shows it.
			case MSG_VIEW_ADDRESSNAME:
				TextView desc = (TextView) popView
						.findViewById(R.id.map_bubbleText);
				desc.setText((String) msg.obj);
				popView.setVisibility(View.VISIBLE);
				break;
				// 显示坐标
			case MSG_VIEW_LOCATIONLATLNG:
				// Expects an Address in obj; after CommonHelper.closeProgress, its address line at
				// index 1 becomes the snippet of a pin placed at locPoint.
				CommonHelper.closeProgress();
				Address address = (Address) msg.obj;
				overlayitem = new OverlayItem(locPoint, "地址名称",
						address.getAddressLine(1));
				if (mLongPressOverlay.size() > 0) {
					// remove first marked
					mLongPressOverlay.removeOverlay(0);
				}
				popView.setVisibility(View.GONE);// 结束掉popView
				// 标注
				mLongPressOverlay.addOverlay(overlayitem);
				mLongPressOverlay.setFocus(overlayitem);
				mapOverlays.add(mLongPressOverlay);
				mMapCtrl.animateTo(locPoint);
				mapView.invalidate();
				break;
			case MSG_VIEW_ADDRESSNAME_FAIL:
				TextView descnull = (TextView) popView
						.findViewById(R.id.map_bubbleText);
				// Shown after six empty lookups in a row.
				descnull.setText("获取地址失败");
				popView.setVisibility(View.VISIBLE);
				break;
			// 显示坐标
			case MSG_VIEW_LOCATIONLATLNG_FAIL:
				CommonHelper.closeProgress();
				Toast.makeText(GoogleMap_ShowMapActivity.this, "搜索地址失败",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}

	};
}
