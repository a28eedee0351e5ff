package dk.melrenor.exif4film.data.serialize;

import dk.melrenor.exif4film.model.IEntity;

import java.util.Hashtable;

/**
 * Interface for the source entity classes that should support database/storage serialization.
 * Serialization is needed for data export/import.
 * @param <T> Concrete entity class being able to serialize as key-value pairs.
 */
public interface ISerializable<T extends IEntity> {
    /**
     * Method to create a hashtable with entity's fields and corresponding values from the entity's public fields.
     *
     * @return Hashtable associating field names and field's values.
     */
    Hashtable<String, String> toFieldsWithValues();

    /**
     * Method to initialize the entity's public fields from the key-value pairs supplied.
     *
     * @param fieldsWithValues Hashtable associating field names and field's values.
     */
    void initFromKeyValuePairs(Hashtable<String, String> fieldsWithValues);

}
