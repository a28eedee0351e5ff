package dk.melrenor.exif4film.data.exp;

import dk.melrenor.exif4film.common.SharedPreferencesProxy;
import dk.melrenor.exif4film.data.serialize.SerializedArtifact;
import dk.melrenor.exif4film.db.EntityContainer;
import dk.melrenor.exif4film.log.LogBridge;

import java.util.Collection;

/**
 * Takes in a collection of entities to be exported.
 *
 * Exports all the given entities using the {@link #exportScenario}.
 *
 * Thread or process creation is not controlled by this component.
 */
public class Exporter {

    private ExportScenario exportScenario;
    private IExportListener listener;

    public ExportScenario getExportScenario() {
        return exportScenario;
    }

    public void setExportScenario(ExportScenario exportScenario) {
        this.exportScenario = exportScenario;
    }

    public void setListener(IExportListener listener) {
        this.listener = listener;
    }

    public IExportListener getListener() {
        return listener;
    }

    public Exporter(ExportScenario scenario) {
        setExportScenario(scenario);
    }

    /**
     * Uses the defined listener for progress callbacks
     * @throws Exception
     */
    public void export(Collection<?> entities) throws Exception {
        // The listener is optional, and every callback on it is guarded by a null check.
        if (listener != null) listener.onEntitiesPrepareStart();
        EntityContainer c = convertToExportableContainer(entities);
        // The artist from shared preferences is added after the caller's entities, so the count
        // passed to onEntitiesPrepareEnd already includes it.
        c.add(SharedPreferencesProxy.getArtist(), false, false);
        if (listener != null) listener.onEntitiesPrepareEnd(c.size());

        // Serializing and publishing run on the calling thread. Exceptions from either reach the
        // caller, unlike per-entity add failures.
        SerializedArtifact serializedArtifact = exportScenario.getSerializer().serialize(c);

        exportScenario.getExportPublisher().publish(serializedArtifact);
    }

    /**
     * Puts the given entities into an {@link EntityContainer}.
     * Entities that cannot be added are logged and skipped.
     *
     * @param entityList entities
     * @return container with the added entities
     */
    private EntityContainer convertToExportableContainer(Collection<?> entityList) {
        EntityContainer c = new EntityContainer();

        // An entity whose add throws is logged and dropped, so one bad entity does not abort the
        // export. An empty collection yields an empty container.
        for (Object e : entityList) {
            try {
                c.add(e, true, true);
            } catch (Exception ex) {
                LogBridge.error("", ex);
            }
        }
        return c;
    }
}
