/*
 * Bridges the generic serializer contract to XML. deserialize feeds the artifact's bytes to a new
 * XmlParser and returns what it parsed, while serialize writes the container through XmlWriter
 * into a memory buffer and wraps the bytes.
 */
package dk.melrenor.exif4film.data.serialize.xml;

import dk.melrenor.exif4film.data.serialize.ISerializer;
import dk.melrenor.exif4film.data.serialize.SerializedArtifact;
import dk.melrenor.exif4film.db.EntityContainer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class XmlSerializer implements ISerializer<SerializedArtifact> {
    @Override
    public EntityContainer deserialize(SerializedArtifact xmlFile) throws Exception {
        // A fresh parser per call keeps the results of separate imports apart.
        XmlParser parser = new XmlParser();
        parser.parseDocument(new ByteArrayInputStream(xmlFile.getContents()));
        return parser.getParsedEntities();
    }

    @Override
    public SerializedArtifact serialize(EntityContainer entities) throws Exception {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        XmlWriter writer = new XmlWriter(entities);
        writer.writeXml(output);
        return new SerializedArtifact(output.toByteArray(), "");
    }

    @Override
    public String toString() {
        return "XmlSerializer";
    }
}
