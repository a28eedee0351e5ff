/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves:
 * only the members Exif4Film calls.
 */
package com.google.android.maps;

import android.graphics.Canvas;

/**
 * Something drawn over the map; MapView draws its overlays in the order of getOverlays().
 */
public abstract class Overlay {
	/**
	 * @param shadow true for the shadow pass, which comes before the pass that draws the overlay
	 */
	public abstract void draw(Canvas canvas, MapView mapView, boolean shadow);
}
