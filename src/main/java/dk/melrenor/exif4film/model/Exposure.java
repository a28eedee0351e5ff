/*
 * Models one frame on a roll as an ORMLite row, holding the shooting settings and foreign
 * references to its roll, lens, filter and GPS location. The nested MeteringMode and LightSource
 * enums carry string resource ids, so their toString gives a localized label while name is what
 * gets serialized. toFieldsWithValues flattens the frame into a map of column-name keys to string
 * values, with foreign entities as ids. initFromKeyValuePairs reads such a map back and turns each
 * id into a stub entity. A frame is identified by its roll's id, its number and its time taken,
 * which is what equals and hashCode both use.
 */
package dk.melrenor.exif4film.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import dk.melrenor.exif4film.Exif4FilmApplication;
import dk.melrenor.exif4film.R;
import dk.melrenor.exif4film.data.serialize.ISerializable;
import dk.melrenor.exif4film.db.DatabaseProcedures;
import dk.melrenor.exif4film.util.Convert;
import dk.melrenor.exif4film.util.DateUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.Hashtable;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * 
 * @brief A frame shot on a roll, with the settings it was taken with
 */
@DatabaseTable
public class Exposure implements IEntity, ISerializable<Exposure>,
	Serializable {
    /**
     * Each name is both a column name and a map key; FIELD_NAME_EXPOSED_ROLL is the column through
     * which a roll's foreign collection finds its exposures.
     */
    public static final String FIELD_NAME_EXPOSURE_NUMBER = "exposure_number";
    public static final String FIELD_NAME_SHUTTER_SPEED = "exposure_shutter_speed";
    public static final String FIELD_NAME_APERTURE = "exposure_aperture";
    public static final String FIELD_NAME_FLASH_ON = "exposure_flash_on";
    public static final String FIELD_NAME_EXPOSURE_COMPENSATION = "exposure_compensation";
    public static final String FIELD_NAME_FOCAL_LENGTH_MM = "exposure_focal_length_mm";
    public static final String FIELD_NAME_TIME_TAKEN = "exposure_time_taken";
    public static final String FIELD_NAME_METERING_MODE = "exposure_metering_mode";
    public static final String FIELD_NAME_LIGHT_SOURCE = "exposure_light_source";
    public static final String FIELD_NAME_GPS_LOCATION = "exposure_gps_location_id";
    public static final String FIELD_NAME_DESCRIPTION = "exposure_description";
    public static final String FIELD_NAME_COMPLEMENTARY_PICTURE = "exposure_complementary_picture";
    public static final String FIELD_NAME_LENS = "exposure_lens_id";
    public static final String FIELD_NAME_EXPOSED_ROLL = "exposure_roll_id";
    public static final String FIELD_NAME_PHOTO_FILTER = "exposure_photo_filter_id";
    private static final long serialVersionUID = -3496011457946311842L;

    /**
     * @brief The metering modes of the EXIF standard, plus hand-held meters
     */
    public enum MeteringMode {
	/**
	 * Each constant holds the id of its display label. toFieldsWithValues writes the constant name
	 * rather than the label, so labels can change freely, but renaming a constant breaks reading
	 * data written under the old name.
	 */
	Unknown(R.string.mm_unknown), Average(R.string.mm_average), CenterWeightedAverage(
		R.string.mm_center_weighted_average), Spot(R.string.mm_spot), MultiSpot(
		R.string.mm_multi_spot), Pattern(R.string.mm_pattern), Partial(
		R.string.mm_partial), Reflective(R.string.mm_reflective), Incident(
		R.string.mm_incident);

	private final int labelId;

	private MeteringMode(final int labelId) {
	    this.labelId = labelId;
	}

	/**
	 * Resolves the label through the application context on every call, so it follows the device
	 * language but needs that context to exist.
	 */
	@Override
	public String toString() {
	    return Exif4FilmApplication.getAppContext().getString(this.labelId);
	}
    }

    /**
     * @brief The light sources of the EXIF standard
     */
    public enum LightSource {
	/**
	 * Same scheme as MeteringMode: the label id is used for display and the constant name is used
	 * for serialization.
	 */
	Unknown(R.string.ls_unknown), Daylight(R.string.ls_daylight), Shade(
		R.string.ls_shade), Cloudy(R.string.ls_cloudy), Fluorescent(
		R.string.ls_fluorescent), Tungsten(R.string.ls_tungsten), Flash(
		R.string.ls_flash);

	private final int labelId;

	private LightSource(final int labelId) {
	    this.labelId = labelId;
	}

	@Override
	public String toString() {
	    return Exif4FilmApplication.getAppContext().getString(this.labelId);
	}
    }

    /**
     * allowGeneratedIdInsert lets a frame read back from a map keep its stored id when it is
     * inserted.
     */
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
     * An Integer rather than an int, so a frame may have no number.
     * ExposedRoll.getUnusedExposureNumbers relies on it being an object so that it removes the
     * number from a list by value.
     */
    @DatabaseField(columnName = FIELD_NAME_EXPOSURE_NUMBER)
    private Integer exposureNumber;

    public Integer getExposureNumber() {
	return this.exposureNumber;
    }

    public void setExposureNumber(final Integer value) {
	this.exposureNumber = value;
    }

    @DatabaseField(columnName = FIELD_NAME_SHUTTER_SPEED)
    private String shutterSpeed;

    public String getShutterSpeed() {
	return this.shutterSpeed;
    }

    public void setShutterSpeed(final String value) {
	this.shutterSpeed = value;
    }

    @DatabaseField(columnName = FIELD_NAME_APERTURE)
    private String aperture;

    public String getAperture() {
	return this.aperture;
    }

    public void setAperture(final String value) {
	this.aperture = value;
    }

    /**
     * Being a primitive, it always has a value, and toFieldsWithValues always writes it.
     */
    @DatabaseField(columnName = FIELD_NAME_FLASH_ON)
    private boolean flashOn;

    public boolean isFlashOn() {
	return this.flashOn;
    }

    public void setFlashOn(final boolean value) {
	this.flashOn = value;
    }

    @DatabaseField(columnName = FIELD_NAME_EXPOSURE_COMPENSATION)
    private String exposureCompensation;

    public String getExposureCompensation() {
	return this.exposureCompensation;
    }

    public void setExposureCompensation(final String value) {
	this.exposureCompensation = value;
    }

    /**
     * Zero is treated as not given and is left out of the serialized map.
     */
    @DatabaseField(columnName = FIELD_NAME_FOCAL_LENGTH_MM)
    private int focalLengthMM;

    public int getFocalLengthMM() {
	return this.focalLengthMM;
    }

    public void setFocalLengthMM(final int value) {
	this.focalLengthMM = value;
    }

    @DatabaseField(columnName = FIELD_NAME_TIME_TAKEN)
    private Date timeTaken;

    public Date getTimeTaken() {
	return this.timeTaken;
    }

    public void setTimeTaken(final Date value) {
	this.timeTaken = value;
    }

    @DatabaseField(columnName = FIELD_NAME_METERING_MODE)
    private MeteringMode meteringMode;

    public MeteringMode getMeteringMode() {
	return this.meteringMode;
    }

    public void setMeteringMode(final MeteringMode value) {
	this.meteringMode = value;
    }

    @DatabaseField(columnName = FIELD_NAME_LIGHT_SOURCE)
    private LightSource lightSource;

    public LightSource getLightSource() {
	return this.lightSource;
    }

    public void setLightSource(final LightSource value) {
	this.lightSource = value;
    }

    /**
     * Foreign columns store only the referenced row's id; foreignAutoRefresh makes ORMLite load
     * the rest when the exposure is read.
     */
    @DatabaseField(columnName = FIELD_NAME_GPS_LOCATION, foreign = true, foreignAutoRefresh = true)
    private GpsLocation gpsLocation;

    public GpsLocation getGpsLocation() {
	return this.gpsLocation;
    }

    public void setGpsLocation(final GpsLocation value) {
	this.gpsLocation = value;
    }

    @DatabaseField(columnName = FIELD_NAME_DESCRIPTION)
    private String description;

    public String getDescription() {
	return this.description;
    }

    public void setDescription(final String value) {
	this.description = value;
    }

    @DatabaseField(columnName = FIELD_NAME_COMPLEMENTARY_PICTURE)
    private String complementaryPicture;

    public String getComplementaryPicture() {
	return this.complementaryPicture;
    }

    public void setComplementaryPicture(final String value) {
	this.complementaryPicture = value;
    }

    @DatabaseField(columnName = FIELD_NAME_LENS, foreign = true, foreignAutoRefresh = true)
    private Lens lens;

    public Lens getLens() {
	return this.lens;
    }

    public void setLens(final Lens value) {
	this.lens = value;
    }

    /**
     * canBeNull = false makes ORMLite refuse to store an exposure without a roll. There is no
     * setter, so only the constructor or initFromKeyValuePairs sets it.
     */
    @DatabaseField(columnName = FIELD_NAME_EXPOSED_ROLL, foreign = true, foreignAutoRefresh = true, canBeNull = false)
    private ExposedRoll exposedRoll;

    public ExposedRoll getExposedRoll() {
	return this.exposedRoll;
    }

    @DatabaseField(columnName = FIELD_NAME_PHOTO_FILTER, foreign = true, foreignAutoRefresh = true)
    private PhotoFilter photoFilter;

    public PhotoFilter getPhotoFilter() {
	return this.photoFilter;
    }

    public void setPhotoFilter(final PhotoFilter value) {
	this.photoFilter = value;
    }

    /**
     * @brief Default constructor as required by ORMLite
     */
    Exposure() {
    }

    /**
     * @brief Explicit constructor
     * @param exposureNumber
     *            The number of the frame on the roll
     * @param shutterSpeed
     *            The shutter speed e.g. 1/125
     * @param aperture
     *            The aperture e.g. 5.6
     * @param flashOn
     *            true if the flash fired
     * @param exposureCompensation
     *            The exposure compensation in stops e.g. +1/3
     * @param focalLengthMM
     *            The focal length (mm) the frame was taken at
     * @param timeTaken
     *            When the frame was taken
     * @param meteringMode
     *            How the light was metered
     * @param lightSource
     *            The light the frame was taken in
     * @param gpsLocation
     *            Where the frame was taken
     * @param description
     *            The user's notes on the frame
     * @param complementaryPicture
     *            The path of a picture taken with the phone as a reminder
     * @param lens
     *            The lens the frame was taken with
     * @param exposedRoll
     *            The roll the frame is on
     * @param photoFilter
     *            The filter on the lens
     */
    public Exposure(final Integer exposureNumber, final String shutterSpeed,
	    final String aperture, final boolean flashOn,
	    final String exposureCompensation, final int focalLengthMM,
	    final Date timeTaken, final MeteringMode meteringMode,
	    final LightSource lightSource, final GpsLocation gpsLocation,
	    final String description, final String complementaryPicture,
	    final Lens lens, final ExposedRoll exposedRoll,
	    final PhotoFilter photoFilter) {
	// Starts with the database null id, so toFieldsWithValues leaves the id out until the row is
	// saved.
	this.setId(DatabaseProcedures.getDatabaseNullId());
	this.exposureNumber = exposureNumber;
	this.shutterSpeed = shutterSpeed;
	this.aperture = aperture;
	this.flashOn = flashOn;
	this.exposureCompensation = exposureCompensation;
	this.focalLengthMM = focalLengthMM;
	this.timeTaken = timeTaken;
	this.meteringMode = meteringMode;
	this.lightSource = lightSource;
	this.gpsLocation = gpsLocation;
	this.description = description;
	this.complementaryPicture = complementaryPicture;
	this.lens = lens;
	this.exposedRoll = exposedRoll;
	this.photoFilter = photoFilter;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
	final StringBuilder sb = new StringBuilder();
	String delim = "";
	// Null or blank parts are skipped, the aperture gets an F prefix, and the remaining parts are
	// joined by single spaces. Example: shutter 1/125, aperture 5.6 and no lens give 1/125 F5.6.
	final String[] attributes = { this.shutterSpeed,
		this.aperture == null ? null : "F" + this.aperture,
		this.lens == null ? null : this.lens.toString() };
	for (final String attribute : attributes) {
	    if (!StringUtils.isBlank(attribute)) {
		// delim is empty before the first part printed and a single space after it, so the result
		// has no leading or trailing space.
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
    public boolean equals(final Object o) {
	boolean ok = false;

	if (o != null) {
	    if (o == this) {
		ok = true;
	    } else {
		if (o.getClass() == this.getClass()) {
		    final Exposure rhs = (Exposure) o;
		    // The roll is compared by id only, not with ExposedRoll.equals, which would compare
		    // film, camera and other fields instead; a null roll matches only a null roll. The
		    // exposure number and time taken must also match, and no other setting is compared.
		    ok = ((rhs.getExposedRoll() == null ? this.exposedRoll == null
			    : this.exposedRoll != null
				    && rhs.getExposedRoll().getId() == this.exposedRoll
					    .getId())
			    && (rhs.getExposureNumber() == null ? this.exposureNumber == null
				    : rhs.getExposureNumber().equals(
					    this.exposureNumber)) && (rhs
			    .getTimeTaken() == null ? this.timeTaken == null
			    : rhs.getTimeTaken().equals(this.timeTaken)));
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
	// equal objects hash alike: the fields that equals compares
	return new HashCodeBuilder(17, 31)
		.append(this.exposedRoll == null ? null : this.exposedRoll.getId())
		.append(this.exposureNumber).append(this.timeTaken).toHashCode();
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
	// Only keys present in the map overwrite fields; a field whose key is missing keeps its
	// current value.
	if (keyValuePairs.containsKey(IEntity.FIELD_NAME_ID)) {
	    this.setId(Convert.toInteger(keyValuePairs
		    .get(IEntity.FIELD_NAME_ID)));
	}

	if (keyValuePairs.containsKey(FIELD_NAME_EXPOSURE_NUMBER)) {
	    this.setExposureNumber(Convert.toInteger(keyValuePairs
		    .get(FIELD_NAME_EXPOSURE_NUMBER)));
	}

	if (keyValuePairs.containsKey(FIELD_NAME_SHUTTER_SPEED)) {
	    this.setShutterSpeed(keyValuePairs.get(FIELD_NAME_SHUTTER_SPEED));
	}

	if (keyValuePairs.containsKey(FIELD_NAME_APERTURE)) {
	    this.setAperture(keyValuePairs.get(FIELD_NAME_APERTURE));
	}

	if (keyValuePairs.containsKey(FIELD_NAME_FLASH_ON)) {
	    // parseBoolean returns true only for the text true in any letter case, so any other text
	    // gives false.
	    this.setFlashOn(Boolean.parseBoolean(keyValuePairs
		    .get(FIELD_NAME_FLASH_ON)));
	}

	if (keyValuePairs.containsKey(FIELD_NAME_EXPOSURE_COMPENSATION)) {
	    this.setExposureCompensation(keyValuePairs
		    .get(FIELD_NAME_EXPOSURE_COMPENSATION));
	}

	if (keyValuePairs.containsKey(FIELD_NAME_FOCAL_LENGTH_MM)) {
	    this.setFocalLengthMM(Convert.toInteger(keyValuePairs
		    .get(FIELD_NAME_FOCAL_LENGTH_MM)));
	}

	if (keyValuePairs.containsKey(FIELD_NAME_TIME_TAKEN)) {
	    this.setTimeTaken(DateUtils.stringToDate(keyValuePairs
		    .get(FIELD_NAME_TIME_TAKEN)));
	}

	if (keyValuePairs.containsKey(FIELD_NAME_METERING_MODE)) {
	    // valueOf takes the constant name written by toFieldsWithValues and throws
	    // IllegalArgumentException on any other text, including a localized label.
	    this.setMeteringMode(MeteringMode.valueOf(keyValuePairs
		    .get(FIELD_NAME_METERING_MODE)));
	}

	if (keyValuePairs.containsKey(FIELD_NAME_LIGHT_SOURCE)) {
	    this.setLightSource(LightSource.valueOf(keyValuePairs
		    .get(FIELD_NAME_LIGHT_SOURCE)));
	}

	if (keyValuePairs.containsKey(FIELD_NAME_GPS_LOCATION)) {
	    // Foreign entities arrive as ids, so each becomes a stub that holds just that id until it
	    // is refreshed from the database.
	    final GpsLocation gpsLocation = new GpsLocation();
	    gpsLocation.setId(Convert.toInteger(keyValuePairs
		    .get(FIELD_NAME_GPS_LOCATION)));
	    this.setGpsLocation(gpsLocation);
	}

	if (keyValuePairs.containsKey(FIELD_NAME_DESCRIPTION)) {
	    this.setDescription(keyValuePairs.get(FIELD_NAME_DESCRIPTION));
	}

	if (keyValuePairs.containsKey(FIELD_NAME_COMPLEMENTARY_PICTURE)) {
	    this.setComplementaryPicture(keyValuePairs
		    .get(FIELD_NAME_COMPLEMENTARY_PICTURE));
	}

	if (keyValuePairs.containsKey(FIELD_NAME_LENS)) {
	    final Lens lens = new Lens();
	    lens.setId(Convert.toInteger(keyValuePairs.get(FIELD_NAME_LENS)));
	    this.setLens(lens);
	}

	if (keyValuePairs.containsKey(FIELD_NAME_EXPOSED_ROLL)) {
	    // The roll has no setter, so the field is assigned directly.
	    this.exposedRoll = new ExposedRoll();
	    this.exposedRoll.setId(Convert.toInteger(keyValuePairs
		    .get(FIELD_NAME_EXPOSED_ROLL)));
	}

	if (keyValuePairs.containsKey(FIELD_NAME_PHOTO_FILTER)) {
	    final PhotoFilter photoFilter = new PhotoFilter();
	    photoFilter.setId(Convert.toInteger(keyValuePairs
		    .get(FIELD_NAME_PHOTO_FILTER)));
	    this.setPhotoFilter(photoFilter);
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
	// The two arrays are parallel: the entity at index i is written under the name at index i, so
	// a new foreign field must go at the same position in both.
	final IEntity[] foreignEntities = { this.gpsLocation, this.lens,
		this.exposedRoll, this.photoFilter };
	final String[] foreignFieldNames = { FIELD_NAME_GPS_LOCATION,
		FIELD_NAME_LENS, FIELD_NAME_EXPOSED_ROLL,
		FIELD_NAME_PHOTO_FILTER };

	// Hashtable takes no null values, so every nullable field is checked before put; the id is
	// left out while it is the database null id.
	if (this.getId() != DatabaseProcedures.getDatabaseNullId()) {
	    fieldsWithValues.put(IEntity.FIELD_NAME_ID,
		    Convert.toString(this.getId()));
	}

	for (int i = 0; i < foreignEntities.length; i++) {
	    // A foreign entity is written as its id, and only when it is set and already saved.
	    if (foreignEntities[i] != null
		    && foreignEntities[i].getId() != DatabaseProcedures
			    .getDatabaseNullId()) {
		fieldsWithValues.put(foreignFieldNames[i],
			Convert.toString(foreignEntities[i].getId()));
	    }
	}

	if (this.exposureNumber != null) {
	    fieldsWithValues.put(FIELD_NAME_EXPOSURE_NUMBER,
		    Convert.toString(this.exposureNumber));
	}

	if (this.shutterSpeed != null) {
	    fieldsWithValues.put(FIELD_NAME_SHUTTER_SPEED, this.shutterSpeed);
	}

	if (this.aperture != null) {
	    fieldsWithValues.put(FIELD_NAME_APERTURE, this.aperture);
	}

	// The flash flag is written even when false, so reading the map back always sets it
	// explicitly.
	fieldsWithValues.put(FIELD_NAME_FLASH_ON,
		Boolean.toString(this.flashOn));

	if (this.exposureCompensation != null) {
	    fieldsWithValues.put(FIELD_NAME_EXPOSURE_COMPENSATION,
		    this.exposureCompensation);
	}

	// A zero focal length is left out, so a fresh exposure read back from the map also stays at
	// zero.
	if (this.focalLengthMM != 0) {
	    fieldsWithValues.put(FIELD_NAME_FOCAL_LENGTH_MM,
		    Convert.toString(this.focalLengthMM));
	}

	if (this.timeTaken != null) {
	    fieldsWithValues.put(FIELD_NAME_TIME_TAKEN,
		    DateUtils.dateToString(this.timeTaken));
	}

	// name writes the constant name rather than the localized toString label, so the map reads
	// back the same under any device language.
	if (this.meteringMode != null) {
	    fieldsWithValues.put(FIELD_NAME_METERING_MODE,
		    this.meteringMode.name());
	}

	if (this.lightSource != null) {
	    fieldsWithValues.put(FIELD_NAME_LIGHT_SOURCE,
		    this.lightSource.name());
	}

	if (this.description != null) {
	    fieldsWithValues.put(FIELD_NAME_DESCRIPTION, this.description);
	}

	if (this.complementaryPicture != null) {
	    fieldsWithValues.put(FIELD_NAME_COMPLEMENTARY_PICTURE,
		    this.complementaryPicture);
	}

	return fieldsWithValues;
    }
}
