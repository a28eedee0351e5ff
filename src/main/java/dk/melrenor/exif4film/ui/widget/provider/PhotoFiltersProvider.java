/*
 * Loads photo filters from the database, with or without deleted ones depending on the flag given
 * at construction.
 */
package dk.melrenor.exif4film.ui.widget.provider;

import dk.melrenor.exif4film.db.DatabaseProcedures;
import dk.melrenor.exif4film.log.LogBridge;
import dk.melrenor.exif4film.model.PhotoFilter;

import java.util.ArrayList;
import java.util.List;

public class PhotoFiltersProvider implements ItemsProvider<PhotoFilter> {

    final boolean includeDeleted;

    public PhotoFiltersProvider(boolean includeDeleted) {
        this.includeDeleted = includeDeleted;
    }

    @Override
    public List<PhotoFilter> getItems() {
        // An empty default, so a failed database query still hands the dialog an empty list.
        List<PhotoFilter> allPhotoFilters = new ArrayList<PhotoFilter>();
        try {
            if (includeDeleted) {
                allPhotoFilters = DatabaseProcedures.getAllPhotoFilters();
            } else {
                allPhotoFilters = DatabaseProcedures.getAllNonDeletedPhotoFilters();
            }
        } catch (Exception e) {
            // The exception is only logged. The caller gets the empty list rather than an error.
            LogBridge.error("", e);
        }

        return allPhotoFilters;
    }
}
