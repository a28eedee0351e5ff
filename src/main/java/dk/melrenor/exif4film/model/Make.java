/*
 * Names a manufacturer, both as a soft-deletable ORMLite row referenced by lenses and filters and
 * as a string map for serialization. For equals, hashCode and compareTo, identity is the name
 * alone without regard to case, so two makes with different ids but names differing only in case
 * are equal and sort together.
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
 * @brief Representation of a make e.g. of a lens or filter
 *
 */
@DatabaseTable
public class Make extends BaseSoftDeleteEntity implements IEntity,
		ISerializable<Make>, Comparable<Make>, Serializable {
	public static final String FIELD_NAME_NAME = "make_name";
	private static final long serialVersionUID = -6709219591049157546L;

	@DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
	private int id;

	@Override
	public int getId() {
		return id;
	}

	public void setId(final int value) {
		this.id = value;
	}

	/**
	 * The database rejects a null name and also rejects a second row with the same name.
	 */
	@DatabaseField(columnName = FIELD_NAME_NAME, canBeNull = false, unique = true)
	private String name;

	public String getName() {
		return this.name;
	}

	public void setName(final String value) {
		this.name = value;
	}

	/**
	 * Lens and PhotoFilter use this constructor to build a Make holding only an id, and the id of
	 * a Make made this way stays 0 rather than the null id.
	 */
	public Make() {
	}

	/**
	 * @brief Explicit constructor
	 * @param name
	 *            The name of the entity
	 */
	public Make(final String name) {
		this.id = DatabaseProcedures.getDatabaseNullId();
		this.name = name;
		this.isDeleted = false;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// An unnamed make returns the empty string instead of null, and PhotoFilter's label relies
		// on this.
		return this.name == null ? "" : this.name;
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
					final Make rhs = (Make) o;
					ok = StringUtils.equalsIgnoreCase(rhs.getName(), this.name);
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
		// Choose an odd number as base and multiplicator
		return new HashCodeBuilder(17, 31).append(StringUtils.lowerCase(this.name)).toHashCode(); // as equals, without case
	}

	@Override
	public void initFromKeyValuePairs(final Hashtable<String, String> keyValuePairs) {
		if (keyValuePairs.containsKey(IEntity.FIELD_NAME_ID)) {
			this.setId(Convert.toInteger(keyValuePairs.get(IEntity.FIELD_NAME_ID)));
		}

		if (keyValuePairs.containsKey(FIELD_NAME_NAME)) {
			this.setName(keyValuePairs.get(FIELD_NAME_NAME));
		}
	}

	/*
	 * (non-Javadoc)
	 * @see dk.melrenor.exif4film.data.serialize.ISerializable#
	 * toFieldsWithValues()
	 */
	@Override
	public Hashtable<String, String> toFieldsWithValues() {
		final Hashtable<String, String> fieldsWithValues = new Hashtable<String, String>();

		// Each key is written only when set, so a make that is unstored or unnamed gives a smaller
		// map.
		if (this.getId() != DatabaseProcedures.getDatabaseNullId()) {
			fieldsWithValues.put(IEntity.FIELD_NAME_ID, Convert.toString(this.getId()));
		}
		if (this.getName() != null) {
			fieldsWithValues.put(FIELD_NAME_NAME, this.name);
		}

		return fieldsWithValues;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(final Make other) {
		// Starting at 1 makes a null other sort before any make. Otherwise a null name sorts
		// before any name and ties with another null name, and two names compare ignoring case,
		// e.g. "abc" comes before "ABD".
		int compare = 1;
		if (other != null) {
			if (this.name == null) {
				compare = other.getName() == null ? 0 : -1;
			} else {
				compare = other.getName() == null ? compare : this.name
						.compareToIgnoreCase(other.getName());
			}
		}

		return compare;
	}
}
