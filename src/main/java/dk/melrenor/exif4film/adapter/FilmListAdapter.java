/*
 * Gives the base adapter a film's string form as title and its ISO and color type as subtitle,
 * with icon id 0 and no icon text.
 */
package dk.melrenor.exif4film.adapter;

import android.content.Context;

import dk.melrenor.exif4film.adapter.base.ArrayAdapterWithIcon;
import dk.melrenor.exif4film.model.Film;

import java.util.List;

/**
 * Listadapter for displaying a list of film
 */
public class FilmListAdapter extends ArrayAdapterWithIcon<Film> {

    public FilmListAdapter(Context context, List<Film> items, boolean isSelectEnabled, boolean displayIcon) {
        super(context, items, isSelectEnabled, displayIcon);
    }

    @Override
    protected String getFirstLineText(Film item) {
        return item.toString();
    }

    @Override
    protected String getSecondLineText(Film item) {
        // An ISO of 400 gives ISO400 followed by a space and the color type; a null value prints
        // as null through %s.
        return String.format("ISO%s %s", item.getIso(), item.getColorType());
    }

    @Override
    protected int getIconResourceId(Film item) {
        return 0;
    }

    @Override
    protected String getIconText(Film item) {
        return null;
    }
}
