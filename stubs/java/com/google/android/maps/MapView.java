/*
 * Imitates the add-on's map view for tests. Its centre and zoom change only through moveTo, which
 * the controller and a pan drag call. Projection, child layout and taps are all worked out from
 * those two values.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ZoomControls;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Maps add-on's MapView: a plain background (no tiles) that draws its
 * overlays, hands touches to them (the map pans when none takes a drag, a tap goes to their
 * onTap), places child views at positions, and projects positions to pixels from its centre and
 * zoom (Web Mercator, 256-pixel world at level 0).
 */
public class MapView extends ViewGroup {
	static final int MIN_ZOOM = 1;
	static final int MAX_ZOOM = 21;
	private static final int MAP_COLOR = 0xFFEDE6D6;
	private static final int SATELLITE_COLOR = 0xFF3F5B3A;

	private GeoPoint center = new GeoPoint(0, 0);
	private int zoom = MIN_ZOOM;
	private boolean satellite;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private ZoomControls zoomControls;
	private float lastX, lastY, downX, downY;
	private boolean dragging;

	private final Projection projection = new Projection() {
		public Point toPixels(GeoPoint in, Point out) {
			if (out == null) {
				out = new Point();
			}
			double size = worldSize();
			out.x = (int) Math.round((worldX(in, size) - worldX(center, size)) + getWidth() / 2.0);
			out.y = (int) Math.round((worldY(in, size) - worldY(center, size)) + getHeight() / 2.0);
			return out;
		}

		public GeoPoint fromPixels(int x, int y) {
			double size = worldSize();
			double wx = worldX(center, size) + x - getWidth() / 2.0;
			double wy = worldY(center, size) + y - getHeight() / 2.0;
			double lng = wx / size * 360.0 - 180.0;
			double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / size))));
			return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lng * 1E6));
		}
	};

	public MapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public Projection getProjection() {
		return projection;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public int getZoomLevel() {
		return zoom;
	}

	public void setSatellite(boolean on) {
		satellite = on;
		invalidate();
	}

	/** No traffic layer is drawn. */
	public void setTraffic(boolean on) {
	}

	/** Shows or hides the +/- buttons in the bottom right corner. */
	public void setBuiltInZoomControls(boolean on) {
		if (on && zoomControls == null) {
			zoomControls = new ZoomControls(getContext());
			zoomControls.setOnZoomInClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					controller.zoomIn();
				}
			});
			zoomControls.setOnZoomOutClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					controller.setZoom(zoom - 1);
				}
			});
			addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					null, Gravity.BOTTOM | Gravity.RIGHT));
		}
		if (zoomControls != null) {
			zoomControls.setVisibility(on ? View.VISIBLE : View.GONE);
		}
	}

	public void displayZoomControls(boolean takeFocus) {
		if (zoomControls != null) {
			zoomControls.setVisibility(View.VISIBLE);
			if (takeFocus) {
				zoomControls.requestFocus();
			}
		}
	}

	void moveTo(GeoPoint point, int zoomLevel) {
		center = point;
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoomLevel));
		requestLayout();
		invalidate();
	}

	private double worldSize() {
		return 256.0 * (1L << zoom);
	}

	private static double worldX(GeoPoint p, double size) {
		return (p.getLongitudeE6() / 1E6 + 180.0) / 360.0 * size;
	}

	private static double worldY(GeoPoint p, double size) {
		double sin = Math.sin(Math.toRadians(p.getLatitudeE6() / 1E6));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
	}

	protected void onDraw(Canvas canvas) {
		// A single colour fills the view, with a different colour in satellite mode. The add-on's
		// view draws map or satellite tiles fetched over the network instead.
		canvas.drawColor(satellite ? SATELLITE_COLOR : MAP_COLOR);
	}

	/** Overlays in the order of the list (shadow pass, then the markers), child views on top. */
	protected void dispatchDraw(Canvas canvas) {
		List<Overlay> list = new ArrayList<Overlay>(overlays);
		for (Overlay o : list) {
			o.draw(canvas, this, true);
		}
		for (Overlay o : list) {
			o.draw(canvas, this, false);
		}
		super.dispatchDraw(canvas);
	}

	public boolean onTouchEvent(MotionEvent e) {
		List<Overlay> list = new ArrayList<Overlay>(overlays);
		for (int i = list.size() - 1; i >= 0; i--) {
			if (list.get(i).onTouchEvent(e, this)) {
				return true;
			}
		}
		float x = e.getX(), y = e.getY();
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = x;
			downY = lastY = y;
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (!dragging && Math.hypot(x - downX, y - downY) > slop) {
				dragging = true;
			}
			if (dragging) {
				moveTo(projection.fromPixels(Math.round(getWidth() / 2f + lastX - x),
						Math.round(getHeight() / 2f + lastY - y)), zoom);
				lastX = x;
				lastY = y;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!dragging && isClickable()) {
				GeoPoint p = projection.fromPixels(Math.round(x), Math.round(y));
				for (int i = list.size() - 1; i >= 0; i--) {
					if (list.get(i).onTap(p, this)) {
						break;
					}
				}
			}
			break;
		}
		return true;
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	/** A child with a point is aligned to that point; one without to the map's own edges. */
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			int align = Gravity.TOP | Gravity.LEFT;
			int x = 0, y = 0;
			if (child.getLayoutParams() instanceof LayoutParams) {
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				align = lp.alignment;
				if (lp.point != null) {
					Point p = projection.toPixels(lp.point, null);
					x = p.x;
					y = p.y;
				} else {
					x = (align & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT ? r - l : 0;
					y = (align & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? b - t : 0;
				}
			}
			int hg = align & Gravity.HORIZONTAL_GRAVITY_MASK, vg = align & Gravity.VERTICAL_GRAVITY_MASK;
			int left = hg == Gravity.CENTER_HORIZONTAL ? x - w / 2 : hg == Gravity.RIGHT ? x - w : x;
			int top = vg == Gravity.CENTER_VERTICAL ? y - h / 2 : vg == Gravity.BOTTOM ? y - h : y;
			child.layout(left, top, left + w, top + h);
		}
	}

	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null,
				LayoutParams.TOP_LEFT);
	}

	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p.width, p.height, null, LayoutParams.TOP_LEFT);
	}

	/** Where a child view sits: its alignment point on the given position. */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int TOP_LEFT = Gravity.TOP | Gravity.LEFT;
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		public GeoPoint point;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}
}
