/*
 * Three lists sort processed entities into succeeded, skipped and failed, and the lists are filled
 * outside this class.
 */
package dk.melrenor.exif4film.data.imp;

import java.util.ArrayList;
import java.util.List;

/**
 * Bundles all entities during processing for further reference.
 */
public class ImportReport {
    private List<Object> succeededEntities;
    private List<Object> skippedEntities;
    private List<Object> failedEntities;

    /**
     * Every list starts empty, so the getters return null only after a setter has been given null.
     */
    public ImportReport() {
        succeededEntities = new ArrayList<>();
        skippedEntities = new ArrayList<>();
        failedEntities = new ArrayList<>();
    }

    public List<Object> getSucceededEntities() {
        return succeededEntities;
    }

    /**
     * Replaces the list reference rather than copying elements, so later changes to the passed
     * list show through the report.
     */
    public void setSucceededEntities(List<Object> succeededEntities) {
        this.succeededEntities = succeededEntities;
    }

    public List<Object> getSkippedEntities() {
        return skippedEntities;
    }

    public void setSkippedEntities(List<Object> skippedEntities) {
        this.skippedEntities = skippedEntities;
    }

    public List<Object> getFailedEntities() {
        return failedEntities;
    }

    public void setFailedEntities(List<Object> failedEntities) {
        this.failedEntities = failedEntities;
    }
}
