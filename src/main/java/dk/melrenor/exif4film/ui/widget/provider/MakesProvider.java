/*
 * Loads makes from the database, with or without deleted ones depending on the flag given at
 * construction.
 */
package dk.melrenor.exif4film.ui.widget.provider;

import dk.melrenor.exif4film.db.DatabaseProcedures;
import dk.melrenor.exif4film.log.LogBridge;
import dk.melrenor.exif4film.model.Make;

import java.util.ArrayList;
import java.util.List;

public class MakesProvider implements ItemsProvider<Make> {

    final boolean includeDeleted;

    public MakesProvider(boolean includeDeleted) {
        this.includeDeleted = includeDeleted;
    }

    @Override
    public List<Make> getItems() {
        List<Make> allMakes;
        try {
            if (includeDeleted) {
                allMakes = DatabaseProcedures.getAllMakes();
            } else {
                allMakes = DatabaseProcedures.getAllNonDeletedMakes();
            }
        } catch (Exception e) {
            LogBridge.error("", e);
            // The empty list is assigned here rather than up front, so every path leaves a
            // non-null value for the return.
            allMakes = new ArrayList<Make>();
        }

        return allMakes;
    }
}
