/*
 * Reads the whole file at the given path into memory and passes it on through setArtifact as a
 * SerializedArtifact named by that path. Any exception while opening or reading is logged and
 * passed to fail instead.
 */
package dk.melrenor.exif4film.data.imp.provider;

import dk.melrenor.exif4film.data.serialize.SerializedArtifact;
import dk.melrenor.exif4film.log.LogBridge;

import java.io.File;
import java.io.FileInputStream;

public class LocalFilesystemArtifactProvider extends ArtifactProvider {

    final String path;

    public LocalFilesystemArtifactProvider(String path) {
        this.path = path;
    }

    @Override
    public void requestArtifact() {
        try {
            File file = new File(path);
            // The array is sized once from the file's length, so an empty file gives a zero-length
            // artifact.
            byte[] data = new byte[(int) file.length()];
            FileInputStream inputStream = new FileInputStream(file);
            try {
                int offset = 0;
                int nRead;
                // read may return fewer bytes than asked, so it loops until the array is full or
                // the stream ends; if the file shrank meanwhile, the rest of the array stays zero.
                while (offset < data.length
                        && (nRead = inputStream.read(data, offset, data.length - offset)) != -1) {
                    offset += nRead;
                }
            } finally {
                inputStream.close();
            }

            setArtifact(new SerializedArtifact(data, path)); // callback
        } catch (Exception e) {
            LogBridge.error("", e);
            fail(e); // callback
        }
    }

}
