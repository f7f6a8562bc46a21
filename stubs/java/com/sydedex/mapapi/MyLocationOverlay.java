package com.sydedex.mapapi;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

/**
 * Stand-in for the map SDK's MyLocationOverlay (not served): takes fixes from the GPS and
 * network providers of the LocationManager, draws the last one as a dot and, with the compass
 * on, a needle turned by the orientation sensor. The disable calls give both up again.
 */
public class MyLocationOverlay extends Overlay implements LocationListener {
	private final Context context;
	private final MapView mapView;
	private final List<Runnable> onFirstFix = new ArrayList<Runnable>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private GeoPoint myLocation;
	private boolean compass;
	private float azimuth;
	private SensorEventListener compassListener;

	public MyLocationOverlay(Context context, MapView mapView) {
		this.context = context;
		this.mapView = mapView;
	}

	/** Asks for updates and starts from the newest fix the providers already have. */
	public boolean enableMyLocation() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location last = null;
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			if (lm.getAllProviders().contains(provider)) {
				lm.requestLocationUpdates(provider, 1000, 0, this);
				Location l = lm.getLastKnownLocation(provider);
				if (l != null && (last == null || l.getTime() > last.getTime())) {
					last = l;
				}
			}
		}
		if (last != null) {
			onLocationChanged(last);
		}
		return true;
	}

	public boolean enableCompass() {
		SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		@SuppressWarnings("deprecation")
		Sensor orientation = sm.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		if (orientation != null && compassListener == null) {
			sm.registerListener(compassListener = new SensorEventListener() {
				public void onSensorChanged(SensorEvent event) {
					azimuth = event.values[0];
					mapView.invalidate();
				}

				public void onAccuracyChanged(Sensor sensor, int accuracy) {
				}
			}, orientation, SensorManager.SENSOR_DELAY_UI);
		}
		compass = true;
		mapView.invalidate();
		return true;
	}

	public void disableMyLocation() {
		((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
	}

	public void disableCompass() {
		if (compassListener != null) {
			((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).unregisterListener(compassListener);
			compassListener = null;
		}
		compass = false;
		mapView.invalidate();
	}

	public GeoPoint getMyLocation() {
		return myLocation;
	}

	/** Runs the task on its own thread at the first fix, or at once if there is one. */
	public boolean runOnFirstFix(Runnable runnable) {
		synchronized (onFirstFix) {
			if (myLocation == null) {
				onFirstFix.add(runnable);
				return false;
			}
		}
		new Thread(runnable).start();
		return true;
	}

	public void onLocationChanged(Location location) {
		myLocation = new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6));
		synchronized (onFirstFix) {
			for (Runnable r : onFirstFix) {
				new Thread(r).start();
			}
			onFirstFix.clear();
		}
		mapView.invalidate();
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (myLocation != null) {
			Point p = mapView.toPixels(myLocation, null);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0xffffffff);
			canvas.drawCircle(p.x, p.y, 9, paint);
			paint.setColor(0xff1e64dc);
			canvas.drawCircle(p.x, p.y, 6, paint);
		}
		if (compass) {
			float cx = mapView.getWidth() - 30, cy = 60;
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(2);
			paint.setColor(0xff404040);
			canvas.drawCircle(cx, cy, 20, paint);
			canvas.save();
			canvas.rotate(-azimuth, cx, cy);
			paint.setColor(0xffd02020);
			canvas.drawLine(cx, cy, cx, cy - 18, paint);
			paint.setColor(0xff404040);
			canvas.drawLine(cx, cy, cx, cy + 18, paint);
			canvas.restore();
		}
	}
}
