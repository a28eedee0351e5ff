/*
 * Base class for export destinations. It holds the target file name and a publish listener for
 * subclasses. Callers set the file name, then call publish, which hands the artifact to the
 * subclass's publishArtifact; the text getters supply what a caller shows about the destination.
 */
package dk.melrenor.exif4film.data.exp.publish;

import dk.melrenor.exif4film.data.serialize.SerializedArtifact;

public abstract class ExportPublisher {

    IPublishListener publishListener;

    public IPublishListener getPublishListener() {
        return publishListener;
    }

    public void setPublishListener(IPublishListener publishListener) {
        this.publishListener = publishListener;
    }

    /**
     * Package-private so subclasses in this package read it directly when writing or uploading.
     */
    String fileName;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Takes care of publishing the given artifact to a destination,
     * e.g. Dropbox or the local file system.
     *
     * @param artifact
     * @throws Exception
     */
    public void publish(SerializedArtifact artifact) throws Exception {
        // Any exception from the subclass passes straight to the caller.
        publishArtifact(artifact);
    }

    @Override
    public String toString() {
        // Returns the localized title, so a list of publishers rendered with toString shows their
        // titles.
        return getTitle();
    }

    protected abstract void publishArtifact(SerializedArtifact artifact) throws Exception;

    public abstract String getTitle();

    public abstract String getDescription();

    public abstract String getProgressMessage();

    public abstract String getSuccessMessage();

}
