/*
 * Receives the outcome of a provider request: the artifact, a cancellation, or the failure cause.
 */
package dk.melrenor.exif4film.data.imp.provider;

import dk.melrenor.exif4film.data.serialize.SerializedArtifact;

public interface IArtifactProviderListener {

    public void onArtifactReceived(SerializedArtifact serializedArtifact);
    public void onArtifactProviderCanceled();
    public void onArtifactProviderFailed(Throwable reason);
}
