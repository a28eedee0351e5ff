/*
 * A film stock entity that ORMLite stores in its own table, with a make, box speed, title,
 * development process and color type, and that converts to and from string key-value pairs for the
 * export documents. The explicit constructor starts with the database null id, so
 * toFieldsWithValues leaves the id out until one is assigned. initFromKeyValuePairs sets only the
 * fields whose keys are present. Equality and hashing use only make, title and ISO, the latter two
 * without case, so process, color type, id and the user flag never tell two films apart.
 */
package dk.melrenor.exif4film.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import dk.melrenor.exif4film.Exif4FilmApplication;
import dk.melrenor.exif4film.R;
import dk.melrenor.exif4film.data.serialize.ISerializable;
import dk.melrenor.exif4film.db.DatabaseProcedures;
import dk.melrenor.exif4film.util.Convert;

import java.io.Serializable;
import java.util.Hashtable;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * 
 * @brief A film stock e.g. Kodak Portra 400, either from the embedded films
 *        database or created by the user
 */
@DatabaseTable
public class Film extends BaseSoftDeleteEntity implements IEntityWithMake,
	ISerializable<Film>, Serializable {
    /**
     * Each column name is also the key of its field in the key-value pairs; FIELD_NAME_MAKE holds
     * the make's id, not the make.
     */
    public static final String FIELD_NAME_MAKE = "film_make_id";
    public static final String FIELD_NAME_ISO = "film_iso";
    public static final String FIELD_NAME_TITLE = "film_title";
    public static final String FIELD_NAME_PROCESS = "film_process";
    public static final String FIELD_NAME_COLOR_TYPE = "film_color_type";
    public static final String FIELD_NAME_CREATED_BY_USER = "film_created_by_user";
    public static final FilmType DEFAULT_FILM_TYPE = FilmType.F135;
    private static final long serialVersionUID = -1818262880311455766L;

    /**
     * @brief The development process of a film
     */
    public enum Process {
	/**
	 * C41 and E6 carry fixed text; the others carry a string resource id that is only resolved in
	 * toString.
	 */
	C41("C-41"), E6("E-6"), GelatinSilver(R.string.gelatin_silver), Other(
		R.string.other);

	private final String label;
	private final int labelId;

	/**
	 * A fixed label leaves labelId at 0; toString never reads labelId while label is non-null.
	 */
	private Process(final String label) {
	    this.label = label;
	    this.labelId = 0;
	}

	/**
	 * A null label makes toString look the text up from labelId.
	 */
	private Process(final int labelId) {
	    this.label = null;
	    this.labelId = labelId;
	}

	@Override
	public String toString() {
	    // Resource labels need the application context to exist when toString is called, and
	    // follow the device language.
	    return this.label != null ? this.label : Exif4FilmApplication
		    .getAppContext().getString(this.labelId);
	}
    }

    /**
     * @brief The kind of picture a film gives
     */
    public enum ColorType {
	Color(R.string.color), BW(R.string.bw), Infrared(R.string.infrared);

	private final int labelId;

	private ColorType(final int labelId) {
	    this.labelId = labelId;
	}

	@Override
	public String toString() {
	    return Exif4FilmApplication.getAppContext().getString(this.labelId);
	}
    }

    /**
     * ORMLite generates the id on insert unless one is already set, so ids read by
     * initFromKeyValuePairs can be kept.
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
     * Stored as the make's id; the make is loaded along with the film when a film is read.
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

    @DatabaseField(columnName = FIELD_NAME_ISO)
    private String iso;

    public String getIso() {
	return this.iso;
    }

    public void setIso(final String value) {
	this.iso = value;
    }

    @DatabaseField(columnName = FIELD_NAME_TITLE)
    private String title;

    public String getTitle() {
	return this.title;
    }

    public void setTitle(final String value) {
	this.title = value;
    }

    @DatabaseField(columnName = FIELD_NAME_PROCESS)
    private Process process;

    public Process getProcess() {
	return this.process;
    }

    public void setProcess(final Process value) {
	this.process = value;
    }

    @DatabaseField(columnName = FIELD_NAME_COLOR_TYPE)
    private ColorType colorType;

    public ColorType getColorType() {
	return this.colorType;
    }

    public void setColorType(final ColorType value) {
	this.colorType = value;
    }

    @DatabaseField(columnName = FIELD_NAME_CREATED_BY_USER)
    private boolean createdByUser;

    public void setCreatedByUser(final boolean value) {
	this.createdByUser = value;
    }

    /**
     * @brief Default constructor as required by ORMLite
     */
    Film() {
    }

    /**
     * @brief Explicit constructor
     * @param make
     *            The make of the film
     * @param iso
     *            The box speed of the film e.g. 400
     * @param title
     *            The title of the film e.g. Portra 400
     * @param process
     *            The development process of the film
     * @param colorType
     *            Color, black and white or infrared
     * @param createdByUser
     *            false for films of the embedded films database
     */
    public Film(final Make make, final String iso, final String title,
	    final Process process, final ColorType colorType,
	    final boolean createdByUser) {
	// The null id marks a film not yet stored, which toFieldsWithValues relies on to omit the id.
	this.setId(DatabaseProcedures.getDatabaseNullId());
	this.make = make;
	this.iso = iso;
	this.title = title;
	this.process = process;
	this.colorType = colorType;
	this.createdByUser = createdByUser;
	this.isDeleted = false;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
	// The space between make and title is trimmed away when either is missing, e.g. no make and
	// title "Portra 400" gives "Portra 400"; both missing gives "".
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
		// Comparing classes rather than using instanceof means an object of a subclass never
		// equals a Film.
		if (o.getClass() == this.getClass()) {
		    final Film rhs = (Film) o;
		    // Make compares with equals, allowing null on both sides; title and ISO ignore case,
		    // so "portra 400" equals "Portra 400".
		    ok = ((rhs.getMake() == null ? this.make == null : rhs
			    .getMake().equals(this.make))
			    && StringUtils.equalsIgnoreCase(rhs.getTitle(),
				    this.title) && StringUtils
			    .equalsIgnoreCase(rhs.getIso(), this.iso));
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
		.append(StringUtils.lowerCase(this.iso)).toHashCode();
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
	// Every key is optional; a missing key leaves its field unchanged. Convert.toInteger trims and
	// parses, so a non-numeric id throws NumberFormatException.
	if (keyValuePairs.containsKey(IEntity.FIELD_NAME_ID)) {
	    this.setId(Convert.toInteger(keyValuePairs
		    .get(IEntity.FIELD_NAME_ID)));
	}

	if (keyValuePairs.containsKey(FIELD_NAME_MAKE)) {
	    // The make becomes a placeholder holding only its id; its other fields stay unset here.
	    final Make make = new Make();
	    make.setId(Convert.toInteger(keyValuePairs.get(FIELD_NAME_MAKE)));
	    this.setMake(make);
	}

	if (keyValuePairs.containsKey(FIELD_NAME_ISO)) {
	    this.setIso(keyValuePairs.get(FIELD_NAME_ISO));
	}

	if (keyValuePairs.containsKey(FIELD_NAME_TITLE)) {
	    this.setTitle(keyValuePairs.get(FIELD_NAME_TITLE));
	}

	if (keyValuePairs.containsKey(FIELD_NAME_PROCESS)) {
	    // valueOf expects the constant name, e.g. "C41" rather than the label "C-41"; any other
	    // text throws IllegalArgumentException.
	    this.setProcess(Process.valueOf(keyValuePairs
		    .get(FIELD_NAME_PROCESS)));
	}

	if (keyValuePairs.containsKey(FIELD_NAME_COLOR_TYPE)) {
	    this.setColorType(ColorType.valueOf(keyValuePairs
		    .get(FIELD_NAME_COLOR_TYPE)));
	}

	if (keyValuePairs.containsKey(FIELD_NAME_CREATED_BY_USER)) {
	    // Any text other than "true", ignoring case, gives false.
	    this.setCreatedByUser(Boolean.parseBoolean(keyValuePairs
		    .get(FIELD_NAME_CREATED_BY_USER)));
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

	// Films not yet stored get no id key, so reading the pairs back keeps the null id.
	if (this.getId() != DatabaseProcedures.getDatabaseNullId()) {
	    fieldsWithValues.put(IEntity.FIELD_NAME_ID,
		    Convert.toString(this.getId()));
	}

	// The make is written only when it has a stored id, since only the id is exported.
	if (this.make != null
		&& this.make.getId() != DatabaseProcedures.getDatabaseNullId()) {
	    fieldsWithValues.put(FIELD_NAME_MAKE,
		    Convert.toString(this.make.getId()));
	}

	if (this.iso != null) {
	    fieldsWithValues.put(FIELD_NAME_ISO, this.iso);
	}

	if (this.title != null) {
	    fieldsWithValues.put(FIELD_NAME_TITLE, this.title);
	}

	if (this.process != null) {
	    // name() is the form valueOf reads back in initFromKeyValuePairs; renaming a constant
	    // breaks reading earlier exports.
	    fieldsWithValues.put(FIELD_NAME_PROCESS, this.process.name());
	}

	if (this.colorType != null) {
	    fieldsWithValues.put(FIELD_NAME_COLOR_TYPE, this.colorType.name());
	}

	// Written always, unlike the other fields, as a boolean can't be null.
	fieldsWithValues.put(FIELD_NAME_CREATED_BY_USER,
		Boolean.toString(this.createdByUser));

	return fieldsWithValues;
    }
}
