/*
 * Pairs one serializer with one export publisher, so an export can take both from a single object:
 * the serializer turns entities into an artifact and the publisher delivers that artifact.
 */
package dk.melrenor.exif4film.data.exp;

import dk.melrenor.exif4film.data.exp.publish.ExportPublisher;
import dk.melrenor.exif4film.data.serialize.ISerializer;

/**
 * Defines how data should be serialized and published.
 */
public class ExportScenario {

    private ISerializer serializer;
    private ExportPublisher exportPublisher;

    public ISerializer getSerializer() {
        return serializer;
    }

    public void setSerializer(ISerializer serializer) {
        this.serializer = serializer;
    }

    public ExportPublisher getExportPublisher() {
        return exportPublisher;
    }

    public void setExportPublisher(ExportPublisher exportPublisher) {
        this.exportPublisher = exportPublisher;
    }

    /**
     * Neither argument is checked for null here, so a null shows up only when a caller uses the
     * matching getter's result.
     */
    public ExportScenario(ISerializer serializer, ExportPublisher publisher) {
        this.serializer = serializer;
        this.exportPublisher = publisher;
    }
}
