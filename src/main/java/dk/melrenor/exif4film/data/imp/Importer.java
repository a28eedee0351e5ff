/*
 * Imports one serialized artifact into the database. The steps run in a fixed order: deserialize
 * with the default serializer for the artifact's class, reject the whole import if any entity
 * class is not user-importable, tell the listener, then write everything through
 * DatabaseImporterCallable inside a database transaction. This object registers itself as that
 * callable's listener, so per-entity messages are forwarded to the import listener and the final
 * report lands in importReport. Any failure at any step propagates out of runImport.
 */
package dk.melrenor.exif4film.data.imp;

import android.content.Context;

import dk.melrenor.exif4film.R;
import dk.melrenor.exif4film.data.serialize.ISerializer;
import dk.melrenor.exif4film.data.serialize.SerializedArtifact;
import dk.melrenor.exif4film.data.serialize.SerializerFactory;
import dk.melrenor.exif4film.db.DatabaseImporterCallable;
import dk.melrenor.exif4film.db.DatabaseProcedures;
import dk.melrenor.exif4film.db.DatabaseSchema;
import dk.melrenor.exif4film.db.EntityContainer;
import dk.melrenor.exif4film.log.LogBridge;

import java.util.Arrays;
import java.util.List;

public class Importer implements DatabaseImporterCallable.DatabaseImportListener {

    /**
     * Used only to look up the localized error for an unsupported entity type.
     */
    private final Context context;
    /**
     * Null until deserializeArtifact runs.
     */
    private EntityContainer importEntities;
    /**
     * Stays null, or whatever setImportReport stored, until the callable calls onImportFinished.
     */
    private ImportReport importReport;
    private SerializedArtifact artifact;
    private IImportListener importListener;

    public IImportListener getImportListener() {
        return importListener;
    }

    public void setImportListener(IImportListener importListener) {
        this.importListener = importListener;
    }

    public EntityContainer getImportEntities() {
        return importEntities;
    }

    public ImportReport getImportReport() {
        return importReport;
    }

    public void setImportReport(ImportReport importReport) {
        this.importReport = importReport;
    }

    public Importer(Context context, SerializedArtifact artifact, IImportListener importListener) {
        this.context = context;
        this.artifact = artifact;
        this.importListener = importListener;
    }


    public void runImport() throws Exception {
        LogBridge.debug("Import job started");
        importEntitiesFromArtifact(artifact);
        LogBridge.debug("Import finished");
    }


    private void importEntitiesFromArtifact(SerializedArtifact artifact) throws Exception {
        if (importListener != null) importListener.onParsingStarted();

        LogBridge.debug("Starting import from " + artifact.toString());

        // Must run first, because validation and saving both read the importEntities it sets.
        deserializeArtifact(artifact);

        validateImportEntities();

        if (importListener != null)  importListener.onDbImportStarted(importEntities);

        saveEntitiesToDatabase();
    }

    private void deserializeArtifact(SerializedArtifact artifact) throws Exception {
        // The serializer is chosen by the artifact's runtime class.
        ISerializer serializer = SerializerFactory.getDefaultSerializerForArtifact(artifact.getClass());
        LogBridge.debug("Importer using serializer " + serializer.toString());
        importEntities = serializer.deserialize(artifact);
        LogBridge.debug("Artifact deserialized. Found " + serializer.toString());
    }

    private void validateImportEntities() throws Exception {
        // When deserialization gives null, validation is skipped instead of throwing.
        if (importEntities != null) {
            // Wraps the schema's array as a list so that contains can test membership.
            List<Class> importableEntityList = Arrays.asList(DatabaseSchema.getUserImportableEntities());

            // The first unsupported class aborts the import with a message naming it; since saving
            // comes later, nothing has been written by then.
            for (Class importEntityClass : importEntities.getClasses()) {
                if (!importableEntityList.contains(importEntityClass)) {
                    throw new Exception(String.format(
                            context.getString(R.string.import_of_s_not_supported),
                            DatabaseSchema.getUserFriendlyEntityName(importEntityClass)));
                }
            }
        }
    }

    /**
     * Writes the imported entities to the database in a single transaction,
     * receiving progress callbacks from {@link DatabaseImporterCallable}.
     */
    private void saveEntitiesToDatabase() throws Exception {
        DatabaseImporterCallable importCallable = new DatabaseImporterCallable(importEntities);
        // Registered before execution so that progress and the final report come back to this
        // object during the transaction.
        importCallable.setDatabaseImportListener(this);
        DatabaseProcedures.executeInTransaction(importCallable);
    }

    @Override
    public void onEntityProcessed(String entityInfo) {
        if (importListener != null) {
            importListener.onEntityProcessed(entityInfo);
        }
    }

    @Override
    public void onImportFinished(ImportReport report) {
        // Overwrites any report set earlier through setImportReport.
        importReport = report;
    }
}
