/*
 * Supplies aperture strings from the apertures resource array, cut to an inclusive range between
 * an optional minimum and maximum entry.
 */
package dk.melrenor.exif4film.ui.widget.provider;

import dk.melrenor.exif4film.Exif4FilmApplication;
import dk.melrenor.exif4film.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ApertureValuesProvider implements ItemsProvider<String> {

    /**
     * Null means no lower limit. Otherwise it must be an entry of the apertures array.
     */
    final String  minAperture;

    final String maxAperture;

    public ApertureValuesProvider(String minAperture, String maxAperture) {
        this.minAperture = minAperture;
        this.maxAperture = maxAperture;
    }

    @Override
    public List<String> getItems() {
        List<String> allApertures =
                Arrays.asList(Exif4FilmApplication.getAppContext().getResources().getStringArray(R.array.apertures));

        List<String> filteredApertures = new ArrayList<String>();

        // Bounds are located by position in the array, so they must match its text exactly. A
        // minimum at index 2 and a maximum at index 4 yield three entries, indexes 2, 3 and 4.
        int startIdx = minAperture == null ? 0 : allApertures.indexOf(minAperture);
        int endIdx = maxAperture == null ? allApertures.size() - 1 : allApertures.indexOf(maxAperture);
        for (int i = startIdx; i <= endIdx; i++) {
            filteredApertures.add(allApertures.get(i));
        }

        return filteredApertures;
    }
}
