package com.sydedex.mapapi;

/**
 * Stand-in for the map SDK's MapController (not served): moves its MapView's centre and
 * changes its zoom level, in steps over 300 ms (a subclass of TimedAnimation, ticked by
 * AnimationTick).
 */
public class MapController {
	static final int MIN_ZOOM = 3;
	static final int MAX_ZOOM = 19;
	private final MapView map;
	int level;
	private ZoomAnimation animation;

	MapController(MapView map, int level) {
		this.map = map;
		this.level = level;
	}

	public void setCenter(GeoPoint point) {
		map.setCentre(point);
	}

	public void setZoom(int zoom) {
		level = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
		if (animation != null && animation.isRunning()) {
			animation.finish();
		}
		animation = new ZoomAnimation(map, map.zoom, level);
		animation.start();
	}

	static class ZoomAnimation extends TimedAnimation {
		private final MapView map;
		private final float from;
		private final int to;

		ZoomAnimation(MapView map, float from, int to) {
			super(300, 30);
			this.map = map;
			this.from = from;
			this.to = to;
		}

		@Override
		protected void onTick() {
			map.setZoom(from + (to - from) * Math.min(1f, elapsed / (float) duration));
		}

		@Override
		protected void onFinish() {
			map.setZoom(to);
		}
	}
}
