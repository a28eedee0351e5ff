/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves:
 * only the members Exif4Film calls.
 */
package com.google.android.maps;

/**
 * Moves the map of a MapView.
 */
public class MapController {
	private final MapView mapView;
	GeoPoint center = new GeoPoint(0, 0);

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	/**
	 * Shows the given point in the middle of the map.
	 */
	public void setCenter(GeoPoint point) {
		center = point;
		mapView.invalidate();
	}
}
