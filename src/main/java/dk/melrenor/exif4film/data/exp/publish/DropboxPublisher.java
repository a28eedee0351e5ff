/*
 * Uploads an artifact's contents as a file through a DropboxWrapper, using the file name held by
 * ExportPublisher. The title, description, progress and success texts come from app string
 * resources, and the description also names the linked account when one is known.
 */
package dk.melrenor.exif4film.data.exp.publish;

import dk.melrenor.exif4film.Exif4FilmApplication;
import dk.melrenor.exif4film.R;
import dk.melrenor.exif4film.data.serialize.SerializedArtifact;
import dk.melrenor.exif4film.integration.DropboxWrapper;

import org.apache.commons.lang3.StringUtils;

public class DropboxPublisher extends ExportPublisher {

    /**
     * Created once in the constructor and used by both the upload and the account-name lookup.
     */
    DropboxWrapper dropbox;

    public DropboxWrapper getDropbox() {
        return dropbox;
    }

    public DropboxPublisher() {
        this.dropbox = new DropboxWrapper();
    }

    @Override
    protected void publishArtifact(SerializedArtifact artifact) throws Exception {

        // The file name is the one given to setFileName on the base class, so it must be set
        // before publish is called.
        dropbox.uploadFile(fileName, artifact.getContents(), new DropboxWrapper.DropboxListener() {
            @Override
            public void onProgress(int progress) {
                // upload progress is ignored
            }
        });
    }

    @Override
    public String getTitle() {
        return Exif4FilmApplication.getAppContext().getString(R.string.publisher_dropbox_title);
    }

    @Override
    public String getDescription() {
        StringBuilder description = new StringBuilder();
        description.append(Exif4FilmApplication.getAppContext().getString(R.string.publisher_dropbox_description));

        // StringUtils.isBlank treats null, empty and whitespace-only names alike, so in any of
        // those cases the description is only the resource text, with no trailing space.
        String displayName = dropbox.getDisplayName();
        if (!StringUtils.isBlank(displayName)) {
            description.append(" ");
            description.append(String.format(Exif4FilmApplication.getAppContext().getString(R.string.publisher_dropbox_currently_linked_account_s), displayName));
        }
        return description.toString();
    }

    @Override
    public String getProgressMessage() {
        return Exif4FilmApplication.getAppContext().getString(R.string.publisher_dropbox_progress_msg);
    }

    @Override
    public String getSuccessMessage() {
        // Formats the current file name, so the message matches the last upload only if
        // setFileName has not been called since.
        return String.format(Exif4FilmApplication.getAppContext().getString(R.string.publisher_dropbox_success_msg_s), fileName);
    }
}
