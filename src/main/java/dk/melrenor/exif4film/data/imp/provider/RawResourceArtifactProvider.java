/*
 * Reads an Android raw resource fully into memory and delivers its bytes as an artifact through
 * the base class's callback, on the calling thread. Any exception is logged and reported as a
 * failure.
 */
package dk.melrenor.exif4film.data.imp.provider;

import android.content.Context;

import dk.melrenor.exif4film.data.serialize.SerializedArtifact;
import dk.melrenor.exif4film.log.LogBridge;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class RawResourceArtifactProvider extends ArtifactProvider {

    final int resourceId;
    final Context context;

    public RawResourceArtifactProvider(Context context, int resourceId) {
        this.context = context;
        this.resourceId = resourceId;
    }

    @Override
    public void requestArtifact() {
        // Try-with-resources closes the stream whether the read succeeds or throws.
        try (InputStream inputStream = context.getResources().openRawResource(resourceId)) {

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream( );
            int nRead;
            // Reads in 16 KB chunks; read returns -1 at the end of the stream.
            byte[] data = new byte[16384];

            while ((nRead = inputStream.read(data, 0, data.length)) != -1) {
                byteArrayOutputStream.write(data, 0, nRead);
            }
            byteArrayOutputStream.flush();

            SerializedArtifact artifact = new SerializedArtifact(byteArrayOutputStream.toByteArray(), "");

            // Runs inside the try, so if the listener throws, the catch below also calls fail with
            // that exception.
            setArtifact(artifact); // callback
        } catch (Exception e) {
            LogBridge.error("", e);
            fail(e); // callback
        }
    }

}
