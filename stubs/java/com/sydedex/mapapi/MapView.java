package com.sydedex.mapapi;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the map SDK's MapView (not served; no tiles): a plain background with the tile
 * grid, the centre marked and written out, the overlays drawn on top. It projects positions with
 * Web Mercator (256-pixel tiles) from its centre and zoom, hands its touches to DragScaleDetector
 * and moves or zooms itself from what it reports.
 */
public class MapView extends android.view.ViewGroup implements MultiTouchGestureDetector.OnGestureListener {
	private static final int TILE = 256;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final DragScaleDetector detector = new DragScaleDetector();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final TextView label;
	private final LinearLayout zoomControls;
	private final MapController controller;
	private double centreX = 0.5;	// position in the world square, 0..1
	private double centreY = 0.5;
	float zoom = MapController.MIN_ZOOM;
	private float scaleStartZoom;
	private boolean traffic;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		controller = new MapController(this, MapController.MIN_ZOOM);
		detector.listener = this;
		label = new TextView(context);
		label.setTextColor(0xff202020);
		label.setBackgroundColor(0xccffffff);
		addView(label);
		zoomControls = new LinearLayout(context);
		zoomControls.addView(zoomButton("放大", 1));
		zoomControls.addView(zoomButton("缩小", -1));
		zoomControls.setVisibility(GONE);
		addView(zoomControls);
		showCentre();
	}

	private Button zoomButton(String text, final int step) {
		Button b = new Button(getContext());
		b.setText(text);
		b.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				controller.setZoom(controller.level + step);
			}
		});
		return b;
	}

	public void setBuiltInZoomControls(boolean on) {
		zoomControls.setVisibility(on ? VISIBLE : GONE);
	}

	/** The traffic layer: with no traffic source here, it is only marked as on. */
	public void setTraffic(boolean on) {
		traffic = on;
		showCentre();
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	/** Where p lies in the world square (0..1 each way, north at the top). */
	private static double[] world(GeoPoint p) {
		double s = Math.sin(Math.toRadians(p.getLatitudeE6() / 1E6));
		return new double[] { (p.getLongitudeE6() / 1E6 + 180) / 360, 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI) };
	}

	void setCentre(GeoPoint p) {
		double[] xy = world(p);
		centreX = xy[0];
		centreY = xy[1];
		showCentre();
	}

	void setZoom(float z) {
		zoom = Math.max(MapController.MIN_ZOOM, Math.min(MapController.MAX_ZOOM, z));
		showCentre();
	}

	private double worldSize() {
		return TILE * Math.pow(2, zoom);
	}

	/** The pixel of this view where p lies. */
	Point toPixels(GeoPoint p, Point out) {
		if (out == null) {
			out = new Point();
		}
		double size = worldSize();
		double[] xy = world(p);
		out.set((int) Math.round((xy[0] - centreX) * size + getWidth() / 2.0), (int) Math.round((xy[1] - centreY) * size + getHeight() / 2.0));
		return out;
	}

	private void showCentre() {
		double lon = centreX * 360 - 180;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * centreY))));
		label.setText(String.format("中心 %.6f, %.6f  级别 %d%s", lat, lon, Math.round(zoom), traffic ? "  路况" : ""));
		invalidate();
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		measureChildren(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthSpec), MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightSpec), MeasureSpec.AT_MOST));
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec), getDefaultSize(getSuggestedMinimumHeight(), heightSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		label.layout(0, 0, label.getMeasuredWidth(), label.getMeasuredHeight());
		int w = zoomControls.getMeasuredWidth(), h = zoomControls.getMeasuredHeight();
		zoomControls.layout(r - l - w, b - t - h, r - l, b - t);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		canvas.drawColor(0xffefe9dc);
		double size = worldSize();
		int tiles = 1 << (int) Math.floor(zoom);
		double tile = size / tiles;
		double left = w / 2.0 - centreX * size, top = h / 2.0 - centreY * size;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		paint.setColor(0xffc8c0b0);
		for (int i = (int) Math.max(0, Math.ceil(-left / tile)); i <= tiles && left + i * tile <= w; i++) {
			canvas.drawLine((float) (left + i * tile), 0, (float) (left + i * tile), h, paint);
		}
		for (int i = (int) Math.max(0, Math.ceil(-top / tile)); i <= tiles && top + i * tile <= h; i++) {
			canvas.drawLine(0, (float) (top + i * tile), w, (float) (top + i * tile), paint);
		}
		for (Overlay o : overlays) {
			o.draw(canvas, this, false);
		}
		paint.setStrokeWidth(2);
		paint.setColor(0xffd02020);
		canvas.drawLine(w / 2f - 12, h / 2f, w / 2f + 12, h / 2f, paint);
		canvas.drawLine(w / 2f, h / 2f - 12, w / 2f, h / 2f + 12, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		detector.onTouchEvent(event);
		return true;
	}

	public boolean onDrag(float dx, float dy) {
		double size = worldSize();
		centreX -= dx / size;
		centreX -= Math.floor(centreX);
		centreY = Math.max(0, Math.min(1, centreY - dy / size));
		showCentre();
		return true;
	}

	/** The step of onDrag(float, float) has moved the map already. */
	public boolean onDrag(Matrix matrix) {
		return false;
	}

	public boolean startScale(PointF point) {
		scaleStartZoom = zoom;
		return true;
	}

	/** Each doubling of the fingers' distance is one zoom level. */
	public boolean onScale(float scale) {
		setZoom(scaleStartZoom + (float) (Math.log(scale) / Math.log(2)));
		return true;
	}

	public boolean onScale(Matrix matrix) {
		return false;
	}

	/** Settles on the nearest whole level to where the pinch has brought the zoom. */
	public boolean endScale(float scale, PointF point) {
		controller.setZoom(Math.round(zoom));
		return true;
	}
}
