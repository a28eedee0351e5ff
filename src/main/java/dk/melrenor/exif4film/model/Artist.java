package dk.melrenor.exif4film.model;

import dk.melrenor.exif4film.data.serialize.ISerializable;
import dk.melrenor.exif4film.db.DatabaseProcedures;

import java.util.Hashtable;

/**
 * 
 * @brief The author of the pictures, as set in the settings; written into
 *        every export so the EXIF tags name the artist
 */
public class Artist implements IEntity, ISerializable<Artist> {
    public static final String FIELD_NAME_NAME = "artist_name";
    public static final String FIELD_NAME_WEBSITE = "artist_website";

    private String name;

    private String website;

    /**
     * @brief Explicit constructor
     * @param name
     *            The name of the author
     * @param website
     *            The website of the author
     */
    public Artist(final String name, final String website) {
	this.name = name;
	this.website = website;
    }

    /*
     * (non-Javadoc)
     * @see dk.melrenor.exif4film.model.IEntity#getId()
     */
    @Override
    public int getId() {
	return DatabaseProcedures.getDatabaseNullId();
    }

    /*
     * (non-Javadoc)
     * @see
     * dk.melrenor.exif4film.data.serialize.ISerializable#initFromKeyValuePairs
     * (java.util.Hashtable)
     */
    @Override
    public void initFromKeyValuePairs(
	    final Hashtable<String, String> keyValuePairs) {
	this.name = keyValuePairs.get(FIELD_NAME_NAME);
	this.website = keyValuePairs.get(FIELD_NAME_WEBSITE);
    }

    /*
     * (non-Javadoc)
     * @see
     * dk.melrenor.exif4film.data.serialize.ISerializable#toFieldsWithValues()
     */
    @Override
    public Hashtable<String, String> toFieldsWithValues() {
	final Hashtable<String, String> fieldsWithValues = new Hashtable<String, String>();

	if (this.name != null) {
	    fieldsWithValues.put(FIELD_NAME_NAME, this.name);
	}

	if (this.website != null) {
	    fieldsWithValues.put(FIELD_NAME_WEBSITE, this.website);
	}

	return fieldsWithValues;
    }
}
