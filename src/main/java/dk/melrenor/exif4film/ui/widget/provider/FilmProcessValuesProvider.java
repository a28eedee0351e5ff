package dk.melrenor.exif4film.ui.widget.provider;

import dk.melrenor.exif4film.model.Film;

import java.util.Arrays;
import java.util.List;

/**
 * Offers every Film.Process constant in declaration order as a fixed-size list.
 */
public class FilmProcessValuesProvider implements ItemsProvider<Film.Process> {

    @Override
    public List<Film.Process> getItems() {
        return Arrays.asList(Film.Process.values());
    }
}
