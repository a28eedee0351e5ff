/*
 * Checks the rolls list's own actions. The add button opens the roll form, and a context-menu
 * delete, once confirmed, removes the roll together with its exposures. The options menu starts
 * the gear, films and settings screens and shows an About dialog. Each test builds the list fresh
 * over whatever the test has stored.
 */
package dk.melrenor.exif4film;

import static dk.melrenor.exif4film.AppTestSupport.*;
import static dk.melrenor.exif4film.db.DatabaseProcedures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.ListView;

import dk.melrenor.exif4film.activity.*;
import dk.melrenor.exif4film.model.*;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rolls list's own jobs: add a roll, delete one, and the options menu. */
@RunWith(RobolectricTestRunner.class)
public class RollsListTest {

	@Before
	public void setUp() {
		runTasksInline();
	}

	private ExposedRollsListActivity start() {
		return Robolectric.buildActivity(ExposedRollsListActivity.class).setup().get();
	}

	@Test
	public void addRollOpensTheRollForm() throws Exception {
		ExposedRollsListActivity list = start();
		clickActionButton(list, list.getString(R.string.add_roll));
		assertTrue(startNext(list) instanceof ExposedRollFormActivity);
	}

	@Test
	public void deleteFromContextMenuAsksThenRemovesRollAndExposures() throws Exception {
		// Each entity is created before anything that refers to it: make, then film and camera,
		// then roll, then exposure.
		Make make = new Make("Kodak");
		create(make);
		Film film = new Film(make, "100", "Ektar", Film.Process.C41, Film.ColorType.Color, false);
		create(film);
		Camera camera = new Camera(make, "Retina", null, 36, FilmType.F135);
		create(camera);
		ExposedRoll roll = new ExposedRoll(film, FilmType.F135, "100", camera, 36, new Date(), null, null, null);
		create(roll);
		Exposure exposure = new Exposure(1, "1/250", "11", false, null, 0, new Date(), null, null, null, null, null,
				null, roll, null);
		create(exposure);
		ExposedRollsListActivity list = start();
		assertEquals(1, rows(list).size());

		ListView listView = (ListView) list.findViewById(R.id.list_items);
		// The context menu appears as an AlertDialog. The loop finds the Delete entry by its text,
		// not by its position.
		listView.showContextMenuForChild(listView.getChildAt(0));
		AlertDialog menu = (AlertDialog) latestDialog();
		for (int i = 0; i < menu.getListView().getCount(); i++) {
			if (menu.getListView().getItemAtPosition(i).toString().equals(list.getString(R.string.delete))) {
				shadowOf(menu).clickOnItem(i);
			}
		}
		idle();
		Dialog confirm = latestDialog();
		// The confirmation names the roll by its film and its camera, each given with its make.
		assertTrue(texts(confirm.findViewById(android.R.id.content)).contains("Delete Kodak Ektar on Kodak Retina?"));
		// The roll is still stored while the confirmation waits for an answer.
		assertNotNull(getExposedRollById(roll.getId()));

		press(confirm, AlertDialog.BUTTON_POSITIVE);
		assertNull(getExposedRollById(roll.getId()));
		// Deleting the roll also removed its exposure.
		assertNull(getExposureById(exposure.getId()));
		assertEquals(0, rows(list).size());
		// An empty rolls list shows two strings, joined with a space.
		assertEquals(list.getString(R.string.rolls_list_empty) + " " + list.getString(R.string.start_by_loading_roll),
				emptyListText(list));
	}

	@Test
	public void optionsMenuOpensGearFilmsSettingsAndAbout() throws Exception {
		ExposedRollsListActivity list = start();
		// Parallel arrays: each menu item is paired with the activity class it should start. Each
		// getNextStartedActivity consumes the intent, so the next pass reads the next one.
		int[] items = { R.id.mnuGear, R.id.mnuFilmsDb, R.id.mnuSettings };
		Class<?>[] screens = { GearListActivity.class, FilmsListActivity.class, SettingsActivity.class };
		for (int i = 0; i < items.length; i++) {
			shadowOf(list).clickMenuItem(items[i]);
			assertEquals(screens[i].getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		}
		shadowOf(list).clickMenuItem(R.id.mnuAbout);
		Dialog about = latestDialog();
		assertTrue(about.isShowing());
		// The About dialog shows the app version and the database version.
		assertTrue(texts(about.findViewById(android.R.id.content)).contains("App version: 1.0\nDatabase version: 3"));
	}
}
