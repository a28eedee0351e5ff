/*
 * Receives import progress: parsing start, database import start with the parsed entities, and
 * each processed entity.
 */
package dk.melrenor.exif4film.data.imp;

import dk.melrenor.exif4film.db.EntityContainer;

public interface IImportListener {
    void onParsingStarted();

    void onDbImportStarted(EntityContainer parsedEntities);

    void onEntityProcessed(String msg);
}
