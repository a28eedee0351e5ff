/*
 * Base class for sources of a serialized artifact. A caller sets a listener and calls
 * requestArtifact; the subclass then reports exactly one outcome through setArtifact, cancel or
 * fail, each of which forwards to the listener. With no listener set, the outcome is silently
 * dropped.
 */
package dk.melrenor.exif4film.data.imp.provider;

import dk.melrenor.exif4film.data.serialize.SerializedArtifact;

public abstract class ArtifactProvider {

    IArtifactProviderListener artifactProviderListener;

    public IArtifactProviderListener getArtifactProviderListener() {
        return artifactProviderListener;
    }

    public void setArtifactProviderListener(IArtifactProviderListener artifactProviderListener) {
        this.artifactProviderListener = artifactProviderListener;
    }

    public abstract void requestArtifact();

    /**
     * Only forwards the artifact and does not keep it, so it cannot be read back later.
     */
    protected void setArtifact(SerializedArtifact artifact) {
        if (this.artifactProviderListener != null) this.artifactProviderListener.onArtifactReceived(artifact);
    }

    protected void cancel() {
        if (this.artifactProviderListener != null) this.artifactProviderListener.onArtifactProviderCanceled();
    }

    protected void fail(Throwable t) {
        if (this.artifactProviderListener != null) this.artifactProviderListener.onArtifactProviderFailed(t);
    }
}
