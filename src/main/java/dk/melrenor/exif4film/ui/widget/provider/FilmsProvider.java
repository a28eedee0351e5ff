/*
 * Loads films from the database, with or without deleted ones depending on the flag given at
 * construction.
 */
package dk.melrenor.exif4film.ui.widget.provider;

import dk.melrenor.exif4film.db.DatabaseProcedures;
import dk.melrenor.exif4film.log.LogBridge;
import dk.melrenor.exif4film.model.Film;

import java.util.ArrayList;
import java.util.List;

public class FilmsProvider implements ItemsProvider<Film> {

    final boolean includeDeleted;

    public FilmsProvider(boolean includeDeleted) {
        this.includeDeleted = includeDeleted;
    }

    @Override
    public List<Film> getItems() {
        // An empty default, so a failed query still yields a list.
        List<Film> allFilms = new ArrayList<Film>();
        try {
            if (includeDeleted) {
                allFilms = DatabaseProcedures.getAllFilms();
            } else {
                allFilms = DatabaseProcedures.getAllNonDeletedFilms(null);
            }
        } catch (Exception e) {
            // Only logged. The caller gets the empty list instead of an exception.
            LogBridge.error("", e);
        }
        return allFilms;
    }
}
