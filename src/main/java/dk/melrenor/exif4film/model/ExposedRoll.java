/*
 * Models a roll of film loaded into a camera as an ORMLite row, with foreign references to its
 * Film and Camera and a collection of the Exposure rows that point back at it. Like the other
 * entities, it converts to and from a map of column-name keys to string values. Foreign entities
 * are written as ids and dates go through DateUtils. getUnusedExposureNumbers combines the frame
 * count with the exposure collection to give the frame numbers still free. Equality rests on film,
 * camera, load time, ISO and frame count; id, format, unload time, notes and exposures play no
 * part.
 */
package dk.melrenor.exif4film.model;

import android.content.Context;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import dk.melrenor.exif4film.Exif4FilmApplication;
import dk.melrenor.exif4film.R;
import dk.melrenor.exif4film.data.serialize.ISerializable;
import dk.melrenor.exif4film.db.DatabaseProcedures;
import dk.melrenor.exif4film.util.Convert;
import dk.melrenor.exif4film.util.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * 
 * @brief A roll of film loaded into a camera, and the exposures shot on it
 */
@DatabaseTable
public class ExposedRoll implements IEntity, ISerializable<ExposedRoll>,
	Serializable {
    /**
     * These names double as column names and as the keys used by toFieldsWithValues and
     * initFromKeyValuePairs.
     */
    public static final String FIELD_NAME_FILM = "roll_film_id";
    public static final String FIELD_NAME_FILM_TYPE = "roll_film_type";
    public static final String FIELD_NAME_ISO = "roll_iso";
    public static final String FIELD_NAME_CAMERA = "roll_camera_id";
    public static final String FIELD_NAME_FRAME_COUNT = "roll_frame_count";
    public static final String FIELD_NAME_TIME_LOADED = "roll_time_loaded";
    public static final String FIELD_NAME_TIME_UNLOADED = "roll_time_unloaded";
    public static final String FIELD_NAME_DESCRIPTION = "roll_description";
    private static final long serialVersionUID = 5083615488350960453L;

    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private int id;

    @Override
    public int getId() {
	return this.id;
    }

    public void setId(final int value) {
	this.id = value;
    }

    @DatabaseField(columnName = FIELD_NAME_FILM, foreign = true, foreignAutoRefresh = true)
    private Film film;

    public Film getFilm() {
	return this.film;
    }

    public void setFilm(final Film value) {
	this.film = value;
    }

    @DatabaseField(columnName = FIELD_NAME_FILM_TYPE)
    private FilmType filmType;

    public FilmType getFilmType() {
	return this.filmType;
    }

    public void setFilmType(final FilmType value) {
	this.filmType = value;
    }

    @DatabaseField(columnName = FIELD_NAME_ISO)
    private String iso;

    public String getIso() {
	return this.iso;
    }

    public void setIso(final String value) {
	this.iso = value;
    }

    @DatabaseField(columnName = FIELD_NAME_CAMERA, foreign = true, foreignAutoRefresh = true)
    private Camera camera;

    public Camera getCamera() {
	return this.camera;
    }

    public void setCamera(final Camera value) {
	this.camera = value;
    }

    @DatabaseField(columnName = FIELD_NAME_FRAME_COUNT)
    private int frameCount;

    public int getFrameCount() {
	return this.frameCount;
    }

    public void setFrameCount(final int value) {
	this.frameCount = value;
    }

    @DatabaseField(columnName = FIELD_NAME_TIME_LOADED)
    private Date timeLoaded;

    public Date getTimeLoaded() {
	return this.timeLoaded;
    }

    public void setTimeLoaded(final Date value) {
	this.timeLoaded = value;
    }

    @DatabaseField(columnName = FIELD_NAME_TIME_UNLOADED)
    private Date timeUnLoaded;

    public Date getTimeUnLoaded() {
	return this.timeUnLoaded;
    }

    public void setTimeUnLoaded(final Date value) {
	this.timeUnLoaded = value;
    }

    @DatabaseField(columnName = FIELD_NAME_DESCRIPTION)
    private String description;

    public String getDescription() {
	return this.description;
    }

    public void setDescription(final String value) {
	this.description = value;
    }

    /**
     * ORMLite fills this with the Exposure rows whose roll column holds this roll's id. There is
     * no setter, so only the constructor or ORMLite sets it, and it stays null on a roll built
     * with the no-arg constructor and initFromKeyValuePairs.
     */
    @ForeignCollectionField
    private Collection<Exposure> exposures;

    public Collection<Exposure> getExposures() {
	return this.exposures;
    }

    /**
     * @brief Retrieves the exposure numbers of the roll that no exposure uses
     * @return The numbers 1 to the frame count, less those in use
     */
    public List<Integer> getUnusedExposureNumbers() {
	// Starts from every frame number 1 through frameCount and then strikes out those in use; a
	// frameCount of zero or less gives an empty list.
	final List<Integer> unusedExposureNumbers = new ArrayList<Integer>();
	for (int i = 1; i <= this.frameCount; i++) {
	    unusedExposureNumbers.add(i);
	}
	// The collection can be null on a roll that was neither read through ORMLite nor given one in
	// the constructor, so it is checked before iterating.
	if (this.exposures != null) {
	    for (final Exposure exposure : this.exposures) {
		// getExposureNumber returns Integer, so this calls List.remove(Object), which removes the
		// value rather than the element at that index; an int here would switch to index removal.
		// A null number, or one outside 1 to frameCount, removes nothing. Example: frameCount 4
		// with exposures numbered 2 and 4 leaves [1, 3].
		unusedExposureNumbers.remove(exposure.getExposureNumber());
	    }
	}
	return unusedExposureNumbers;
    }

    /**
     * @brief Default constructor as required by ORMLite
     */
    ExposedRoll() {
    }

    /**
     * @brief Explicit constructor
     * @param film
     *            The film of the roll
     * @param filmType
     *            The format of the roll
     * @param iso
     *            The speed the roll is exposed at
     * @param camera
     *            The camera the roll is loaded into
     * @param frameCount
     *            The number of frames on the roll
     * @param timeLoaded
     *            When the roll was loaded
     * @param timeUnLoaded
     *            When the roll was unloaded, null while it is loaded
     * @param description
     *            The user's notes on the roll
     * @param exposures
     *            The exposures shot on the roll
     */
    public ExposedRoll(final Film film, final FilmType filmType,
	    final String iso, final Camera camera, final int frameCount,
	    final Date timeLoaded, final Date timeUnLoaded,
	    final String description, final Collection<Exposure> exposures) {
	// Starts with the database null id, so toFieldsWithValues leaves the id out until the row is
	// saved.
	this.setId(DatabaseProcedures.getDatabaseNullId());
	this.film = film;
	this.filmType = filmType;
	this.iso = iso;
	this.camera = camera;
	this.frameCount = frameCount;
	this.timeLoaded = timeLoaded;
	this.timeUnLoaded = timeUnLoaded;
	this.description = description;
	this.exposures = exposures;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
	// Needs the application context, because the pattern and both fallback labels are string
	// resources; the pattern takes the film text first and the camera text second.
	final Context context = Exif4FilmApplication
		.getAppContext();
	return String.format(context.getString(R.string.roll_title_s_on_s),
		this.film == null ? context.getString(R.string.undefined_film)
			: this.film.toString(),
		this.camera == null ? context
			.getString(R.string.undefined_camera) : this.camera
			.toString());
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
		    final ExposedRoll rhs = (ExposedRoll) o;
		    // Film and camera use their own equals, so cameras that match by make, title and
		    // serial count as the same even with different ids. The load time must match exactly,
		    // ISO is compared case-sensitively, and the frame counts must be equal.
		    ok = ((rhs.getFilm() == null ? this.film == null : rhs
			    .getFilm().equals(this.film))
			    && (rhs.getCamera() == null ? this.camera == null
				    : rhs.getCamera().equals(this.camera))
			    && (rhs.getTimeLoaded() == null ? this.timeLoaded == null
				    : rhs.getTimeLoaded().equals(
					    this.timeLoaded))
			    && StringUtils.equals(rhs.getIso(), this.iso) && rhs
			    .getFrameCount() == this.frameCount);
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
	return new HashCodeBuilder(17, 31).append(this.film).append(this.camera)
		.append(this.timeLoaded).append(this.iso).append(this.frameCount).toHashCode();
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

	// Film and camera arrive as ids only, so each becomes a stub that carries just that id until
	// it is refreshed from the database.
	if (keyValuePairs.containsKey(FIELD_NAME_FILM)) {
	    final Film film = new Film();
	    film.setId(Convert.toInteger(keyValuePairs.get(FIELD_NAME_FILM)));
	    this.setFilm(film);
	}

	if (keyValuePairs.containsKey(FIELD_NAME_FILM_TYPE)) {
	    // valueOf needs the exact constant name written by toFieldsWithValues and throws
	    // IllegalArgumentException on any other text.
	    this.setFilmType(FilmType.valueOf(keyValuePairs
		    .get(FIELD_NAME_FILM_TYPE)));
	}

	if (keyValuePairs.containsKey(FIELD_NAME_ISO)) {
	    this.setIso(keyValuePairs.get(FIELD_NAME_ISO));
	}

	if (keyValuePairs.containsKey(FIELD_NAME_CAMERA)) {
	    final Camera camera = new Camera();
	    camera.setId(Convert.toInteger(keyValuePairs.get(FIELD_NAME_CAMERA)));
	    this.setCamera(camera);
	}

	if (keyValuePairs.containsKey(FIELD_NAME_FRAME_COUNT)) {
	    this.setFrameCount(Convert.toInteger(keyValuePairs
		    .get(FIELD_NAME_FRAME_COUNT)));
	}

	if (keyValuePairs.containsKey(FIELD_NAME_TIME_LOADED)) {
	    // stringToDate reads what dateToString writes in toFieldsWithValues, so the two must keep
	    // the same format.
	    this.setTimeLoaded(DateUtils.stringToDate(keyValuePairs
		    .get(FIELD_NAME_TIME_LOADED)));
	}

	if (keyValuePairs.containsKey(FIELD_NAME_TIME_UNLOADED)) {
	    this.setTimeUnLoaded(DateUtils.stringToDate(keyValuePairs
		    .get(FIELD_NAME_TIME_UNLOADED)));
	}

	if (keyValuePairs.containsKey(FIELD_NAME_DESCRIPTION)) {
	    this.setDescription(keyValuePairs.get(FIELD_NAME_DESCRIPTION));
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

	// Hashtable takes no null values, so each optional field is written only when set; the id is
	// left out while it is the database null id.
	if (this.getId() != DatabaseProcedures.getDatabaseNullId()) {
	    fieldsWithValues.put(IEntity.FIELD_NAME_ID,
		    Convert.toString(this.getId()));
	}

	// Foreign entities are written as their ids, and only once they have been saved.
	if (this.film != null
		&& this.film.getId() != DatabaseProcedures.getDatabaseNullId()) {
	    fieldsWithValues.put(FIELD_NAME_FILM,
		    Convert.toString(this.film.getId()));
	}

	if (this.filmType != null) {
	    fieldsWithValues.put(FIELD_NAME_FILM_TYPE, this.filmType.name());
	}

	if (this.iso != null) {
	    fieldsWithValues.put(FIELD_NAME_ISO, this.iso);
	}

	if (this.camera != null
		&& this.camera.getId() != DatabaseProcedures.getDatabaseNullId()) {
	    fieldsWithValues.put(FIELD_NAME_CAMERA,
		    Convert.toString(this.camera.getId()));
	}

	// Unlike the optional fields, the frame count is always written, so a count of zero is kept.
	fieldsWithValues.put(FIELD_NAME_FRAME_COUNT,
		Convert.toString(this.frameCount));

	if (this.timeLoaded != null) {
	    fieldsWithValues.put(FIELD_NAME_TIME_LOADED,
		    DateUtils.dateToString(this.timeLoaded));
	}

	if (this.timeUnLoaded != null) {
	    fieldsWithValues.put(FIELD_NAME_TIME_UNLOADED,
		    DateUtils.dateToString(this.timeUnLoaded));
	}

	if (this.description != null) {
	    fieldsWithValues.put(FIELD_NAME_DESCRIPTION, this.description);
	}

	// The exposures are not part of the map; each Exposure carries this roll's id in its own map
	// instead.
	return fieldsWithValues;
    }
}
