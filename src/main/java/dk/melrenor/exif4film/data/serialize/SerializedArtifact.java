package dk.melrenor.exif4film.data.serialize;

/**
 * The serialized form of a set of entities, e.g. the bytes of an XML document,
 * and where it comes from.
 */
public class SerializedArtifact {
    private final byte[] contents;
    private final String source;

    public SerializedArtifact(byte[] contents, String source) {
        this.contents = contents;
        this.source = source;
    }

    public byte[] getContents() {
        return contents;
    }

    @Override
    public String toString() {
        return source;
    }
}
