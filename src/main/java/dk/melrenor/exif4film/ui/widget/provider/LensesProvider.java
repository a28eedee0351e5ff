/*
 * Loads lenses from the database, with or without deleted ones depending on the flag given at
 * construction.
 */
package dk.melrenor.exif4film.ui.widget.provider;

import dk.melrenor.exif4film.db.DatabaseProcedures;
import dk.melrenor.exif4film.log.LogBridge;
import dk.melrenor.exif4film.model.Lens;

import java.util.ArrayList;
import java.util.List;

public class LensesProvider implements ItemsProvider<Lens> {

    final boolean includeDeleted;

    public LensesProvider(boolean includeDeleted) {
        this.includeDeleted = includeDeleted;
    }

    @Override
    public List<Lens> getItems() {
        // An empty default, so a failed query still returns a usable empty list.
        List<Lens> allLenses = new ArrayList<Lens>();
        try {
            if (includeDeleted) {
                allLenses = DatabaseProcedures.getAllLenses();
            } else {
                allLenses = DatabaseProcedures.getAllNonDeletedLenses();
            }
        } catch (Exception e) {
            // Only logged, and the empty default is returned to the caller.
            LogBridge.error("", e);
        }

        return allLenses;
    }

}
