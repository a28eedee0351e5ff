package dk.melrenor.exif4film.model;

import dk.melrenor.exif4film.data.serialize.ISerializable;

import java.util.Hashtable;

/**
 * 
 * @brief Factory for creating entities from key value pairs
 */
public class SerializableEntityFactory {
    /**
     * Construction always throws, so the factory is used only through its static method.
     */
    public SerializableEntityFactory() {
	throw new UnsupportedOperationException();
    }

    /**
     * Creates a serializable entity from set of key values
     * 
     * @param entityClass
     *            The class of the entity to be created
     * @param keyValuePairs
     *            Key-Value pairs of the data
     * @return The created entity
     */
    @SuppressWarnings("rawtypes")
    public static <T extends ISerializable> ISerializable createEntity(
	    final Class<T> entityClass,
	    final Hashtable<String, String> keyValuePairs) throws Exception {
	// Needs a no-argument constructor reachable from this package; the package-private ones here
	// qualify.
	final ISerializable entity = entityClass.newInstance();

	// Fields absent from the pairs keep the no-argument defaults, such as id 0.
	entity.initFromKeyValuePairs(keyValuePairs);

	return entity;
    }
}
