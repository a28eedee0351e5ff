/*
 * Holds one longitude, latitude and altitude triple, both as a database row mapped by ORMLite and
 * as a flat map of string keys to string values. The public constructor marks the id as not yet
 * stored. toFieldsWithValues writes the id and each non-zero coordinate under the FIELD_NAME keys,
 * and initFromKeyValuePairs reads back whichever of those keys are present, leaving the rest
 * unchanged. Equality and hashing use only the three coordinates, so two rows with different ids
 * but the same position are equal.
 */
package dk.melrenor.exif4film.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import dk.melrenor.exif4film.data.serialize.ISerializable;
import dk.melrenor.exif4film.db.DatabaseProcedures;
import dk.melrenor.exif4film.util.Convert;

import java.io.Serializable;
import java.util.Hashtable;

import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * 
 * @brief A representation of Longitude, Latitude and Altitude
 */
@DatabaseTable
public class GpsLocation implements IEntity, ISerializable<GpsLocation>,
	Serializable {
    /**
     * These names serve both as database column names and as the map keys in initFromKeyValuePairs
     * and toFieldsWithValues, so renaming one changes stored rows and serialized maps alike.
     */
    public static final String FIELD_NAME_GPS_LONGITUDE = "gps_longitude";
    public static final String FIELD_NAME_GPS_LATITUDE = "gps_latitude";
    public static final String FIELD_NAME_GPS_ALTITUDE = "gps_altitude";
    private static final long serialVersionUID = -9119463801280206802L;

    /**
     * ORMLite generates the id on insert, but allowGeneratedIdInsert lets an explicitly set id,
     * such as one read by initFromKeyValuePairs, be inserted instead.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private int id;

    @Override
    public int getId() {
	return id;
    }

    public void setId(final int value) {
	this.id = value;
    }

    @DatabaseField(columnName = FIELD_NAME_GPS_LONGITUDE)
    private double gpsLongitude;

    public double getGpsLongitude() {
	return this.gpsLongitude;
    }

    public void setGpsLongitude(final double value) {
	this.gpsLongitude = value;
    }

    @DatabaseField(columnName = FIELD_NAME_GPS_LATITUDE)
    private double gpsLatitude;

    public double getGpsLatitude() {
	return this.gpsLatitude;
    }

    public void setGpsLatitude(final double value) {
	this.gpsLatitude = value;
    }

    @DatabaseField(columnName = FIELD_NAME_GPS_ALTITUDE)
    private double gpsAltitude;

    public double getGpsAltitude() {
	return this.gpsAltitude;
    }

    public void setGpsAltitude(final double value) {
	this.gpsAltitude = value;
    }

    /**
     * @brief Default constructor as required by ORMLite
     */
    GpsLocation() {
    }

    /**
     * @brief Explicit constructor
     * @param gpsLongitude
     *            The longitude value to be used
     * @param gpsLatitude
     *            The latitude value to be used
     * @param gpsAltitude
     *            The altitude to be used
     */
    public GpsLocation(final double gpsLongitude, final double gpsLatitude,
	    final double gpsAltitude) {
	// Starting with the null id from DatabaseProcedures keeps the id key out of toFieldsWithValues
	// until a stored id is set.
	this.setId(DatabaseProcedures.getDatabaseNullId());
	this.gpsLongitude = gpsLongitude;
	this.gpsLatitude = gpsLatitude;
	this.gpsAltitude = gpsAltitude;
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
		// An exact class match rather than instanceof means a subclass instance never equals a
		// GpsLocation.
		if (o.getClass() == this.getClass()) {
		    final GpsLocation rhs = (GpsLocation) o;
		    // Each coordinate must match exactly under ==, and the id is not compared.
		    ok = (this.getGpsLongitude() == rhs.getGpsLongitude()
			    && this.getGpsLatitude() == rhs.getGpsLatitude() && this
			    .getGpsAltitude() == rhs.getGpsAltitude());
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
	return new HashCodeBuilder(17, 31).append(this.gpsLongitude)
		.append(this.gpsLatitude).append(this.gpsAltitude).toHashCode();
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
	// Every key is optional, and a missing key leaves its field holding whatever value it already
	// has.
	if (keyValuePairs.containsKey(IEntity.FIELD_NAME_ID)) {
	    this.setId(Convert.toInteger(keyValuePairs
		    .get(IEntity.FIELD_NAME_ID)));
	}

	if (keyValuePairs.containsKey(FIELD_NAME_GPS_LONGITUDE)) {
	    this.setGpsLongitude(Convert.toDouble(keyValuePairs
		    .get(FIELD_NAME_GPS_LONGITUDE)));
	}

	if (keyValuePairs.containsKey(FIELD_NAME_GPS_LATITUDE)) {
	    this.setGpsLatitude(Convert.toDouble(keyValuePairs
		    .get(FIELD_NAME_GPS_LATITUDE)));
	}

	if (keyValuePairs.containsKey(FIELD_NAME_GPS_ALTITUDE)) {
	    this.setGpsAltitude(Convert.toDouble(keyValuePairs
		    .get(FIELD_NAME_GPS_ALTITUDE)));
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

	// A coordinate of exactly 0 is left out, so a position at 0 degrees reads back through
	// initFromKeyValuePairs as whatever value the field already holds rather than as an explicit
	// 0.
	if (this.gpsLongitude != 0) {
	    fieldsWithValues.put(FIELD_NAME_GPS_LONGITUDE,
		    Convert.toString(this.gpsLongitude));
	}

	if (this.gpsLatitude != 0) {
	    fieldsWithValues.put(FIELD_NAME_GPS_LATITUDE,
		    Convert.toString(this.gpsLatitude));
	}

	if (this.gpsAltitude != 0) {
	    fieldsWithValues.put(FIELD_NAME_GPS_ALTITUDE,
		    Convert.toString(this.gpsAltitude));
	}

	return fieldsWithValues;
    }
}
