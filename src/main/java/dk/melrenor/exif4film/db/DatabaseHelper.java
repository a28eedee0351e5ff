/*
 * Manages the app's SQLite database through ORMLite. On first creation every schema table is
 * dropped and recreated in schema order. On a version change, stepwise migrations bring older
 * schemas up to the current version. Each writable open switches on SQLite foreign key
 * enforcement. DAOs are created on first use per entity class and cached, and refreshEntity uses
 * that cache to reload an entity.
 */
package dk.melrenor.exif4film.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import dk.melrenor.exif4film.log.LogBridge;
import dk.melrenor.exif4film.model.Camera;
import dk.melrenor.exif4film.model.Exposure;
import dk.melrenor.exif4film.model.Lens;
import dk.melrenor.exif4film.model.PhotoFilter;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.HashMap;

/**
 * Database helper class.
 *
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    // name of the database file for the app
    static final String DATABASE_NAME = "Exif4Film.db";
    /**
     * Raising this number makes onUpgrade run for existing installs, so each new version needs a
     * matching upgrade step there.
     */
    static final int DATABASE_VERSION = 3;

    /**
     * Created on the first DAO request and keyed by entity class.
     */
    private HashMap<Class,Dao> daoObjects;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        LogBridge.debug("DatabaseHelper constructor");
    }

    /**
     * Override of onCreate method that gets called whenever there is no DB with the supplied name.
     */
    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        LogBridge.debug("DatabaseHelper.onCreate");
        ensureDatabase();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVer, int newVer) {
        LogBridge.debug(String.format("DatabaseHelper.onUpgrade (from version %d to version %d)", oldVer, newVer));

        // Steps chain in sequence: from version 1 both steps run (1 to 2, then 2 to 3), and from
        // version 2 only the last one runs; newVer is not consulted.
        int currentSchemaVersion = oldVer;

        if (currentSchemaVersion == 1) {
            upgradeToVersion2(db);
            currentSchemaVersion++;
        }

        if (currentSchemaVersion == 2) {
            upgradeToVersion3(db);
            currentSchemaVersion++;
        }
    }

    private void upgradeToVersion2(SQLiteDatabase db) {
        LogBridge.debug("Upgrading database to version 2");
        try {
            db.execSQL(String.format(
                    "ALTER TABLE %s ADD COLUMN %s STRING;",
                    DatabaseSchema.getTableName(Camera.class),
                    "camera_serial_number"
            ));

            // The filter table must exist before the exposure column that references its id is
            // added.
            TableUtils.createTable(getConnectionSource(), PhotoFilter.class);

            db.execSQL(String.format(
                    "ALTER TABLE %s ADD COLUMN %s INTEGER REFERENCES %s(id);",
                    DatabaseSchema.getTableName(Exposure.class),
                    "exposure_photo_filter_id",
                    DatabaseSchema.getTableName(PhotoFilter.class)
            ));
        } catch (SQLException e) {
            // Only logged, so onUpgrade still moves on to the version 3 step.
            LogBridge.error("DB upgrade to version 2 failed", e);
        }
    }

    private void upgradeToVersion3(SQLiteDatabase db) {
        LogBridge.debug("Upgrading database to version 3");
        // All three columns are added in one try block, so a failure skips the remaining
        // statements and is only logged.
        try {
            db.execSQL(String.format(
                    "ALTER TABLE %s ADD COLUMN %s STRING;",
                    DatabaseSchema.getTableName(Lens.class),
                    "lens_serial_number"
            ));

            db.execSQL(String.format(
                    "ALTER TABLE %s ADD COLUMN %s INTEGER;",
                    DatabaseSchema.getTableName(Camera.class),
                    "camera_default_frame_count"
            ));

            db.execSQL(String.format(
                    "ALTER TABLE %s ADD COLUMN %s STRING;",
                    DatabaseSchema.getTableName(Camera.class),
                    "camera_default_film_type"
            ));

        } catch (Exception e) {
            LogBridge.error("DB upgrade to version 3 failed", e);
        }
    }

    /**
     * Method that attempts to make sure the database layout corresponds to what the application expects.
     */
    private void ensureDatabase() {
        // NOTE: for now we will simply re-create the entire database
        createDatabaseUsingSchemaEntities();
    }

    /**
     * Re-creates the database based on the current schema entities described by the DataSchema
     */
    private void createDatabaseUsingSchemaEntities() {
        LogBridge.debug("DatabaseHelper.createDatabaseUsingSchemaEntities");
        try {
            // Dropped in reverse schema order so tables holding foreign keys go before the tables
            // they reference; the true flag ignores errors, such as a table that does not exist
            // yet.
            for (Class tableClass: DatabaseSchema.getBackwardsOrderedEntities()) {
                TableUtils.dropTable(getConnectionSource(), tableClass, true);
            }
            // Created in schema order so that referenced tables exist before the tables pointing
            // at them.
            for (Class tableClass : DatabaseSchema.getOrderedEntities()) {
                TableUtils.createTable(getConnectionSource(), tableClass);
            }
        } catch (Exception e) {
            LogBridge.error("Error creating database.", e);
        }
    }

    public void clearDatabase() throws Exception {
        // Reverse schema order empties referencing tables first, so the clear does not trip the
        // foreign key constraints enabled in onOpen.
        for (Class tableClass: DatabaseSchema.getBackwardsOrderedEntities()) {
            TableUtils.clearTable(getConnectionSource(), tableClass);
        }
    }

    /**
     * Overload of the onOpen method, that is called whenever database is opened.
     * We use this to enable foreign key references.
     */
    @Override
    public void onOpen(SQLiteDatabase db)
    {
        LogBridge.debug("DatabaseHelper.onOpen");
        super.onOpen(db);

        if (!db.isReadOnly())
        {
            // Enable foreign key constraints
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }

    @Override
    public void close() {
        LogBridge.debug("DatabaseHelper.onOpen");
        super.close();
    }

    public Dao getDaoObject(Type type) throws Exception {
        // The Type must be a Class, otherwise the cast throws ClassCastException.
        return getDaoObject((Class) type);
    }

    public Dao getDaoObject(Class aClass) throws Exception {
        if (daoObjects == null) {
            daoObjects = new HashMap<Class,Dao>();
        }
        // getDao is called only once per class; later requests return the cached DAO.
        if (!daoObjects.containsKey(aClass)) {
            daoObjects.put(aClass, getDao(aClass));
        }
        return daoObjects.get(aClass);
    }

    public void refreshEntity(Object entity) throws Exception {
        // Picks the DAO by the entity's runtime class and reloads its fields from the stored row.
        getDaoObject(entity.getClass()).refresh(entity);
    }
}
