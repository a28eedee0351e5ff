/*
 * Exports an EntityContainer as XML under a root element that carries the app's version name. Each
 * class implementing ISerializable gets a group element named by its short class name. That group
 * holds one element per entity, named by its full class name, whose children are the entity's
 * field names and values. Classes not implementing ISerializable are left out.
 */
package dk.melrenor.exif4film.data.serialize.xml;

import android.util.Xml;

import dk.melrenor.exif4film.Exif4FilmApplication;
import dk.melrenor.exif4film.data.serialize.ISerializable;
import dk.melrenor.exif4film.db.EntityContainer;
import dk.melrenor.exif4film.log.LogBridge;
import dk.melrenor.exif4film.util.ClassUtils;

import org.xmlpull.v1.XmlSerializer;

import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;

/**
 * Entity database XML data export class. Produces output in XML format that uses de-normalized
 * table-row representation of the entities.
 */
public class XmlWriter {
    public final static String ROOT_ELEMENT_TAGNAME = "Exif4Film";
    /**
     * Used for both the output stream and the XML declaration, so the declared and actual
     * encodings agree.
     */
    public final static String DEFAULT_ENCODING = "UTF-8";

    private EntityContainer exportableEntities;

    /**
     * Constructor
     * @param exportableEntities The entities to export.
     */
    public XmlWriter(EntityContainer exportableEntities) {
        super();
        this.exportableEntities = exportableEntities;
    }

    /**
     * Main export method
     * @param output The stream to write to.
     * @throws Exception when writing fails
     */
    public void writeXml(OutputStream output) throws Exception {
        XmlSerializer serializer = Xml.newSerializer();
        try{
            serializer.setOutput(output, DEFAULT_ENCODING);

            startDocument(serializer);

            String currentClassLongName, currentClassShortName;
            for (Class classEntry: exportableEntities.getClasses()) {
                if (ISerializable.class.isAssignableFrom(classEntry)) {
                    currentClassLongName = classEntry.getName();
                    currentClassShortName = ClassUtils.getShortName(currentClassLongName);
                    serializer.startTag("", currentClassShortName);

                    for (Object entryObject: exportableEntities.getEntities(classEntry)) {
                        // Entity tags use the full class name because XmlParser recognizes
                        // entities only by schema class names.
                        serializer.startTag("", currentClassLongName);
                        // A failing entity is logged and skipped, but its tags are still closed so
                        // the document stays well formed; that entity may come out with partial or
                        // no fields.
                        try {
                            writeEntityFields(serializer, (ISerializable)entryObject);
                        } catch (Exception e) {
                            LogBridge.error("Exporting entity failed", e);
                        }
                        serializer.endTag("", currentClassLongName);
                    }
                    serializer.endTag("", currentClassShortName);
                }
            }

            endDocument(serializer);

        } catch (Exception e) {
            LogBridge.error("Exporting failed", e);
            // Rethrown after logging so the caller learns the export failed; the stream may
            // already hold part of the document.
            throw e;
        }
    }

    private void startDocument(XmlSerializer serializer) throws Exception {
        serializer.startDocument(DEFAULT_ENCODING, true);
        serializer.startTag("", ROOT_ELEMENT_TAGNAME);
        serializer.attribute(null, "version",
                Exif4FilmApplication.getAppContext()
                        .getPackageManager().getPackageInfo(Exif4FilmApplication.getAppContext().getPackageName(), 0).versionName);
    }

    private void endDocument(XmlSerializer serializer) throws Exception {
        serializer.endTag("", ROOT_ELEMENT_TAGNAME);
        serializer.endDocument();
    }

    private void writeEntityFields(XmlSerializer serializer, ISerializable entity) throws Exception {
        // Hashtable order is unspecified, so field element order can vary between exports; the
        // parser reads fields by name, so order does not matter on import.
        Iterator<Map.Entry<String, String>> it = entity.toFieldsWithValues().entrySet().iterator();

        Map.Entry<String, String> field;
        String fieldTag;
        while (it.hasNext()) {
            field = it.next();
            fieldTag = field.getKey();

            serializer.startTag("", fieldTag);
            // Null values are written as empty text, so on import such a field reads back as an
            // empty string.
            serializer.text(field.getValue() == null ? "" : field.getValue());
            serializer.endTag("", fieldTag);
        }
    }
}
