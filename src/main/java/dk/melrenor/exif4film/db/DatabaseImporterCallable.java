package dk.melrenor.exif4film.db;

import com.j256.ormlite.field.FieldType;

import dk.melrenor.exif4film.data.imp.ImportReport;
import dk.melrenor.exif4film.log.LogBridge;
import dk.melrenor.exif4film.model.BaseSoftDeleteEntity;
import dk.melrenor.exif4film.util.ClassUtils;

import java.util.Hashtable;
import java.util.concurrent.Callable;

/**
 * Imports a parsed container as new rows. Document ids are replaced by database ids, foreign
 * references are rewritten through an old-to-new id map, and the results go to the listener as an
 * ImportReport.
 */
public class DatabaseImporterCallable implements Callable<Void> {
    /**
     * Returned when a referenced document id was never mapped, and passed to queryById unchanged.
     */
    private static final int ID_NOT_FOUND_IN_DB = -1;
    private DatabaseImportListener databaseImportListener;
    private EntityContainer entitiesToImport;

    // oldId (in the importing document) -> newId (in the database)
    private Hashtable<Class, Hashtable<Integer,Integer>> entityIdMap;

    public void setDatabaseImportListener(DatabaseImportListener databaseImportListener) {
        this.databaseImportListener = databaseImportListener;
    }

    public DatabaseImportListener getDatabaseImportListener() {
        return databaseImportListener;
    }

    public DatabaseImporterCallable(EntityContainer entitiesToImport) {
        this.entitiesToImport = entitiesToImport;
        entityIdMap = new Hashtable<Class, Hashtable<Integer,Integer>>();
    }

    public Void call() throws Exception {
        // entities are processed in the schema order so that foreign fields can rely on the parent tables
        // having their old_id / new_id maps registered by the time the children entities are being processed.

        String entityClassName;
        ImportReport importReport = new ImportReport();

        // Relies on getOrderedEntities listing referenced classes before the classes that
        // reference them. Otherwise child lookups would find no mapping.
        for (Class entityClass: DatabaseSchema.getOrderedEntities()) {
            if (entitiesToImport.getEntities(entityClass).size() == 0) continue;

            entityClassName = ClassUtils.getShortName(entityClass.getName());

            for (Object entityObj: entitiesToImport.getEntities(entityClass)) {
                try {
                    // Stays 0 for a class without an id field, so all its entities map under old
                    // id 0.
                    int oldId = 0;
                    // scan entity for id-fields and foreign fields, reset id fields and plug the corresponding
                    // database entities into the foreign fields.
                    for (FieldType fieldType: DatabaseProxy.getTableFields(entityClass)) {
                        if (fieldType.isId()) {
                            // Read before the reset below; child entities in the document refer to
                            // this value.
                            oldId = DatabaseProxy.getEntityIdValue(entityObj);
                            // we will always reset the id of the entity so entity is imported as new
                            fieldType.assignIdValue(entityObj, 0, null);
                        } else if (fieldType.isForeign()) {
                            handleForeignField(entityObj, fieldType);
                        }
                    }

                    // check entity by fields and depending on the result:
                    //      - if null, insert
                    //      - if matches current record but is marked deleted, restore
                    //      - if matches current record but is not marked deleted, skip entity import
                    Object existingEntityInDb = DatabaseProxy.queryByEntity(entityObj);
                    int newId;

                    if (existingEntityInDb == null) { // insert entity
                        // The result is the number of rows inserted; anything other than 1 counts
                        // as a failure.
                        if (DatabaseProxy.createEntity(entityObj) != 1) {
                            throw new Exception("Failed");
                        }
                        // entity is inserted and thus gets new id
                        newId = DatabaseProxy.getEntityIdValue(entityObj);
                        importReport.getSucceededEntities().add(entityObj);
                    } else {
                        if (existingEntityInDb instanceof BaseSoftDeleteEntity) {
                            BaseSoftDeleteEntity baseSoftDeleteEntity = (BaseSoftDeleteEntity)existingEntityInDb;

                            if (baseSoftDeleteEntity.isDeleted()) {
                                // restore the entity
                                baseSoftDeleteEntity.setDeleted(false);

                                DatabaseProxy.updateEntity(baseSoftDeleteEntity);
                                // entity is updated so it is considered succeeded
                                importReport.getSucceededEntities().add(existingEntityInDb);
                            } else {
                                // entity is skipped so it doesn't get new id
                                importReport.getSkippedEntities().add(existingEntityInDb);
                            }
                        } else {
                            // entity is not soft-deleted but is recognized, so it is considered skipped
                            importReport.getSkippedEntities().add(existingEntityInDb);
                        }

                        // The existing row's id is mapped, so children of a skipped or restored
                        // entity link to that row.
                        newId = DatabaseProxy.getEntityIdValue(existingEntityInDb);
                    }

                    // register old-to-new mapping
                    addEntityIdMapping(entityClass, oldId, newId);

                    // Also logged, and reported as progress, for skipped and restored entities.
                    LogBridge.debug("Successfully imported " + entityObj.getClass().getCanonicalName());
                    if (databaseImportListener != null) { // notify of progress
                        databaseImportListener.onEntityProcessed(
                                String.format("%s: %s", entityClassName, entityObj.toString())
                        );
                    }

                } catch (Exception e) {
                    // If the failure came after the id reset, the logged id is 0, not the document
                    // id.
                    LogBridge.error("Failed entity import: " + entityObj.getClass().getCanonicalName() +
                    " with id " + DatabaseProxy.getEntityIdValue(entityObj), e);
                    // No mapping is registered for a failed entity, so children referencing it
                    // look up -1.
                    importReport.getFailedEntities().add(entityObj);
                }
            }
        }

        if (databaseImportListener != null) {
            databaseImportListener.onImportFinished(importReport);
        }

        return null;
    }

    /**
     * A reference holding a value is replaced by the database entity found through the id map. An
     * unset reference is assigned null.
     */
    private void handleForeignField(Object entityObj, FieldType fieldType) throws Exception {
        Object foreignEntity = null;

        if (fieldType.getFieldValueIfNotDefault(entityObj) != null) {
            int foreignOldId = DatabaseProxy.getEntityForeignFieldIdValue(entityObj, fieldType);
            foreignEntity = retrieveChildEntity(fieldType.getType(), foreignOldId);
        }
        fieldType.assignField(entityObj, foreignEntity, true, null);
    }

    private Object retrieveChildEntity(Class foreignObjectType, int foreignOldId) throws Exception {
        // For example, a camera with document id 7 inserted as row 42 gives the map 7 to 42, so a
        // child referring to 7 loads row 42. An unmapped id gives -1.
        int foreignNewId = getDatabaseIdFromMap(foreignObjectType, foreignOldId);
        // query the referenced object by id
        return DatabaseProxy.queryById(foreignObjectType, foreignNewId);
    }

    private void addEntityIdMapping(Class entityType, int importedOldId, int databaseAssignedNewId) {
        Hashtable<Integer,Integer> singleTableMap = null;
        if (!entityIdMap.containsKey(entityType)) {
            entityIdMap.put(entityType, new Hashtable<Integer, Integer>());
        }
        singleTableMap = entityIdMap.get(entityType);
        // A duplicate old id within one class overwrites the earlier mapping.
        singleTableMap.put(importedOldId, databaseAssignedNewId);
    }

    private int getDatabaseIdFromMap(Class entityType, int oldId) {
        int retval = ID_NOT_FOUND_IN_DB;
        if (entityIdMap.containsKey(entityType) && entityIdMap.get(entityType).containsKey(oldId)) {
            retval = entityIdMap.get(entityType).get(oldId);
        }
        return retval;
    }

    /**
     * Listener interface to report import progress.
     */
    public interface DatabaseImportListener {
        /**
         * Method to be called when an entity of the import document was imported, restored or skipped.
         *
         * @param importEntityDescription Description of the imported entity
         */
        public void onEntityProcessed(String importEntityDescription);

        /**
         * Method to be called when all the entities of the import document were processed.
         * @param importReport Import report containing arrays of succeeded/skipped/failed entries
         */
        public void onImportFinished(ImportReport importReport);
    }
}
