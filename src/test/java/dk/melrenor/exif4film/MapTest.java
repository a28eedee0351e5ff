/*
 * Checks the map opened from a roll's exposures list. Each exposure that has a location is drawn
 * as a marker, and the view is centred on the first one. A roll without any locations shows a
 * toast and starts nothing. exposures() stores a roll and one exposure per argument, then presses
 * the list's view-on-map button. The tests then either open the queued map activity or check that
 * no intent was queued.
 */
package dk.melrenor.exif4film;

import static dk.melrenor.exif4film.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;

import com.google.android.maps.MapView;

import dk.melrenor.exif4film.activity.ExposuresListActivity;
import dk.melrenor.exif4film.db.DatabaseProcedures;
import dk.melrenor.exif4film.map.MapOverlay;
import dk.melrenor.exif4film.model.*;
import dk.melrenor.exif4film.util.LocationUtils;

import java.util.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The roll's exposure locations on the map, opened from the exposures list. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

	@Before
	public void setUp() {
		runTasksInline();
	}

	/**
	 * Exposures are numbered from 1 in argument order. A null argument still creates an exposure,
	 * just one without a location.
	 */
	private Activity exposures(GpsLocation... locations) throws Exception {
		ExposedRoll roll = new ExposedRoll(null, FilmType.F135, "400", null, 36, new Date(), null, "", null);
		DatabaseProcedures.create(roll);
		int number = 1;
		for (GpsLocation location : locations) {
			DatabaseProcedures.create(new Exposure(number++, "1/125", "8", false, "0", 50, new Date(),
					Exposure.MeteringMode.Average, Exposure.LightSource.Daylight, location, "", null, null, roll, null));
		}
		Intent intent = new Intent().putExtra(ExposuresListActivity.ACTIVITY_INPUT_EXPOSED_ROLL_ID, roll.getId());
		Activity list = Robolectric.buildActivity(ExposuresListActivity.class, intent).setup().get();
		clickActionButton(list, list.getString(R.string.view_on_map));
		return list;
	}

	@Test
	public void mapMarksEachLocationCentredOnTheFirst() throws Exception {
		// The first argument is the longitude and the second the latitude.
		GpsLocation copenhagen = new GpsLocation(12.5683, 55.6761, 14), malmo = new GpsLocation(13.0038, 55.605, 12);
		// The null location in the middle gets no marker, so only two markers are expected.
		Activity map = startNext(exposures(copenhagen, null, malmo));
		MapView mapView = map.findViewById(R.id.mapview);
		assertEquals(1, mapView.getOverlays().size());
		assertTrue(mapView.getOverlays().get(0) instanceof MapOverlay);

		final List<Point> markerFeet = new ArrayList<Point>();
		// The Canvas records, for each bitmap drawn, the centre of the bottom edge of its
		// destination, which is where a marker's foot stands. Recording foot points lets the test
		// compare them directly with projected coordinates.
		mapView.draw(new Canvas() {
			@Override
			public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
				markerFeet.add(new Point(dst.centerX(), dst.bottom));
			}
		});
		// The first location is drawn at the centre of the view.
		Point centre = new Point(mapView.getWidth() / 2, mapView.getHeight() / 2);
		assertEquals(Arrays.asList(centre, mapView.getProjection().toPixels(LocationUtils.toGeoPoint(malmo), null)),
				markerFeet);
		// Malmö lies east of and south of Copenhagen. Screen y grows downward, so its marker is
		// right of and below the centre.
		assertTrue(markerFeet.get(1).x > centre.x && markerFeet.get(1).y > centre.y);
	}

	@Test
	public void rollWithoutLocationsOpensNoMap() throws Exception {
		Activity list = exposures(null, null);
		assertEquals(list.getString(R.string.no_locations_in_this_roll), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(list).getNextStartedActivity());
	}
}
