/*
 * SAX handler that rebuilds an EntityContainer from exported XML. An element whose name matches a
 * schema entity class name, ignoring case, opens a new entity and a fresh field table. The text of
 * every other element is stored in that table under the element's name. Closing the entity element
 * turns the table into an entity via SerializableEntityFactory and adds it to the container, which
 * getParsedEntities returns once parseDocument has finished.
 */
package dk.melrenor.exif4film.data.serialize.xml;

import dk.melrenor.exif4film.Exif4FilmApplication;
import dk.melrenor.exif4film.R;
import dk.melrenor.exif4film.data.serialize.ISerializable;
import dk.melrenor.exif4film.db.DatabaseSchema;
import dk.melrenor.exif4film.db.EntityContainer;
import dk.melrenor.exif4film.log.LogBridge;
import dk.melrenor.exif4film.model.SerializableEntityFactory;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.TreeSet;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlParser extends DefaultHandler {
    /**
     * Full class names of schema entities in case-insensitive order, so tag lookups ignore letter
     * case.
     */
    private TreeSet<String> schemaEntities;
    private EntityContainer parsedEntities;
    private Hashtable<String, String> fieldsWithValues;
    private Class currentEntityClass;
    private String tempVal;

    public XmlParser() {
        super();
        initCurrentDbSchema();
        resetParsedEntities();
    }

    private void initCurrentDbSchema() {
        schemaEntities = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);

        for (Class schemaEntity: DatabaseSchema.getOrderedEntities()) {
            schemaEntities.add(schemaEntity.getName());
        }
    }

    private void resetParsedEntities() {
        parsedEntities = new EntityContainer();
        currentEntityClass = null;
    }

    public void parseDocument(InputStream inputDocument) throws Exception {
        // Clears results of any earlier parse, so a reused parser never mixes documents.
        resetParsedEntities();

        SAXParserFactory spf = SAXParserFactory.newInstance();

        try {
            // get a new instance of parser
            SAXParser sp = spf.newSAXParser();

            // external entities in imported documents must not be resolved
            try {
                // A failure here is only logged; parsing still goes ahead with the parser's
                // default entity handling.
                sp.getXMLReader().setFeature("http://xml.org/sax/features/external-general-entities", false);
                sp.getXMLReader().setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception e) {
                LogBridge.error("XmlParser.parseDocument(): disabling external entities failed", e);
            }

            // parse the file and also register this class for call backs
            sp.parse(inputDocument, this);

        } catch(Exception e) {
            LogBridge.error("XmlParser.parseDocument()", e);
            // The original cause stays in the log, and callers only get a localized message,
            // including when an endElement SAXException aborted the parse.
            throw new Exception(Exif4FilmApplication.getAppContext().getString(R.string.xml_doc_parsing_failed));
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // reset
        tempVal = "";

        if (schemaEntities.contains(qName)) {
            try {
                // ceiling returns the stored spelling, so a tag that differs only in letter case,
                // for example all lower case, still loads the class by its exact name.
                currentEntityClass = Class.forName(schemaEntities.ceiling(qName)); // the schema's name of the element
                fieldsWithValues = new Hashtable<String, String>();
                LogBridge.debug("Parsed " + qName);
            } catch (Exception e) {
                LogBridge.error("Parsing failed on startElement()", e);
            }
        }
    }

    public void characters(char[] ch, int start, int length) throws SAXException {
        // SAX may deliver one text node in several chunks, so chunks are appended rather than
        // replacing the value.
        if (tempVal == null) tempVal = "";
        tempVal = tempVal + new String(ch, start, length);
    }


    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (schemaEntities.contains(qName)) {
            if (ISerializable.class.isAssignableFrom(currentEntityClass)) {
                try {
                    parsedEntities.add(SerializableEntityFactory.createEntity(currentEntityClass, fieldsWithValues), true, false);
                } catch (Exception e) {
                    LogBridge.error("Failed parsing instance of " + qName, e);
                    throw new SAXException(e.getMessage());
                }
            }
        } else { // we are parsing fields of currently read entity
            // Field elements seen before the first entity starts have no table to go into and are
            // dropped.
            if (fieldsWithValues != null)
                fieldsWithValues.put(qName, tempVal);
        }
    }

    public EntityContainer getParsedEntities() {
        return parsedEntities;
    }
}
