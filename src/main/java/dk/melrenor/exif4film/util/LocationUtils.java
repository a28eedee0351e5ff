/*
 * Turns GPS locations into the text the map activity reads, and into map points.
 */
package dk.melrenor.exif4film.util;

import com.google.android.maps.GeoPoint;

import dk.melrenor.exif4film.activity.PhotoMapActivity;
import dk.melrenor.exif4film.model.GpsLocation;

public class LocationUtils {
	public LocationUtils() { throw new UnsupportedOperationException(); }

	/**
	 * @return The locations in the form PhotoMapActivity reads:
	 *         longitude;latitude;altitude, separated by
	 *         PhotoMapActivity.LOCATION_SEPARATOR; "" for no location
	 */
	public static String serialize(GpsLocation... locations) {
		StringBuilder sb = new StringBuilder();
		String separator = "";
		for (GpsLocation location : locations) {
			// Null locations are skipped, and the separator is written only before the second and
			// later written ones, so serialize(null, a) gives just a's three numbers.
			if (location != null) {
				sb.append(separator);
				separator = PhotoMapActivity.LOCATION_SEPARATOR;
				sb.append(location.getGpsLongitude()).append(PhotoMapActivity.COORDINATES_SEPARATOR);
				sb.append(location.getGpsLatitude()).append(PhotoMapActivity.COORDINATES_SEPARATOR);
				sb.append(location.getGpsAltitude());
			}
		}
		return sb.toString();
	}

	public static GeoPoint toGeoPoint(GpsLocation location) {
		// GeoPoint takes whole micro-degrees, latitude first: 55.6761 becomes 55676100, rounded
		// rather than cut off. The location must not be null.
		return new GeoPoint((int) Math.round(location.getGpsLatitude() * 1E6),
				(int) Math.round(location.getGpsLongitude() * 1E6));
	}
}
