package dk.melrenor.exif4film.data.imp.provider;

import dk.melrenor.exif4film.data.serialize.SerializedArtifact;

public abstract class ArtifactProvider {

    IArtifactProviderListener artifactProviderListener;

    public IArtifactProviderListener getEntityProviderListener() {
        return artifactProviderListener;
    }

    public void setEntityProviderListener(IArtifactProviderListener entityProviderListener) {
        this.artifactProviderListener = entityProviderListener;
    }

    public abstract void requestArtifact();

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
