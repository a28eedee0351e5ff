/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves:
 * only the members Exif4Film calls.
 */
package com.google.android.maps;

import android.graphics.Point;

/**
 * Turns points on the earth into pixels of the MapView.
 */
public interface Projection {
	/**
	 * @param out the Point to fill in, or null for a new one
	 * @return out, holding the pixel of the view at which the point is
	 */
	Point toPixels(GeoPoint in, Point out);
}
