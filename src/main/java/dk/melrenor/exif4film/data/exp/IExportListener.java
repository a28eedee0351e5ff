/*
 * Receives callbacks before and after entities are gathered for export.
 */
package dk.melrenor.exif4film.data.exp;

public interface IExportListener {
    void onEntitiesPrepareStart();
    void onEntitiesPrepareEnd(int totalEntityCount);

}
