/*
 * Contract for turning an EntityContainer into a serialized artifact and back again.
 */
package dk.melrenor.exif4film.data.serialize;

import dk.melrenor.exif4film.db.EntityContainer;

public interface ISerializer<T extends SerializedArtifact> {
    public EntityContainer deserialize(T stream) throws Exception;
    public T serialize(EntityContainer entities) throws Exception;
}
