/*
 * Describes a lens, meaning its make, focal length range, aperture strings, title and serial
 * number, both as a soft-deletable ORMLite row and as a string map for serialization. The make is
 * a foreign reference: the database keeps its id in lens_make_id and the string map carries only
 * that id, so initFromKeyValuePairs restores a Make with no name. toString builds a short label
 * from make, focal length, aperture and title. equals and hashCode use make, title, both apertures
 * and both focal lengths, ignoring id, serial number and the case of strings.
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

@DatabaseTable
public class Lens extends BaseSoftDeleteEntity implements IEntityWithMake,
	ISerializable<Lens>, Serializable {
    /**
     * These column names double as the keys of the serialized map, and FIELD_NAME_MAKE holds the
     * make's id, not its name.
     */
    public static final String FIELD_NAME_MAKE = "lens_make_id";
    public static final String FIELD_NAME_FOCAL_LENGTH_MIN = "lens_focal_length_min";
    public static final String FIELD_NAME_FOCAL_LENGTH_MAX = "lens_focal_length_max";
    public static final String FIELD_NAME_APERTURE_MIN = "lens_aperture_min";
    public static final String FIELD_NAME_APERTURE_MAX = "lens_aperture_max";
    public static final String FIELD_NAME_TITLE = "lens_title";
    public static final String FIELD_NAME_SERIAL_NUMBER = "lens_serial_number";

    private static final long serialVersionUID = -5300733149260988971L;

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
     * Only the make's id is stored here, and foreignAutoRefresh makes ORMLite load the full Make
     * when a lens is queried.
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

    @DatabaseField(columnName = FIELD_NAME_FOCAL_LENGTH_MIN)
    private int focalLengthMin;

    public int getFocalLengthMin() {
	return this.focalLengthMin;
    }

    public void setFocalLengthMin(final int value) {
	this.focalLengthMin = value;
    }

    @DatabaseField(columnName = FIELD_NAME_FOCAL_LENGTH_MAX)
    private int focalLengthMax;

    public int getFocalLengthMax() {
	return this.focalLengthMax;
    }

    public void setFocalLengthMax(final int value) {
	this.focalLengthMax = value;
    }

    /**
     * Apertures are kept as text, and toString prefixes the minimum with F, so "2.8" shows as
     * F2.8.
     */
    @DatabaseField(columnName = FIELD_NAME_APERTURE_MIN)
    private String apertureMin;

    public String getApertureMin() {
	return this.apertureMin;
    }

    public void setApertureMin(final String value) {
	this.apertureMin = value;
    }

    @DatabaseField(columnName = FIELD_NAME_APERTURE_MAX)
    private String apertureMax;

    public String getApertureMax() {
	return this.apertureMax;
    }

    public void setApertureMax(final String value) {
	this.apertureMax = value;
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

    /**
     * @brief Default constructor as required by ORMLite
     */
    Lens() {
    }

    /**
     * @brief Explicit constructor
     * @param make
     *            The make of the lens
     * @param focalLengthMin
     *            The minimum focal length (mm) of the lens
     * @param focalLengthMax
     *            The maximum focal length (mm) of the lens
     * @param apertureMin
     *            The minimum aperture setting of the lens
     * @param apertureMax
     *            The maximum aperture setting of the lens
     * @param title
     *            The title of the lens e.g. Summilux
     * @param serialNumber
     *            The serial number of the lens
     * @param isDeleted
     *            true if the entry is deleted, otherwise false
     */
    public Lens(final Make make, final int focalLengthMin,
	    final int focalLengthMax, final String apertureMin,
	    final String apertureMax, final String title,
	    final String serialNumber, final boolean isDeleted) {
	// The null id keeps the id key out of toFieldsWithValues until the lens has a stored id.
	this.setId(DatabaseProcedures.getDatabaseNullId());
	this.make = make;
	this.focalLengthMin = focalLengthMin;
	this.focalLengthMax = focalLengthMax;
	this.apertureMin = apertureMin;
	this.apertureMax = apertureMax;
	this.title = title;
	this.serialNumber = serialNumber;
	// isDeleted is inherited from BaseSoftDeleteEntity.
	this.isDeleted = isDeleted;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
	// The make name is the first word of the label, and with no make this part is the empty
	// string, which the loop below skips.
	final String makeName = this.make == null ? "" : this.make.getName();

	// A zero minimum shows no focal length at all. A maximum above the minimum gives a range, e.g.
	// 35 and 70 give 35-70mm, while 50 and 50, or 50 and 0, give 50mm.
	final String focalLength = this.getFocalLengthMin() == 0 ? ""
		: this.getFocalLengthMax() > this.getFocalLengthMin() ? String
			.format(
				"%d-%dmm",
				this.getFocalLengthMin(),
				this.getFocalLengthMax())
			: Integer.toString(this.getFocalLengthMin()) + "mm";

	// Blank here means null, empty or whitespace only, and such an aperture is omitted rather than
	// printed as a lone F.
	final String aperture = StringUtils.isBlank(this.getApertureMin()) ? ""
		: "F" + this.getApertureMin();

	final StringBuilder sb = new StringBuilder();
	// delim is empty before the first attribute is written and a single space after it, so parts
	// are joined by one space and never start with one. For example, make M, focal lengths 50 and
	// 50, aperture 1.4 and no title give "M 50mm F1.4".
	String delim = "";
	// A null title becomes the empty string and is dropped like the other empty parts.
	final String[] attributes = { makeName, focalLength, aperture,
		StringUtils.defaultString(this.title) };
	for (final String attribute : attributes) {
	    if (!"".equals(attribute)) {
		sb.append(delim);
		delim = " ";
		sb.append(attribute);
	    }
	}

	return sb.toString();
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object obj) {
	boolean ok = false;

	if (obj != null) {
	    if (obj == this) {
		ok = true;
	    } else {
		if (obj.getClass() == this.getClass()) {
		    final Lens rhs = (Lens) obj;
		    // The makes must both be null or be equal under Make.equals, which compares names
		    // without case. Strings compare case-insensitively, with null equal only to null, and
		    // neither serial number nor id takes part.
		    ok = ((rhs.getMake() == null ? this.make == null : rhs
			    .getMake().equals(this.make))
			    && StringUtils.equalsIgnoreCase(rhs.getTitle(),
				    this.title)
			    && StringUtils.equalsIgnoreCase(rhs.apertureMin,
				    this.apertureMin)
			    && StringUtils.equalsIgnoreCase(
				    rhs.getApertureMax(), this.apertureMax)
			    && rhs.getFocalLengthMin() == this.focalLengthMin && rhs
			    .getFocalLengthMax() == this.focalLengthMax);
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
		.append(StringUtils.lowerCase(this.apertureMin))
		.append(StringUtils.lowerCase(this.apertureMax))
		.append(this.focalLengthMin).append(this.focalLengthMax).toHashCode();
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

	// Any key may be missing, and its field then keeps the value it already holds.
	if (keyValuePairs.containsKey(FIELD_NAME_TITLE)) {
	    this.setTitle(keyValuePairs.get(FIELD_NAME_TITLE));
	}

	if (keyValuePairs.containsKey(FIELD_NAME_MAKE)) {
	    // The map carries only the make's id, so this Make has no name until it is loaded from the
	    // database.
	    final Make make = new Make();
	    make.setId(Convert.toInteger(keyValuePairs.get(FIELD_NAME_MAKE)));
	    this.setMake(make);
	}

	if (keyValuePairs.containsKey(FIELD_NAME_APERTURE_MIN)) {
	    this.setApertureMin(keyValuePairs.get(FIELD_NAME_APERTURE_MIN));
	}

	if (keyValuePairs.containsKey(FIELD_NAME_APERTURE_MAX)) {
	    this.setApertureMax(keyValuePairs.get(FIELD_NAME_APERTURE_MAX));
	}

	if (keyValuePairs.containsKey(FIELD_NAME_FOCAL_LENGTH_MIN)) {
	    this.setFocalLengthMin(Convert.toInteger(keyValuePairs
		    .get(FIELD_NAME_FOCAL_LENGTH_MIN)));
	}

	if (keyValuePairs.containsKey(FIELD_NAME_FOCAL_LENGTH_MAX)) {
	    this.setFocalLengthMax(Convert.toInteger(keyValuePairs
		    .get(FIELD_NAME_FOCAL_LENGTH_MAX)));
	}

	if (keyValuePairs.containsKey(FIELD_NAME_SERIAL_NUMBER)) {
	    this.setSerialNumber(keyValuePairs.get(FIELD_NAME_SERIAL_NUMBER));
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

	// The id, make, strings and focal lengths are written only when set: a null string, a zero
	// focal length, a missing make or a make still holding the null id leaves its key out.
	if (this.getId() != DatabaseProcedures.getDatabaseNullId()) {
	    fieldsWithValues.put(IEntity.FIELD_NAME_ID,
		    Convert.toString(this.getId()));
	}

	if (this.title != null) {
	    fieldsWithValues.put(FIELD_NAME_TITLE, this.title);
	}

	// Only the make's id goes into the map, which matches what initFromKeyValuePairs reads back.
	if (this.make != null
		&& this.make.getId() != DatabaseProcedures.getDatabaseNullId()) {
	    fieldsWithValues.put(FIELD_NAME_MAKE,
		    Convert.toString(this.make.getId()));
	}

	if (this.apertureMin != null) {
	    fieldsWithValues.put(FIELD_NAME_APERTURE_MIN, this.apertureMin);
	}

	if (this.apertureMax != null) {
	    fieldsWithValues.put(FIELD_NAME_APERTURE_MAX, this.apertureMax);
	}

	if (this.focalLengthMin != 0) {
	    fieldsWithValues.put(FIELD_NAME_FOCAL_LENGTH_MIN,
		    Convert.toString(this.focalLengthMin));
	}

	if (this.focalLengthMax != 0) {
	    fieldsWithValues.put(FIELD_NAME_FOCAL_LENGTH_MAX,
		    Convert.toString(this.focalLengthMax));
	}

	if (this.serialNumber != null) {
	    fieldsWithValues
		    .put(FIELD_NAME_SERIAL_NUMBER, this.getSerialNumber());
	}

	return fieldsWithValues;
    }
}
