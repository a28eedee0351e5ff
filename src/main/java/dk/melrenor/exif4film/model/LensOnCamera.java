/*
 * Links one Camera to one Lens as an ORMLite row. Both references are stored as ids and loaded in
 * full when the row is queried, and the public constructor marks the link as not yet stored by
 * giving it the null id from DatabaseProcedures.
 */
package dk.melrenor.exif4film.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import dk.melrenor.exif4film.db.DatabaseProcedures;

@DatabaseTable
public class LensOnCamera implements IEntity {
    public static final String FIELD_NAME_CAMERA = "camera_id";
    public static final String FIELD_NAME_LENS = "lens_id";

    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private int id;

    @Override
    public int getId() {
	return this.id;
    }

    @DatabaseField(columnName = FIELD_NAME_CAMERA, foreign = true, foreignAutoRefresh = true)
    Camera camera;

    public Camera getCamera() {
	return this.camera;
    }

    public void setCamera(final Camera value) {
	this.camera = value;
    }

    @DatabaseField(columnName = FIELD_NAME_LENS, foreign = true, foreignAutoRefresh = true)
    Lens lens;

    public Lens getLens() {
	return this.lens;
    }

    public void setLens(final Lens value) {
	this.lens = value;
    }

    /**
     * ORMLite uses this no-argument constructor to create the object before filling its fields
     * from a row.
     */
    LensOnCamera() {
    }

    public LensOnCamera(final Camera camera, final Lens lens) {
	this.id = DatabaseProcedures.getDatabaseNullId();
	this.camera = camera;
	this.lens = lens;
    }
}
