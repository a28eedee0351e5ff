package dk.melrenor.exif4film.data.serialize;

import dk.melrenor.exif4film.data.serialize.xml.XmlSerializer;

/**
 * Class to provide a serializer for the importable/exportable modules
 */
public class SerializerFactory {
    /**
     * Holder for static methods only; creating an instance always throws.
     */
    public SerializerFactory() {  throw new UnsupportedOperationException(); }

    /**
     * Method to get the default class that will provide de-/serialization for the specific serialization stream
     * @param serializedArtifact Class for the stream data. The argument only has an impact on the serialization pair
     *                          provided, but doesn't influence serialization/retrieval output.
     * @return The serializer for the chosen serialization method that can output/input from instances of
     * the class provided.
     */
    public static <T extends SerializedArtifact> ISerializer<T> getDefaultSerializerForArtifact(Class<T> serializedArtifact) throws Exception {
        // The class argument is never read, so XML is always chosen. XmlSerializer handles
        // SerializedArtifact, and this cast does not check any narrower T.
        return (ISerializer<T>)new XmlSerializer();
    }
}
