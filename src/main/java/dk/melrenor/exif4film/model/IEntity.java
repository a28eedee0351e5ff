package dk.melrenor.exif4film.model;

/**
 *
 * @brief Implemented by all entities having an integer identifier
 */
public interface IEntity {
	/**
	 * This key names the identifier in the key-value pairs of every serializable entity.
	 */
	public static final String FIELD_NAME_ID = "id";

	/**
	 *
	 * @brief Retrieves the identifier of the entity
	 * @returns The identifier of the entity
	 */
	public int getId();
}
