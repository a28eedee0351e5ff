/*
 * Describes a photographic filter by make and title, both as a soft-deletable row and as a string
 * map for serialization. The make is kept as a foreign reference by id, both in the database
 * column filter_make_id and in the map, so initFromKeyValuePairs restores a Make holding only its
 * id. toString labels the filter as make then title. equals and hashCode use the make and the
 * title without case, ignoring the id.
 */
package dk.melrenor.exif4film.model;

import com.j256.ormlite.field.DatabaseField;

import dk.melrenor.exif4film.data.serialize.ISerializable;
import dk.melrenor.exif4film.db.DatabaseProcedures;
import dk.melrenor.exif4film.util.Convert;

import java.io.Serializable;
import java.util.Hashtable;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class PhotoFilter extends BaseSoftDeleteEntity implements
	IEntityWithMake, ISerializable<PhotoFilter>, Serializable {
    public static final String FIELD_NAME_MAKE = "filter_make_id";
    public static final String FIELD_NAME_TITLE = "filter_title";
    private static final long serialVersionUID = -2635103503868897717L;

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
     * foreignAutoRefresh makes ORMLite load the full Make when a filter is queried, so its name is
     * available to toString.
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

    /**
     * The database rejects a filter without a title.
     */
    @DatabaseField(columnName = FIELD_NAME_TITLE, canBeNull = false)
    private String title;

    public String getTitle() {
	return this.title;
    }

    public void setTitle(final String value) {
	this.title = value;
    }

    /**
     * @brief Default constructor as required by ORMLite
     */
    PhotoFilter() {
    }

    /**
     * @brief Explicit constructor
     * @param make
     *            The make of the filter
     * @param title
     *            The title of the filter e.g. Red
     */
    public PhotoFilter(final Make make, final String title) {
	// The null id keeps the id key out of toFieldsWithValues until a stored id is set, and a new
	// filter always starts as not deleted.
	this.setId(DatabaseProcedures.getDatabaseNullId());
	this.make = make;
	this.title = title;
	this.isDeleted = false;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
	// The make and a space come first only when a make is set, e.g. make M with title Red gives "M
	// Red" and no make gives "Red".
	return String.format("%s%s", this.make == null ? "" : this.make
		.toString() + " ", this.title);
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
		    final PhotoFilter rhs = (PhotoFilter) o;
		    // Makes match when both are null or when their names are equal ignoring case, and
		    // titles also compare ignoring case.
		    ok = ((rhs.getMake() == null ? this.make == null : rhs
			    .getMake().equals(this.make)) && StringUtils
			    .equalsIgnoreCase(this.getTitle(), rhs.getTitle()));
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
		.append(this.make).append(StringUtils.lowerCase(this.title)).toHashCode();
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
	if (keyValuePairs.containsKey(IEntity.FIELD_NAME_ID)) {
	    this.setId(Convert.toInteger(keyValuePairs
		    .get(IEntity.FIELD_NAME_ID)));
	}

	if (keyValuePairs.containsKey(FIELD_NAME_TITLE)) {
	    this.setTitle(keyValuePairs.get(FIELD_NAME_TITLE));
	}

	// Only the make's id comes from the map, so this Make has no name until it is loaded.
	if (keyValuePairs.containsKey(FIELD_NAME_MAKE)) {
	    final Make make = new Make();
	    make.setId(Convert.toInteger(keyValuePairs.get(FIELD_NAME_MAKE)));
	    this.setMake(make);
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

	if (this.getId() != DatabaseProcedures.getDatabaseNullId()) {
	    fieldsWithValues.put(IEntity.FIELD_NAME_ID,
		    Convert.toString(this.getId()));
	}

	if (this.title != null) {
	    fieldsWithValues.put(FIELD_NAME_TITLE, this.getTitle());
	}

	// A missing make, or one still holding the null id, writes no make key.
	if (this.make != null
		&& this.make.getId() != DatabaseProcedures.getDatabaseNullId()) {
	    fieldsWithValues.put(FIELD_NAME_MAKE,
		    Convert.toString(this.make.getId()));
	}

	return fieldsWithValues;
    }
}
