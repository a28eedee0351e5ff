/*
 * Loads cameras from the database, with or without deleted ones depending on the flag given at
 * construction.
 */
package dk.melrenor.exif4film.ui.widget.provider;

import dk.melrenor.exif4film.db.DatabaseProcedures;
import dk.melrenor.exif4film.log.LogBridge;
import dk.melrenor.exif4film.model.Camera;

import java.util.ArrayList;
import java.util.List;

public class CamerasProvider implements ItemsProvider<Camera> {

    final boolean includeDeleted;

    public CamerasProvider(boolean includeDeleted) {
        this.includeDeleted = includeDeleted;
    }

    @Override
    public List<Camera> getItems() {
        // Starts as an empty list so that a failed query still returns a usable, empty result.
        List<Camera> allCameras = new ArrayList<Camera>();
        try {
            if (includeDeleted) {
                allCameras = DatabaseProcedures.getAllCameras();
            } else {
                allCameras = DatabaseProcedures.getAllNonDeletedCameras();
            }
        } catch (Exception e) {
            // The error is only logged. Callers receive the empty list from above rather than an
            // exception.
            LogBridge.error("", e);
        }

        return allCameras;
    }
}
