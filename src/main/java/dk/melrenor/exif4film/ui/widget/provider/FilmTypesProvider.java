package dk.melrenor.exif4film.ui.widget.provider;

import dk.melrenor.exif4film.model.FilmType;

import java.util.Arrays;
import java.util.List;

/**
 * Offers every FilmType constant in declaration order as a fixed-size list from Arrays.asList.
 */
public class FilmTypesProvider implements ItemsProvider<FilmType> {

    @Override
    public List<FilmType> getItems() {
        return Arrays.asList(FilmType.values());
    }
}
