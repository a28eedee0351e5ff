package dk.melrenor.exif4film.db;

import com.j256.ormlite.field.FieldType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Entities grouped by their class, e.g. the contents of an export or import
 * document.
 */
public class EntityContainer {
    private final Map<Class, List<Object>> entities = new LinkedHashMap<Class, List<Object>>();

    /**
     * Adds an entity.
     *
     * @param entity The entity to add
     * @param isDatabaseEntity true for a stored entity: it is added once only (by its id)
     * @param includeReferencedEntities true to add the stored entities it refers to and those
     *                                  of its foreign collections as well, e.g. a roll's film,
     *                                  camera and exposures, and their lenses, filters, locations
     *                                  and makes, so that the container holds all it needs
     */
    public void add(Object entity, boolean isDatabaseEntity, boolean includeReferencedEntities) throws Exception {
        if (isDatabaseEntity && contains(entity)) {
            return;
        }
        FieldType[] fieldTypes = includeReferencedEntities ? DatabaseProxy.getTableFields(entity.getClass()) : new FieldType[0];
        // the entities it refers to go first
        for (FieldType fieldType : fieldTypes) {
            Object referencedEntity = fieldType.extractRawJavaFieldValue(entity);
            if (fieldType.isForeign() && referencedEntity != null) {
                add(referencedEntity, true, true);
            }
        }
        if (!entities.containsKey(entity.getClass())) {
            entities.put(entity.getClass(), new ArrayList<Object>());
        }
        entities.get(entity.getClass()).add(entity);
        for (FieldType fieldType : fieldTypes) {
            if (fieldType.isForeignCollection() && fieldType.extractRawJavaFieldValue(entity) != null) {
                for (Object childEntity : (Iterable<?>) fieldType.extractRawJavaFieldValue(entity)) {
                    add(childEntity, true, true);
                }
            }
        }
    }

    private boolean contains(Object entity) {
        int id = DatabaseProxy.getEntityIdValue(entity);
        for (Object containedEntity : getEntities(entity.getClass())) {
            if (containedEntity == entity
                    || (id != DatabaseProcedures.getDatabaseNullId() && DatabaseProxy.getEntityIdValue(containedEntity) == id)) {
                return true;
            }
        }
        return false;
    }

    public List<Class> getClasses() {
        return new ArrayList<Class>(entities.keySet());
    }

    /**
     * @return The entities of the class, none if it has none
     */
    public List<Object> getEntities(Class entityClass) {
        return entities.containsKey(entityClass) ? entities.get(entityClass) : new ArrayList<Object>();
    }

    public int size() {
        int size = 0;
        for (List<Object> classEntities : entities.values()) {
            size += classEntities.size();
        }
        return size;
    }
}
