/*
 * Shows a set of GPS locations on a Google map. onCreate passes the intent extras to handleIntent,
 * which parses the packed location string, puts every parsed point into one MapOverlay and centres
 * the map on the first point.
 */
package dk.melrenor.exif4film.activity;

import android.os.Bundle;

import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import dk.melrenor.exif4film.R;
import dk.melrenor.exif4film.log.LogBridge;
import dk.melrenor.exif4film.map.MapOverlay;
import dk.melrenor.exif4film.model.GpsLocation;
import dk.melrenor.exif4film.util.LocationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity for showing GPS locations on a map.
 */
public class PhotoMapActivity
        extends MapActivity {

    /**
     * The value under this key packs locations as groups of three numbers split by
     * COORDINATES_SEPARATOR and joined by LOCATION_SEPARATOR. For example,
     * "1.5;2.5;3.0<o>4.0;5.0;6.0" yields two locations. Both separators go through String.split,
     * which reads them as regular expressions.
     */
    public static final String ACTIVITY_INPUT_LOCATIONS = "ACTIVITY_INPUT_LOCATIONS";
    public static final String LOCATION_SEPARATOR = "<o>";
    public static final String COORDINATES_SEPARATOR = ";";

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_photo_map);
        handleIntent(getIntent().getExtras());
    }

    protected boolean isRouteDisplayed() {
        return false;
    }

    private void handleIntent(Bundle bundle) {
        if (bundle.containsKey(ACTIVITY_INPUT_LOCATIONS)) {
            String locationsRaw = bundle.getString(ACTIVITY_INPUT_LOCATIONS);

            List<GpsLocation> locationsToRender = new ArrayList<GpsLocation>();

            // parse locations
            try {
                // A single try wraps the whole loop, so a bad entry (not a number, or fewer than
                // three parts) stops parsing at that point: points before it are kept and the rest
                // are dropped.
                for (String locationRaw : locationsRaw.split(LOCATION_SEPARATOR)) {
                    String[] coordinates = locationRaw.split(COORDINATES_SEPARATOR);
                    locationsToRender.add(new GpsLocation(
                            Double.parseDouble(coordinates[0]),
                            Double.parseDouble(coordinates[1]),
                            Double.parseDouble(coordinates[2])));
                }
            } catch (Exception e) {
                LogBridge.error("Failed parsing locations in PhotoMapActivity.", e);
            }

            // If nothing was parsed, the map is shown with no overlay and keeps its default
            // centre.
            if (locationsToRender.size() != 0) {
                MapView mapView = (MapView) findViewById(R.id.mapview);
                mapView.setBuiltInZoomControls(true);
                List<Overlay> mapOverlays = mapView.getOverlays();
                MapOverlay locationOverlay = new MapOverlay(locationsToRender);
                mapOverlays.add(locationOverlay);
                mapView.getController().setCenter(LocationUtils.toGeoPoint(locationsToRender.get(0)));
            }
        }
    }

}
