package dk.melrenor.exif4film.db;

import android.content.Context;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.misc.TransactionManager;

import dk.melrenor.exif4film.model.IEntity;

import java.util.concurrent.Callable;

/**
 * Untyped access to the entities of any table, through the database helper's DAOs.
 */
public class DatabaseProxy {
    private static DatabaseHelper databaseHelper;

    public DatabaseProxy() { throw new UnsupportedOperationException(); }

    /**
     * Opens the application's database; called as the application starts.
     */
    public static void init(Context context) {
        if (databaseHelper != null) {
            databaseHelper.close();
        }
        databaseHelper = new DatabaseHelper(context);
    }

    static Dao getDao(Class entityClass) throws Exception {
        return databaseHelper.getDaoObject(entityClass);
    }

    static <T> T callInTransaction(Callable<T> callable) throws Exception {
        return TransactionManager.callInTransaction(databaseHelper.getConnectionSource(), callable);
    }

    public static FieldType[] getTableFields(Class entityClass) throws Exception {
        return ((BaseDaoImpl) getDao(entityClass)).getTableInfo().getFieldTypes();
    }

    public static int getEntityIdValue(Object entity) {
        return ((IEntity) entity).getId();
    }

    /**
     * @return The id of the entity that the foreign field of the given entity refers to
     */
    public static int getEntityForeignFieldIdValue(Object entity, FieldType foreignField) throws Exception {
        return ((Number) foreignField.extractJavaFieldValue(entity)).intValue();
    }

    /**
     * @return The stored entity that equals the given one, or null
     */
    public static Object queryByEntity(Object entity) throws Exception {
        for (Object storedEntity : getDao(entity.getClass()).queryForAll()) {
            if (storedEntity.equals(entity)) {
                return storedEntity;
            }
        }
        return null;
    }

    public static Object queryById(Class entityClass, int id) throws Exception {
        return getDao(entityClass).queryForId(id);
    }

    public static int createEntity(Object entity) throws Exception {
        return getDao(entity.getClass()).create(entity);
    }

    public static int updateEntity(Object entity) throws Exception {
        return getDao(entity.getClass()).update(entity);
    }

    public static int getDatabaseVersion() {
        return databaseHelper.getReadableDatabase().getVersion();
    }
}
