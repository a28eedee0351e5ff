package dk.melrenor.exif4film.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 
 * @brief Base of the entities that are only marked deleted, so that the rows
 *        referring to them stay readable
 */
public abstract class BaseSoftDeleteEntity implements Serializable {
    public static final String FIELD_NAME_IS_DELETED = "is_deleted";
    private static final long serialVersionUID = 3327195207937447519L;

    @DatabaseField(columnName = FIELD_NAME_IS_DELETED)
    protected boolean isDeleted;

    public boolean isDeleted() {
	return this.isDeleted;
    }

    public void setDeleted(final boolean value) {
	this.isDeleted = value;
    }
}
