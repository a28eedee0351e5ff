/*
 * Builds a database as the app stored it under an older schema, reopens it through DatabaseProxy
 * and checks that it comes out at version 3 with working added tables and columns.
 * storeOldDatabase writes the file straight through SQLite, using the current table statements
 * minus the named columns. assertAddedColumnsWork then reads and writes through the procedures.
 */
package dk.melrenor.exif4film;

import static dk.melrenor.exif4film.AppTestSupport.runTasksInline;
import static dk.melrenor.exif4film.db.DatabaseProcedures.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.table.TableUtils;

import dk.melrenor.exif4film.db.DatabaseProxy;
import dk.melrenor.exif4film.db.DatabaseSchema;
import dk.melrenor.exif4film.model.*;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** DatabaseHelper's upgrade of a database the app stored with schema 1 or 2. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseUpgradeTest {
	Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		runTasksInline();
	}

	/** Writes a database of the old schema, less the tables and columns the later ones add, holding a camera. */
	private void storeOldDatabase(int version, String... missingColumns) throws Exception {
		DatabaseProxy.init(context);
		context.deleteDatabase("Exif4Film.db");
		context.getDatabasePath("Exif4Film.db").getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("Exif4Film.db"), null);
		// Tables come from the current entity statements in the schema's order; schema 1 gets no
		// PhotoFilter table.
		for (Class<?> entity : DatabaseSchema.getOrderedEntities()) {
			if (version > 1 || entity != PhotoFilter.class) {
				for (String sql : TableUtils.getCreateTableStatements(new AndroidConnectionSource(db), entity)) {
					// Strips each missing column's definition: for camera_serial_number, the text
					// from ", `camera_serial_number` " up to the next comma or closing parenthesis
					// is removed, and the other columns stay.
					db.execSQL(sql.replaceAll(", `(" + String.join("|", missingColumns) + ")` [^,)]*", ""));
				}
			}
		}
		// One make with id 1 and a camera pointing at it, so the upgrade has existing rows to
		// keep.
		db.execSQL("INSERT INTO make (make_name, is_deleted) VALUES ('Leica', 0)");
		db.execSQL("INSERT INTO camera (camera_make_id, camera_title, is_deleted) VALUES (1, 'M3', 0)");
		// Stamps the old version, so the next init opens a database older than the app's.
		db.setVersion(version);
		db.close();
		DatabaseProxy.init(context);
	}

	private void assertAddedColumnsWork() throws Exception {
		assertEquals(3, DatabaseProxy.getDatabaseVersion());
		Camera camera = getAllCameras().get(0);
		// The camera stored before the upgrade is read back with its make.
		assertEquals("Leica M3", camera.toString());
		camera.setSerialNumber("700001");
		camera.setDefaultFrameCount(24);
		camera.setDefaultFilmType(FilmType.F120);
		update(camera);
		camera = getCameraById(camera.getId());
		assertEquals("700001", camera.getSerialNumber());
		assertEquals(24, camera.getDefaultFrameCount());
		assertEquals(FilmType.F120, camera.getDefaultFilmType());

		Lens lens = new Lens(camera.getMake(), 50, 50, "2", "16", null, "L9", false);
		create(lens);
		assertEquals("L9", getLensById(lens.getId()).getSerialNumber());
		// A filter on an exposure writes exposure_photo_filter_id, which schema 1 lacks.
		PhotoFilter photoFilter = new PhotoFilter(null, "Red");
		create(photoFilter);
		ExposedRoll roll = new ExposedRoll(null, FilmType.F120, "100", camera, 12, new Date(), null, null, null);
		create(roll);
		Exposure exposure = new Exposure(1, null, null, false, null, 0, new Date(), null, null, null, null, null, lens,
				roll, photoFilter);
		create(exposure);
		assertEquals("Red", getExposureById(exposure.getId()).getPhotoFilter().getTitle());
	}

	@Test
	public void upgradesFromSchema1And2To3() throws Exception {
		storeOldDatabase(1, "camera_serial_number", "exposure_photo_filter_id", "lens_serial_number",
				"camera_default_frame_count", "camera_default_film_type");
		assertAddedColumnsWork();
		// Each call deletes the previous file first, so the schema 2 database starts fresh and
		// lacks only three columns.
		storeOldDatabase(2, "lens_serial_number", "camera_default_frame_count", "camera_default_film_type");
		assertAddedColumnsWork();
	}
}
