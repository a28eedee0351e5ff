package dk.melrenor.exif4film.model;

/**
 * 
 * @brief Implemented by all entities having a Make object related to it e.g.
 *        Filter or Lens
 */
public interface IEntityWithMake extends IEntity {

    /**
     * @brief Retrieves the make of the entity
     * @return The Make entity of the entity
     */
    public Make getMake();
}
