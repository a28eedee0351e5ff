/*
 * Offers every Film.ColorType constant in declaration order as a fixed-size list.
 */
package dk.melrenor.exif4film.ui.widget.provider;

import dk.melrenor.exif4film.model.Film;

import java.util.Arrays;
import java.util.List;

public class ColorTypesProvider implements ItemsProvider<Film.ColorType> {
    @Override
    public List<Film.ColorType> getItems() {
        return Arrays.asList(Film.ColorType.values());
    }
}
