/*
 * Static, typed entry points to the ORMLite DAOs that DatabaseProxy hands out, each call fetching
 * the DAO for its entity class again. Writing an exposure first stores a GPS location that has no
 * id yet. Deleting a soft-delete entity only sets its flag and updates the row, while deleting a
 * roll removes its exposures and the roll in one transaction. Queries return either all rows or
 * rows filtered on the deleted flag, and the roll and film queries build their where clauses from
 * an optional filter. Camera and lens links are rewritten as a whole: the old link rows go, then
 * one row is created per given partner.
 */
package dk.melrenor.exif4film.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import dk.melrenor.exif4film.model.BaseSoftDeleteEntity;
import dk.melrenor.exif4film.model.Camera;
import dk.melrenor.exif4film.model.ExposedRoll;
import dk.melrenor.exif4film.model.Exposure;
import dk.melrenor.exif4film.model.Film;
import dk.melrenor.exif4film.model.GpsLocation;
import dk.melrenor.exif4film.model.IEntity;
import dk.melrenor.exif4film.model.Lens;
import dk.melrenor.exif4film.model.LensOnCamera;
import dk.melrenor.exif4film.model.Make;
import dk.melrenor.exif4film.model.PhotoFilter;
import dk.melrenor.exif4film.ui.filter.ExposedRollFilter;
import dk.melrenor.exif4film.ui.filter.FilmFilter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The typed data access of the screens.
 *
 * Cameras, lenses, photo filters, makes and films are only marked deleted, so
 * that the rolls and exposures that use them stay readable; a roll takes its
 * exposures with it.
 */
public class DatabaseProcedures {

    /**
     * Throws, so the class, which has only static members, is never instantiated.
     */
    public DatabaseProcedures() { throw new UnsupportedOperationException(); }

    /**
     * @return The id of an entity that is not stored yet
     */
    public static int getDatabaseNullId() {
        // Zero is the id an unsaved entity carries; createGpsLocation compares against it to tell
        // a location that still needs inserting from a stored one.
        return 0;
    }

    /**
     * DatabaseProxy.getDao returns a raw Dao, so the cast to the typed Dao is unchecked; the class
     * argument picks the table.
     */
    @SuppressWarnings("unchecked")
    private static <T> Dao<T, Integer> dao(Class<T> entityClass) throws Exception {
        return DatabaseProxy.getDao(entityClass);
    }

    public static <T> T executeInTransaction(Callable<T> callable) throws Exception {
        // Runs the callable in one database transaction on the helper's connection source: if it
        // throws, its writes are rolled back and the exception reaches the caller, otherwise its
        // result is returned.
        return DatabaseProxy.callInTransaction(callable);
    }

    /* ---------------------------- CREATE / UPDATE ---------------------------- */

    public static void create(Camera camera) throws Exception {
        dao(Camera.class).create(camera);
    }

    public static void create(Lens lens) throws Exception {
        dao(Lens.class).create(lens);
    }

    public static void create(Film film) throws Exception {
        dao(Film.class).create(film);
    }

    public static void create(PhotoFilter photoFilter) throws Exception {
        dao(PhotoFilter.class).create(photoFilter);
    }

    public static void create(ExposedRoll exposedRoll) throws Exception {
        dao(ExposedRoll.class).create(exposedRoll);
    }

    /**
     * Stores the make; a deleted make of the same name is taken back into use.
     */
    public static void create(Make make) throws Exception {
        // getMake loads every make and compares each with equals, so the match follows
        // Make.equals, not the id.
        Make existingMake = getMake(make);
        if (existingMake == null) {
            dao(Make.class).create(make);
        } else {
            // Taking the stored id and clearing the deleted flag revives the old row instead of
            // adding a second one, so films that refer to that make keep doing so; e.g. a deleted
            // make with id 3 is updated with the new object's fields under id 3.
            make.setId(existingMake.getId());
            make.setDeleted(false);
            dao(Make.class).update(make);
        }
    }

    /**
     * Stores the exposure and a new GPS location of it.
     */
    public static void create(Exposure exposure) throws Exception {
        // The location is inserted first so that it has its generated id when the exposure row
        // that refers to it is written; otherwise the exposure would store the null id 0.
        createGpsLocation(exposure);
        dao(Exposure.class).create(exposure);
    }

    public static void update(Camera camera) throws Exception {
        dao(Camera.class).update(camera);
    }

    public static void update(Lens lens) throws Exception {
        dao(Lens.class).update(lens);
    }

    public static void update(Film film) throws Exception {
        dao(Film.class).update(film);
    }

    public static void update(PhotoFilter photoFilter) throws Exception {
        dao(PhotoFilter.class).update(photoFilter);
    }

    public static void update(Make make) throws Exception {
        dao(Make.class).update(make);
    }

    public static void update(ExposedRoll exposedRoll) throws Exception {
        dao(ExposedRoll.class).update(exposedRoll);
    }

    public static void update(Exposure exposure) throws Exception {
        // An exposure edited to a new location gets that location inserted here too; a location
        // that already has an id is left as it is, and its changed fields are not saved by this
        // call.
        createGpsLocation(exposure);
        dao(Exposure.class).update(exposure);
    }

    private static void createGpsLocation(Exposure exposure) throws Exception {
        GpsLocation gpsLocation = exposure.getGpsLocation();
        // Null means the exposure has no location, and a nonzero id means the location is already
        // stored; e.g. a location with id 0 is created and receives its id, one with id 12 is
        // skipped.
        if (gpsLocation != null && gpsLocation.getId() == getDatabaseNullId()) {
            dao(GpsLocation.class).create(gpsLocation);
        }
    }

    /* ---------------------------- DELETE ---------------------------- */

    public static void delete(Camera camera) throws Exception {
        markDeleted(Camera.class, camera);
    }

    public static void delete(Lens lens) throws Exception {
        markDeleted(Lens.class, lens);
    }

    public static void delete(Film film) throws Exception {
        markDeleted(Film.class, film);
    }

    public static void delete(PhotoFilter photoFilter) throws Exception {
        markDeleted(PhotoFilter.class, photoFilter);
    }

    public static void delete(Make make) throws Exception {
        markDeleted(Make.class, make);
    }

    private static <T extends BaseSoftDeleteEntity> void markDeleted(Class<T> entityClass, T entity) throws Exception {
        // The row stays, so rolls and exposures referring to it still resolve; the
        // getAllNonDeleted queries leave it out while the getAll queries still return it.
        entity.setDeleted(true);
        dao(entityClass).update(entity);
    }

    public static void delete(final ExposedRoll exposedRoll) throws Exception {
        // Both deletes run in one transaction, so either the roll and all its exposures go or, on
        // failure, neither does.
        executeInTransaction(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Exposures are removed by one delete on the roll id before the roll itself, so no
                // exposure is left pointing at a deleted roll; a roll without exposures deletes
                // zero rows here.
                DeleteBuilder<Exposure, Integer> deleteBuilder = dao(Exposure.class).deleteBuilder();
                deleteBuilder.where().eq(Exposure.FIELD_NAME_EXPOSED_ROLL, exposedRoll.getId());
                deleteBuilder.delete();
                dao(ExposedRoll.class).delete(exposedRoll);
                return null;
            }
        });
    }

    public static void delete(Exposure exposure) throws Exception {
        // The exposure row is removed for good; its GPS location row is not touched.
        dao(Exposure.class).delete(exposure);
    }

    /* ---------------------------- QUERIES ---------------------------- */

    public static ExposedRoll getExposedRollById(int id) throws Exception {
        // queryForId returns null when no row has the id.
        return dao(ExposedRoll.class).queryForId(id);
    }

    public static Exposure getExposureById(int id) throws Exception {
        return dao(Exposure.class).queryForId(id);
    }

    public static Film getFilmById(int id) throws Exception {
        return dao(Film.class).queryForId(id);
    }

    public static Camera getCameraById(int id) throws Exception {
        return dao(Camera.class).queryForId(id);
    }

    public static Lens getLensById(int id) throws Exception {
        return dao(Lens.class).queryForId(id);
    }

    public static List<Exposure> getAllExposuresByRoll(ExposedRoll exposedRoll) throws Exception {
        // Matched on the roll's id and ordered by exposure number from the lowest.
        return dao(Exposure.class).queryBuilder().orderBy(Exposure.FIELD_NAME_EXPOSURE_NUMBER, true)
                .where().eq(Exposure.FIELD_NAME_EXPOSED_ROLL, exposedRoll.getId()).query();
    }

    /**
     * @return The rolls the filter lets through, the last loaded first
     */
    public static List<ExposedRoll> getAllRolls(ExposedRollFilter filter) throws Exception {
        QueryBuilder<ExposedRoll, Integer> queryBuilder = dao(ExposedRoll.class).queryBuilder();
        // false sorts descending on the loaded time.
        queryBuilder.orderBy(ExposedRoll.FIELD_NAME_TIME_LOADED, false);
        // A null filter, or one that is off, adds no where clause, so every roll is returned.
        if (filter != null && filter.isOn()) {
            Where<ExposedRoll, Integer> where = queryBuilder.where();
            // Each set date adds one clause and counts 1, a null date adds nothing; e.g. with
            // loadedFrom and unloadedTo set there are two clauses, ge on the loaded time and le on
            // the unloaded time.
            int clauses = addDateClause(where, ExposedRoll.FIELD_NAME_TIME_LOADED, filter.getLoadedFrom(), true)
                    + addDateClause(where, ExposedRoll.FIELD_NAME_TIME_LOADED, filter.getLoadedTo(), false)
                    + addDateClause(where, ExposedRoll.FIELD_NAME_TIME_UNLOADED, filter.getUnloadedFrom(), true)
                    + addDateClause(where, ExposedRoll.FIELD_NAME_TIME_UNLOADED, filter.getUnloadedTo(), false);
            // ORMLite's where.and(n) joins the last n clauses with AND; a single clause needs no
            // joining, so it is called only for two or more.
            if (clauses > 1) {
                where.and(clauses);
            }
        }
        return queryBuilder.query();
    }

    private static int addDateClause(Where<ExposedRoll, Integer> where, String columnName, Date date, boolean isLowerBound) throws Exception {
        if (date == null) {
            return 0;
        }
        // Both bounds are inclusive: ge for a lower bound, le for an upper one.
        if (isLowerBound) {
            where.ge(columnName, date);
        } else {
            where.le(columnName, date);
        }
        return 1;
    }

    /**
     * @return The films that are not deleted and that the filter (may be null) lets through
     */
    public static List<Film> getAllNonDeletedFilms(FilmFilter filter) throws Exception {
        return queryFilms(filter, false);
    }

    /**
     * @return The films the user made that are not deleted and that the filter lets through
     */
    public static List<Film> getAllUserCreatedFilms(FilmFilter filter) throws Exception {
        return queryFilms(filter, true);
    }

    private static List<Film> queryFilms(FilmFilter filter, boolean onlyCreatedByUser) throws Exception {
        QueryBuilder<Film, Integer> queryBuilder = dao(Film.class).queryBuilder();
        queryBuilder.orderBy(Film.FIELD_NAME_TITLE, true);
        // The deleted check is always the first clause, so each later condition is chained onto it
        // with and().
        Where<Film, Integer> where = queryBuilder.where().eq(BaseSoftDeleteEntity.FIELD_NAME_IS_DELETED, false);
        if (onlyCreatedByUser) {
            where.and().eq(Film.FIELD_NAME_CREATED_BY_USER, true);
        }
        // Without a filter or without makes in it, films of every make are kept; otherwise the
        // film's make must be one of those listed.
        if (filter != null && filter.getMakes() != null) {
            where.and().in(Film.FIELD_NAME_MAKE, filter.getMakes());
        }
        return queryBuilder.query();
    }

    public static List<Film> getAllFilms() throws Exception {
        // Includes deleted films, unlike the filtered film queries.
        return dao(Film.class).queryForAll();
    }

    public static List<Camera> getAllCameras() throws Exception {
        return dao(Camera.class).queryForAll();
    }

    public static List<Lens> getAllLenses() throws Exception {
        return dao(Lens.class).queryForAll();
    }

    public static List<Make> getAllMakes() throws Exception {
        return dao(Make.class).queryForAll();
    }

    public static List<PhotoFilter> getAllPhotoFilters() throws Exception {
        return dao(PhotoFilter.class).queryForAll();
    }

    public static List<Camera> getAllNonDeletedCameras() throws Exception {
        // Filters on the deleted flag with no ordering, unlike the make list, which is sorted by
        // name.
        return dao(Camera.class).queryForEq(BaseSoftDeleteEntity.FIELD_NAME_IS_DELETED, false);
    }

    public static List<Lens> getAllNonDeletedLenses() throws Exception {
        return dao(Lens.class).queryForEq(BaseSoftDeleteEntity.FIELD_NAME_IS_DELETED, false);
    }

    public static List<Make> getAllNonDeletedMakes() throws Exception {
        // Sorted by name from A, with deleted makes left out.
        return dao(Make.class).queryBuilder().orderBy(Make.FIELD_NAME_NAME, true)
                .where().eq(BaseSoftDeleteEntity.FIELD_NAME_IS_DELETED, false).query();
    }

    public static List<PhotoFilter> getAllNonDeletedPhotoFilters() throws Exception {
        return dao(PhotoFilter.class).queryForEq(BaseSoftDeleteEntity.FIELD_NAME_IS_DELETED, false);
    }

    /**
     * @return The stored make of the same name (deleted or not), or null
     */
    public static Make getMake(Make make) throws Exception {
        // Loads every make, deleted ones too, and compares each with equals; the first match wins,
        // so with duplicates the earliest row returned is used.
        for (Make storedMake : getAllMakes()) {
            if (storedMake.equals(make)) {
                return storedMake;
            }
        }
        return null;
    }

    /* ---------------------------- LENSES ON CAMERAS ---------------------------- */

    public static List<Lens> getMountableLenses(Camera camera) throws Exception {
        List<Lens> lenses = new ArrayList<Lens>();
        // Each link row of the camera contributes its lens; a camera with no links yields an empty
        // list.
        for (LensOnCamera lensOnCamera : dao(LensOnCamera.class).queryForEq(LensOnCamera.FIELD_NAME_CAMERA, camera.getId())) {
            lenses.add(lensOnCamera.getLens());
        }
        return lenses;
    }

    public static List<Camera> getFitsOnCameras(Lens lens) throws Exception {
        List<Camera> cameras = new ArrayList<Camera>();
        for (LensOnCamera lensOnCamera : dao(LensOnCamera.class).queryForEq(LensOnCamera.FIELD_NAME_LENS, lens.getId())) {
            cameras.add(lensOnCamera.getCamera());
        }
        return cameras;
    }

    public static void setMountableLenses(Camera camera, Collection<Lens> lenses) throws Exception {
        // All links of the camera are dropped before the new ones are made, so the collection
        // replaces them entirely: an empty one leaves the camera with no lenses, and a lens listed
        // twice gets two link rows.
        deleteLensesOnCameras(LensOnCamera.FIELD_NAME_CAMERA, camera);
        for (Lens lens : lenses) {
            dao(LensOnCamera.class).create(new LensOnCamera(camera, lens));
        }
    }

    public static void setFitsOnCameras(Lens lens, Collection<Camera> cameras) throws Exception {
        // Same replacement as for cameras, keyed on the lens side of the link table.
        deleteLensesOnCameras(LensOnCamera.FIELD_NAME_LENS, lens);
        for (Camera camera : cameras) {
            dao(LensOnCamera.class).create(new LensOnCamera(camera, lens));
        }
    }

    private static void deleteLensesOnCameras(String columnName, IEntity entity) throws Exception {
        DeleteBuilder<LensOnCamera, Integer> deleteBuilder = dao(LensOnCamera.class).deleteBuilder();
        // columnName picks which side of the link table, camera or lens, is matched against the
        // entity's id.
        deleteBuilder.where().eq(columnName, entity.getId());
        deleteBuilder.delete();
    }
}
