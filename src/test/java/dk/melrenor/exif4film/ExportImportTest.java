/*
 * Runs the full round trip without screens: stores a roll with every kind of entity it can refer
 * to, exports it through Exporter and LocalFilesystemPublisher to a named file, and checks the XML
 * text. It then clears the database and imports the same bytes three times. The imports show what
 * Importer does when the entities are absent, when they already exist, and when some of them are
 * marked deleted.
 */
package dk.melrenor.exif4film;

import static dk.melrenor.exif4film.AppTestSupport.runTasksInline;
import static dk.melrenor.exif4film.db.DatabaseProcedures.*;
import static org.junit.Assert.*;

import android.content.Context;

import dk.melrenor.exif4film.common.SharedPreferencesProxy;
import dk.melrenor.exif4film.data.exp.ExportScenario;
import dk.melrenor.exif4film.data.exp.Exporter;
import dk.melrenor.exif4film.data.exp.publish.LocalFilesystemPublisher;
import dk.melrenor.exif4film.data.imp.ImportReport;
import dk.melrenor.exif4film.data.imp.Importer;
import dk.melrenor.exif4film.data.serialize.SerializedArtifact;
import dk.melrenor.exif4film.data.serialize.SerializerFactory;
import dk.melrenor.exif4film.db.DatabaseHelper;
import dk.melrenor.exif4film.io.IOConstants;
import dk.melrenor.exif4film.model.*;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A roll exported to XML and imported back. */
@RunWith(RobolectricTestRunner.class)
public class ExportImportTest {
	Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		runTasksInline();
	}

	/**
	 * Each import gets a new Importer over the same bytes, and the report read after runImport
	 * covers that run alone.
	 */
	private ImportReport importFile(byte[] xml) throws Exception {
		Importer importer = new Importer(context, new SerializedArtifact(xml, "roll.xml"), null);
		importer.runImport();
		return importer.getImportReport();
	}

	@Test
	public void exportedRollIsImportedBackSkippedAndRestored() throws Exception {
		// Author name and website are set in the preferences; the XML checks below look for both
		// values.
		SharedPreferencesProxy.setStringPreference(context.getString(R.string.preference_string_author_name), "Jane Doe");
		SharedPreferencesProxy.setStringPreference(context.getString(R.string.preference_string_author_website), "jane.dk");
		Make leica = new Make("Leica"), ilford = new Make("Ilford"), hoya = new Make("Hoya");
		for (Make make : Arrays.asList(leica, ilford, hoya)) {
			create(make);
		}
		Film film = new Film(ilford, "400", "HP5", Film.Process.GelatinSilver, Film.ColorType.BW, false);
		create(film);
		Camera camera = new Camera(leica, "M6", "123", 36, FilmType.F135);
		create(camera);
		Lens lens = new Lens(leica, 50, 50, "2", "16", "Summicron", "L1", false);
		create(lens);
		PhotoFilter photoFilter = new PhotoFilter(hoya, "Red");
		create(photoFilter);
		ExposedRoll roll = new ExposedRoll(film, FilmType.F135, "800", camera, 36, new Date(1500000000000L), null,
				"pushed", null);
		create(roll);
		create(new Exposure(7, "1/60", "4", false, "+1", 50, new Date(1500000100000L), Exposure.MeteringMode.Spot,
				Exposure.LightSource.Cloudy, new GpsLocation(12.5, 55.7, 3), "bridge", null, lens, roll, photoFilter));

		// The publisher writes into the export folder under a fixed name, so the bytes can be read
		// back by that path.
		LocalFilesystemPublisher publisher = new LocalFilesystemPublisher(IOConstants.APPLICATION_EXPORT_DIR);
		publisher.setFileName("roll.xml");
		new Exporter(new ExportScenario(SerializerFactory.getDefaultSerializerForArtifact(SerializedArtifact.class),
				publisher)).export(Arrays.asList(getExposedRollById(roll.getId())));
		byte[] xml = Files.readAllBytes(Paths.get(IOConstants.APPLICATION_EXPORT_DIR, "roll.xml"));
		String text = new String(xml, "UTF-8");
		// Each value is searched as element text between > and <, so ">Red<" would not match a
		// longer word containing it.
		for (String expected : new String[] { ">Leica<", ">Ilford<", ">Hoya<", ">HP5<", ">M6<", ">Summicron<",
				">Red<", ">pushed<", ">bridge<", ">55.7<", ">Jane Doe<", ">jane.dk<" }) {
			assertTrue(expected, text.contains(expected));
		}

		// Clears every table, checked by the make count dropping to zero, so the first import
		// starts from an empty database.
		try (DatabaseHelper helper = new DatabaseHelper(context)) {
			helper.clearDatabase();
		}
		assertEquals(0, getAllMakes().size());
		ImportReport report = importFile(xml);
		assertEquals(Arrays.asList(), report.getFailedEntities());
		// Ten entities come in with none failing, and the roll read back equals the exported one,
		// with its camera serial, lens, filter, location, light source and exposure number intact.
		assertEquals(10, report.getSucceededEntities().size());
		List<ExposedRoll> rolls = getAllRolls(null);
		assertEquals(Arrays.asList(roll), rolls);
		assertEquals("pushed", rolls.get(0).getDescription());
		assertEquals("123", rolls.get(0).getCamera().getSerialNumber());
		Exposure exposure = getAllExposuresByRoll(rolls.get(0)).get(0);
		assertEquals("Leica 50mm F2 Summicron", exposure.getLens().toString());
		assertEquals("Hoya Red", exposure.getPhotoFilter().toString());
		assertEquals(55.7, exposure.getGpsLocation().getGpsLatitude(), 0);
		assertEquals(Exposure.LightSource.Cloudy, exposure.getLightSource());
		assertEquals(Integer.valueOf(7), exposure.getExposureNumber());

		// Importing the same bytes again adds nothing: all ten are skipped and there is still one
		// roll.
		report = importFile(xml);
		assertEquals(Arrays.asList(), report.getSucceededEntities());
		assertEquals(10, report.getSkippedEntities().size());
		assertEquals(1, getAllRolls(null).size());

		// With the camera and lens marked deleted, the third import lists exactly these two as
		// succeeded, leaving one non-deleted camera and one lens, and the roll keeps one exposure
		// instead of gaining a copy.
		delete(rolls.get(0).getCamera());
		delete(exposure.getLens());
		report = importFile(xml);
		assertEquals(Arrays.asList(camera, lens), report.getSucceededEntities());
		assertEquals(1, getAllNonDeletedCameras().size());
		assertEquals(1, getAllNonDeletedLenses().size());
		assertEquals(1, getAllExposuresByRoll(rolls.get(0)).size());
	}
}
