/*
 * Drives the export and import screens as a user would: rows are ticked, a button is clicked, and
 * the toast, dialog and files on disk are checked. Export writes into the fixed export folder, and
 * the import tests move or write files into the import folder. setUp therefore empties both
 * folders and stores one make that all later entities share. Tasks run inline and the looper is
 * idled after clicks, so the file and the toast exist when the assertions run.
 */
package dk.melrenor.exif4film;

import static dk.melrenor.exif4film.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.ListView;

import dk.melrenor.exif4film.activity.*;
import dk.melrenor.exif4film.data.imp.Importer;
import dk.melrenor.exif4film.data.serialize.SerializedArtifact;
import dk.melrenor.exif4film.db.DatabaseProcedures;
import dk.melrenor.exif4film.io.IOConstants;
import dk.melrenor.exif4film.model.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Export from the rolls, films and gear lists to the local folder; import from the import folder. */
@RunWith(RobolectricTestRunner.class)
public class ExportImportScreensTest {
	static final File EXPORT_DIR = new File(IOConstants.APPLICATION_EXPORT_DIR), IMPORT_DIR = new File(IOConstants.APPLICATION_IMPORT_DIR);
	Make kodak = new Make("Kodak");

	@Before
	public void setUp() throws Exception {
		runTasksInline();
		// Storage is reported mounted for every test; the last test switches it off to reach the
		// no-storage path.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the folders are fixed when IOConstants loads: empty them of earlier tests' files
		for (File dir : new File[] { EXPORT_DIR, IMPORT_DIR }) {
			dir.mkdirs();
			for (File f : dir.listFiles()) {
				f.delete();
			}
		}
		DatabaseProcedures.create(kodak);
	}

	private static byte[] filmsDb() throws Exception {
		return RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.films_db).readAllBytes();
	}

	private static void tick(Activity a, int... rows) {
		for (int row : rows) {
			// Each click toggles a row's tick, so a row passed twice ends unticked.
			shadowOf((ListView) a.findViewById(R.id.list_items)).performItemClick(row);
		}
	}

	/** Presses Export, picks the local folder and returns the file written there. */
	private String exportToFolder(Activity a) throws Exception {
		clickActionButton(a, a.getString(R.string.export));
		AlertDialog publishers = (AlertDialog) latestDialog();
		assertEquals(a.getString(R.string.select_publisher), shadowOf(publishers).getTitle());
		// Item 0 of the publisher choice is the local folder, as the success toast naming the
		// export folder shows.
		shadowOf(publishers).clickOnItem(0);
		idle();
		assertEquals(a.getString(R.string.publisher_local_fs_success_msg_s, IOConstants.APPLICATION_EXPORT_DIR),
				ShadowToast.getTextOfLatestToast());
		File[] files = EXPORT_DIR.listFiles();
		// setUp emptied the folder, so exactly one file means this export wrote it.
		assertEquals(1, files.length);
		return new String(Files.readAllBytes(files[0].toPath()), "UTF-8");
	}

	private ExposedRoll roll(String description, long loaded) throws Exception {
		Film film = new Film(kodak, "400", "Portra", Film.Process.C41, Film.ColorType.Color, true);
		DatabaseProcedures.create(film);
		Camera camera = new Camera(kodak, "Retina", "42", 36, FilmType.F135);
		DatabaseProcedures.create(camera);
		// Each roll gets its own new film and camera, all under the one make; the loaded time in
		// milliseconds sets the list order.
		ExposedRoll roll = new ExposedRoll(film, FilmType.F135, "400", camera, 36, new Date(loaded), null, description, null);
		DatabaseProcedures.create(roll);
		return roll;
	}

	@Test
	public void exportsTickedRollWithWhatItReferences() throws Exception {
		roll("Holiday", 1000);
		roll("Work", 2000);
		Activity a = Robolectric.buildActivity(ExposedRollsExportActivity.class).setup().get();
		assertEquals(2, rows(a).size());
		tick(a, 0); // the last loaded first
		String xml = exportToFolder(a);
		// The file name is Roll_, eight digits, an underscore, six digits and .xml.
		assertTrue(EXPORT_DIR.listFiles()[0].getName().matches("Roll_\\d{8}_\\d{6}\\.xml"));
		// The ticked roll's film, camera and make are exported with it, and the unticked roll is
		// not.
		assertTrue(xml, xml.contains("Work") && xml.contains("Portra") && xml.contains("Retina") && xml.contains("Kodak"));
		assertFalse(xml.contains("Holiday"));
	}

	@Test
	public void exportsOnlyUserCreatedFilms() throws Exception {
		// Imports the films database bundled as a raw resource; these films are not offered for
		// export, so the screen shows the empty text with the export warning.
		new Importer(RuntimeEnvironment.getApplication(), new SerializedArtifact(filmsDb(), "films_db"), null).runImport();
		Activity a = Robolectric.buildActivity(FilmsExportActivity.class).setup().get();
		assertEquals(a.getString(R.string.no_films_added) + " " + a.getString(R.string.export_film_warning), emptyListText(a));

		DatabaseProcedures.create(new Film(kodak, "100", "Ektar", Film.Process.C41, Film.ColorType.Color, true));
		a = Robolectric.buildActivity(FilmsExportActivity.class).setup().get();
		assertEquals(1, rows(a).size());
		tick(a, 0);
		String xml = exportToFolder(a);
		assertTrue(xml, xml.contains("Ektar"));
		// Splitting on the film element's opening tag and subtracting one counts its occurrences:
		// exactly one film, the one created here, even though the imported films are stored too.
		assertEquals(1, xml.split("<dk.melrenor.exif4film.model.Film>").length - 1);
	}

	@Test
	public void exportsTickedGearOfEachSection() throws Exception {
		DatabaseProcedures.create(new Camera(kodak, "Retina", "42", 36, FilmType.F135));
		DatabaseProcedures.create(new Lens(kodak, 50, 50, "2", "16", "Xenon", "7", false));
		DatabaseProcedures.create(new PhotoFilter(kodak, "Yellow"));
		Activity a = Robolectric.buildActivity(GearExportActivity.class).setup().get();
		// a header above each section
		assertEquals(6, rows(a).size());
		// Three sections of one item each give six rows, header then item: row 1 is the camera, 3
		// the lens and 5 the filter, so the lens stays out.
		tick(a, 1, 5);
		idle();
		ListView list = a.findViewById(R.id.list_items);
		assertTrue(((CheckBox) list.getChildAt(5).findViewById(R.id.checkbox)).isChecked());
		assertFalse(((CheckBox) list.getChildAt(3).findViewById(R.id.checkbox)).isChecked());
		String xml = exportToFolder(a);
		assertTrue(xml, xml.contains("Retina") && xml.contains("Yellow"));
		assertFalse(xml.contains("Xenon"));
	}

	@Test
	public void exportRefusesNothingTickedAndHelpNamesTheFolder() throws Exception {
		Activity a = Robolectric.buildActivity(GearExportActivity.class).setup().get();
		// With no gear the list gives way to the empty text.
		assertEquals(a.getString(R.string.no_gear_added), emptyListText(a));
		DatabaseProcedures.create(new PhotoFilter(kodak, "Yellow"));
		a = Robolectric.buildActivity(GearExportActivity.class).setup().get();
		// With one filter the rows are a header and the filter; clicking row 1 twice ticks then
		// unticks it, so Export refuses with a toast and opens no publisher dialog.
		tick(a, 1, 1);
		clickActionButton(a, a.getString(R.string.export));
		assertEquals(a.getString(R.string.select_at_least_one_entity), ShadowToast.getTextOfLatestToast());
		assertNull(latestDialog());

		// The instructions dialog names the export folder.
		shadowOf(a).clickMenuItem(R.id.mnuInstructions);
		assertTrue(texts(latestDialog().findViewById(android.R.id.content)).contains(IOConstants.APPLICATION_EXPORT_DIR));
	}

	@Test
	public void importsPickedFileAndShowsReport() throws Exception {
		ExposedRoll roll = roll("Holiday", 1000);
		Activity export = Robolectric.buildActivity(ExposedRollsExportActivity.class).setup().get();
		tick(export, 0);
		exportToFolder(export);
		// The exported roll file is moved next to the films database in the import folder, and the
		// roll is then deleted so the import has it to restore.
		Files.move(EXPORT_DIR.listFiles()[0].toPath(), new File(IMPORT_DIR, "roll.xml").toPath());
		Files.write(new File(IMPORT_DIR, "films.xml").toPath(), filmsDb());
		DatabaseProcedures.delete(roll);

		ImportActivity a = Robolectric.buildActivity(ImportActivity.class).setup().get();
		// Rows are in file-name order, so films.xml is row 0 and the roll file row 1.
		assertTrue(rows(a).get(0).startsWith("films.xml") && rows(a).get(1).startsWith("roll.xml"));
		tick(a, 1);
		a.findViewById(R.id.btn_action).performClick();
		idle();
		Dialog report = latestDialog();
		assertEquals(a.getString(R.string.import_report), shadowOf((AlertDialog) report).getTitle());
		assertTrue(texts(report.findViewById(android.R.id.content)).contains("ExposedRoll:"));
		assertEquals("Holiday", DatabaseProcedures.getAllRolls(null).get(0).getDescription());
		// Only the roll file was ticked, so the bundled films were not imported and one film
		// remains.
		assertEquals(1, DatabaseProcedures.getAllFilms().size());
		// Confirming the report finishes the screen.
		press(report, AlertDialog.BUTTON_POSITIVE);
		assertTrue(a.isFinishing());
	}

	@Test
	public void importSaysWhenFolderEmptyNoFilePickedOrNoStorage() throws Exception {
		ImportActivity a = Robolectric.buildActivity(ImportActivity.class).setup().get();
		assertEquals(a.getString(R.string.import_dir_s_empty, IOConstants.APPLICATION_IMPORT_DIR), emptyListText(a));

		// An unclosed root element makes the file fail to parse.
		Files.write(new File(IMPORT_DIR, "broken.xml").toPath(), "<Exif4Film>".getBytes());
		a = Robolectric.buildActivity(ImportActivity.class).setup().get();
		// A click with nothing ticked only asks for a file.
		a.findViewById(R.id.btn_action).performClick();
		assertEquals(a.getString(R.string.select_file), ShadowToast.getTextOfLatestToast());
		tick(a, 0);
		a.findViewById(R.id.btn_action).performClick();
		idle();
		assertEquals(a.getString(R.string.import_failed_s, a.getString(R.string.xml_doc_parsing_failed)),
				ShadowToast.getTextOfLatestToast());

		// Without mounted storage the screen toasts and finishes as soon as it is created.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		a = Robolectric.buildActivity(ImportActivity.class).setup().get();
		assertEquals(a.getString(R.string.sd_card_unavailable), ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}
}
