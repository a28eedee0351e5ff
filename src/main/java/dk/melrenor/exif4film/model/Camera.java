/*
 * Models one camera body as an ORMLite table row that refers to its Make, and converts it to and
 * from a map of column-name keys to string values. The FIELD_NAME constants are both the database
 * column names and the map keys, so toFieldsWithValues and initFromKeyValuePairs use the same
 * keys. Equality, and so hashing, rests on make, title and serial number only. The id, frame
 * count, film type and deleted flag play no part in it.
 */
package dk.melrenor.exif4film.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import dk.melrenor.exif4film.data.serialize.ISerializable;
import dk.melrenor.exif4film.db.DatabaseProcedures;
import dk.melrenor.exif4film.util.Convert;

import java.io.Serializable;
import java.util.Hashtable;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * 
 * @brief A camera body of the user's gear
 */
@DatabaseTable
public class Camera extends BaseSoftDeleteEntity implements IEntityWithMake,
	ISerializable<Camera>, Serializable {
    /**
     * Each name is both the column name in the annotation below and the key in the serialized map,
     * so renaming one changes the schema and the serialized form together.
     */
    public static final String FIELD_NAME_MAKE = "camera_make_id";
    public static final String FIELD_NAME_TITLE = "camera_title";
    public static final String FIELD_NAME_SERIAL_NUMBER = "camera_serial_number";
    public static final String FIELD_NAME_DEFAULT_FRAME_COUNT = "camera_default_frame_count";
    public static final String FIELD_NAME_DEFAULT_FILM_TYPE = "camera_default_film_type";
    private static final long serialVersionUID = 4462839540187208113L;

    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private int id;

    @Override
    public int getId() {
	return this.id;
    }

    public void setId(final int value) {
	this.id = value;
    }

    /**
     * Only the make's id is stored in this column; foreignAutoRefresh makes ORMLite load the rest
     * of the Make when a camera is read.
     */
    @DatabaseField(columnName = FIELD_NAME_MAKE, foreign = true, foreignAutoRefresh = true)
    private Make make;

    @Override
    public Make getMake() {
	return this.make;
    }

    public void setMake(final Make value) {
	this.make = value;
    }

    @DatabaseField(columnName = FIELD_NAME_TITLE)
    private String title;

    public String getTitle() {
	return this.title;
    }

    public void setTitle(final String value) {
	this.title = value;
    }

    @DatabaseField(columnName = FIELD_NAME_SERIAL_NUMBER)
    private String serialNumber;

    public String getSerialNumber() {
	return this.serialNumber;
    }

    public void setSerialNumber(final String value) {
	this.serialNumber = value;
    }

    @DatabaseField(columnName = FIELD_NAME_DEFAULT_FRAME_COUNT)
    private int defaultFrameCount;

    public int getDefaultFrameCount() {
	return this.defaultFrameCount;
    }

    public void setDefaultFrameCount(final int value) {
	this.defaultFrameCount = value;
    }

    /**
     * The serialized map holds the constant's name, which initFromKeyValuePairs reads back with
     * valueOf, so renaming a FilmType constant breaks reading data written before the rename.
     */
    @DatabaseField(columnName = FIELD_NAME_DEFAULT_FILM_TYPE)
    private FilmType defaultFilmType;

    public FilmType getDefaultFilmType() {
	return this.defaultFilmType;
    }

    public void setDefaultFilmType(final FilmType value) {
	this.defaultFilmType = value;
    }

    /**
     * @brief Default constructor as required by ORMLite
     */
    Camera() {
    }

    /**
     * @brief Explicit constructor
     * @param make
     *            The make of the camera
     * @param title
     *            The title of the camera e.g. M6
     * @param serialNumber
     *            The serial number of the camera
     * @param defaultFrameCount
     *            The number of frames a roll in the camera usually has
     * @param defaultFilmType
     *            The film format the camera usually takes
     */
    public Camera(final Make make, final String title,
	    final String serialNumber, final int defaultFrameCount,
	    final FilmType defaultFilmType) {
	// Starts with the database null id, which toFieldsWithValues treats as not yet saved and
	// leaves out of the map.
	this.setId(DatabaseProcedures.getDatabaseNullId());
	this.make = make;
	this.title = title;
	this.serialNumber = serialNumber;
	this.defaultFrameCount = defaultFrameCount;
	this.defaultFilmType = defaultFilmType;
	this.isDeleted = false;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
	// Joins make and title with one space and trims, so a missing part leaves no stray space. A
	// make whose text is Leica with title M6 gives Leica M6, a null make gives M6, and both null
	// give an empty string.
	return StringUtils.trim(String.format("%s %s", this.make == null ? ""
		: this.make.toString(), StringUtils.defaultString(this.title)));
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object o) {
	boolean ok = false;

	if (o != null) {
	    if (o == this) {
		ok = true;
	    } else {
		if (o.getClass() == this.getClass()) {
		    final Camera rhs = (Camera) o;
		    // Make uses its own equals, while title and serial number ignore case, so M6 and m6
		    // with the same make and serial match; ids are not compared.
		    ok = ((rhs.getMake() == null ? this.make == null : rhs
			    .getMake().equals(this.make))
			    && StringUtils.equalsIgnoreCase(rhs.getTitle(),
				    this.title) && StringUtils
			    .equalsIgnoreCase(rhs.getSerialNumber(),
				    this.serialNumber));
		}
	    }
	}

	return ok;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
	// equal objects hash alike: the fields that equals compares, without case as it ignores it
	return new HashCodeBuilder(17, 31)
		.append(this.make).append(StringUtils.lowerCase(this.title))
		.append(StringUtils.lowerCase(this.serialNumber)).toHashCode();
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
	// Only keys present in the map overwrite a field; a field whose key is missing keeps its
	// current value.
	if (keyValuePairs.containsKey(IEntity.FIELD_NAME_ID)) {
	    this.setId(Convert.toInteger(keyValuePairs
		    .get(IEntity.FIELD_NAME_ID)));
	}

	if (keyValuePairs.containsKey(FIELD_NAME_MAKE)) {
	    // The make is a stub holding only its id, since that is all the map carries.
	    final Make make = new Make();
	    make.setId(Convert.toInteger(keyValuePairs.get(FIELD_NAME_MAKE)));
	    this.setMake(make);
	}

	if (keyValuePairs.containsKey(FIELD_NAME_TITLE)) {
	    this.setTitle(keyValuePairs.get(FIELD_NAME_TITLE));
	}

	if (keyValuePairs.containsKey(FIELD_NAME_SERIAL_NUMBER)) {
	    this.setSerialNumber(keyValuePairs.get(FIELD_NAME_SERIAL_NUMBER));
	}

	if (keyValuePairs.containsKey(FIELD_NAME_DEFAULT_FRAME_COUNT)) {
	    this.setDefaultFrameCount(Convert.toInteger(keyValuePairs
		    .get(FIELD_NAME_DEFAULT_FRAME_COUNT)));
	}

	if (keyValuePairs.containsKey(FIELD_NAME_DEFAULT_FILM_TYPE)) {
	    // valueOf throws IllegalArgumentException unless the text is the exact name of a FilmType
	    // constant.
	    this.setDefaultFilmType(FilmType.valueOf(keyValuePairs
		    .get(FIELD_NAME_DEFAULT_FILM_TYPE)));
	}
    }

    /*
     * (non-Javadoc)
     * @see
     * dk.melrenor.exif4film.data.serialize.ISerializable#toFieldsWithValues()
     */
    @Override
    public Hashtable<String, String> toFieldsWithValues() {
	final Hashtable<String, String> fieldsWithValues = new Hashtable<String, String>();

	// Hashtable rejects null values, so each optional field is checked before put.
	if (this.getId() != DatabaseProcedures.getDatabaseNullId()) {
	    fieldsWithValues.put(IEntity.FIELD_NAME_ID,
		    Convert.toString(this.getId()));
	}

	// The make is written as its id, and only when it is set and saved.
	if (this.make != null
		&& this.make.getId() != DatabaseProcedures.getDatabaseNullId()) {
	    fieldsWithValues.put(FIELD_NAME_MAKE,
		    Convert.toString(this.make.getId()));
	}

	if (this.title != null) {
	    fieldsWithValues.put(FIELD_NAME_TITLE, this.title);
	}

	if (this.serialNumber != null) {
	    fieldsWithValues.put(FIELD_NAME_SERIAL_NUMBER, this.serialNumber);
	}

	// A zero count is left out, and initFromKeyValuePairs then skips the key, so the value read
	// back is whatever the field already held.
	if (this.defaultFrameCount != 0) {
	    fieldsWithValues.put(FIELD_NAME_DEFAULT_FRAME_COUNT,
		    Convert.toString(this.defaultFrameCount));
	}

	if (this.defaultFilmType != null) {
	    fieldsWithValues.put(FIELD_NAME_DEFAULT_FILM_TYPE,
		    this.defaultFilmType.name());
	}

	return fieldsWithValues;
    }
}
