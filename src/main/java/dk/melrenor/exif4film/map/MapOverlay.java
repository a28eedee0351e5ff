/*
 * Draws a marker drawable at each GPS location in the list it was given, converting each location
 * to screen pixels through the map's projection.
 */
package dk.melrenor.exif4film.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import dk.melrenor.exif4film.R;
import dk.melrenor.exif4film.model.GpsLocation;
import dk.melrenor.exif4film.util.LocationUtils;

import java.util.List;

/**
 * Marks GPS locations on a map: one marker per location, its bottom centre at the location.
 */
public class MapOverlay extends Overlay {
	List<GpsLocation> locations;

	public MapOverlay(List<GpsLocation> locations) {
		this.locations = locations;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// The map calls draw once for the shadow pass and once for the normal one; returning on
		// the first draws each marker once.
		if (shadow) {
			return;
		}
		Drawable marker = mapView.getResources().getDrawable(R.drawable.ic_map_marker);
		int halfWidth = marker.getIntrinsicWidth() / 2;
		int height = marker.getIntrinsicHeight();
		Point point = new Point();
		for (GpsLocation location : locations) {
			mapView.getProjection().toPixels(LocationUtils.toGeoPoint(location), point);
			// The bounds put the bottom centre on the point: a 20 by 30 marker at (100, 200) spans
			// 90 to 110 across and 170 to 200 down. The same Point and drawable are reused for
			// every location.
			marker.setBounds(point.x - halfWidth, point.y - height, point.x + halfWidth, point.y);
			marker.draw(canvas);
		}
	}
}
