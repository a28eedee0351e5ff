/*
 * Writes an artifact's contents to a file in a directory fixed at construction, named by the base
 * class's file name. The remaining methods return localized texts for showing this destination.
 */
package dk.melrenor.exif4film.data.exp.publish;

import dk.melrenor.exif4film.Exif4FilmApplication;
import dk.melrenor.exif4film.R;
import dk.melrenor.exif4film.data.serialize.SerializedArtifact;
import dk.melrenor.exif4film.io.IOConstants;
import dk.melrenor.exif4film.util.FileUtils;

public class LocalFilesystemPublisher extends ExportPublisher {
    /**
     * A directory path with no trailing slash is expected, since a slash is inserted before the
     * file name.
     */
    String exportPath;

    public LocalFilesystemPublisher(String exportPath) {
        this.exportPath = exportPath;
    }

    @Override
    protected void publishArtifact(SerializedArtifact artifact) throws Exception {
        // With exportPath "/sdcard/export" and fileName "rolls.json", the target is
        // "/sdcard/export/rolls.json".
        FileUtils.writeToFile(String.format("%s/%s", exportPath, fileName), artifact.getContents());
    }

    @Override
    public String getTitle() {
        return Exif4FilmApplication.getAppContext().getString(R.string.publisher_local_fs_title);
    }

    @Override
    public String getDescription() {
        // Formatted with IOConstants.APPLICATION_EXPORT_DIR, not with the path passed to the
        // constructor.
        return String.format(Exif4FilmApplication.getAppContext().getString(R.string.publisher_local_fs_description_s), IOConstants.APPLICATION_EXPORT_DIR);
    }

    @Override
    public String getProgressMessage() {
        return Exif4FilmApplication.getAppContext().getString(R.string.publisher_local_fs_progress_msg);
    }

    @Override
    public String getSuccessMessage() {
        // Shows the directory, not the file name.
        return String.format(Exif4FilmApplication.getAppContext().getString(R.string.publisher_local_fs_success_msg_s), exportPath);
    }
}
