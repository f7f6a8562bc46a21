package com.google.android.maps;

/**
 * Stand-in for the Google Maps add-on's MapController: moves and zooms its MapView.
 */
public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		mapView.moveTo(point, mapView.getZoomLevel());
	}

	public void setCenter(GeoPoint point) {
		mapView.moveTo(point, mapView.getZoomLevel());
	}

	/** Returns the zoom level that was set, kept within the map's levels. */
	public int setZoom(int zoomLevel) {
		mapView.moveTo(mapView.getMapCenter(), zoomLevel);
		return mapView.getZoomLevel();
	}

	/** False when the map is already at its closest level. */
	public boolean zoomIn() {
		int before = mapView.getZoomLevel();
		return setZoom(before + 1) != before;
	}
}
