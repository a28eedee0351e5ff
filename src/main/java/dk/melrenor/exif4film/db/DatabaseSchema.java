/*
 * Lists the stored entity classes in dependency order and maps each to a display name and a table
 * name. ORDERED_ENTITIES and USER_FRIENDLY_NAME_IDS are parallel arrays read by the same index.
 * The getters hand out copies, so the shared arrays stay unchanged.
 */
package dk.melrenor.exif4film.db;

import com.j256.ormlite.table.DatabaseTableConfig;

import dk.melrenor.exif4film.Exif4FilmApplication;
import dk.melrenor.exif4film.R;
import dk.melrenor.exif4film.model.Camera;
import dk.melrenor.exif4film.model.ExposedRoll;
import dk.melrenor.exif4film.model.Exposure;
import dk.melrenor.exif4film.model.Film;
import dk.melrenor.exif4film.model.GpsLocation;
import dk.melrenor.exif4film.model.Lens;
import dk.melrenor.exif4film.model.LensOnCamera;
import dk.melrenor.exif4film.model.Make;
import dk.melrenor.exif4film.model.PhotoFilter;
import dk.melrenor.exif4film.util.ClassUtils;

import java.util.Arrays;

/**
 * The entities stored in the database, parents before the children that refer to them.
 */
public class DatabaseSchema {
    /**
     * Nine entries, each class after those it refers to, e.g. Film after Make and Exposure last;
     * USER_FRIENDLY_NAME_IDS must keep the same order and length.
     */
    static final Class[] ORDERED_ENTITIES = {
            Make.class, Film.class, Camera.class, Lens.class, LensOnCamera.class,
            PhotoFilter.class, GpsLocation.class, ExposedRoll.class, Exposure.class };

    // the names of the entities above, 0 where the user never sees one
    static final int[] USER_FRIENDLY_NAME_IDS = {
            R.string.make, R.string.film, R.string.camera, R.string.lens, 0,
            R.string.photo_filter, R.string.location, R.string.roll, R.string.exposure };

    // the entities an export document may hold: those that are serializable
    static final Class[] USER_IMPORTABLE_ENTITIES = {
            Make.class, Film.class, Camera.class, Lens.class,
            PhotoFilter.class, GpsLocation.class, ExposedRoll.class, Exposure.class };

    public DatabaseSchema() { throw new UnsupportedOperationException(); }

    public static Class[] getOrderedEntities() {
        // A clone, so a caller that reorders or overwrites the result cannot change the schema
        // order.
        return ORDERED_ENTITIES.clone();
    }

    /**
     * Builds the reverse in a new array, e.g. index 0 gets Exposure and index 8 gets Make, so
     * children come before their parents.
     */
    public static Class[] getBackwardsOrderedEntities() {
        Class[] entities = new Class[ORDERED_ENTITIES.length];
        for (int i = 0; i < entities.length; i++) {
            entities[i] = ORDERED_ENTITIES[entities.length - 1 - i];
        }
        return entities;
    }

    public static Class[] getUserImportableEntities() {
        return USER_IMPORTABLE_ENTITIES.clone();
    }

    public static String getUserFriendlyEntityName(Class entityClass) {
        // A class not in the list gives -1, and that check comes first so the name array is never
        // read at -1; that case and LensOnCamera's 0 fall back to the short class name, every
        // other class to its localized string.
        int index = Arrays.asList(ORDERED_ENTITIES).indexOf(entityClass);
        return index < 0 || USER_FRIENDLY_NAME_IDS[index] == 0
                ? ClassUtils.getShortName(entityClass.getName())
                : Exif4FilmApplication.getAppContext().getString(USER_FRIENDLY_NAME_IDS[index]);
    }

    public static String getTableName(Class entityClass) {
        // ORMLite takes the name from the class's DatabaseTable annotation or, without one,
        // derives it from the class name.
        return DatabaseTableConfig.extractTableName(entityClass);
    }
}
