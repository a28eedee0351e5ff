/*
 * Supplies the iso_speeds resource strings in resource order, copied into an ArrayList so callers
 * get a resizable list.
 */
package dk.melrenor.exif4film.ui.widget.provider;

import dk.melrenor.exif4film.Exif4FilmApplication;
import dk.melrenor.exif4film.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IsoValuesProvider implements ItemsProvider<String> {
    @Override
    public List<String> getItems() {
        return new ArrayList<String>(Arrays.asList(Exif4FilmApplication.getAppContext().getResources().getStringArray(R.array.iso_speeds)));
    }
}
