/*
 * Drives the rolls list, the gear list and the films list through Robolectric, and checks the
 * rules that the form widgets enforce on required names, duplicate makes, numeric ranges and
 * interval bounds. setUp stores one make, one F3 camera, one zoom lens and a red filter, so the
 * tests can rely on fixed row positions and picker values. The helpers walk the view tree of an
 * activity or a dialog to find a FormWidget by its label, then read it, type into it or click
 * inside it. Most actions call idle() before anything is asserted. Forms started for a result are
 * built from the intent that the list queued.
 */
package dk.melrenor.exif4film;

import static dk.melrenor.exif4film.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import dk.melrenor.exif4film.activity.*;
import dk.melrenor.exif4film.db.DatabaseProcedures;
import dk.melrenor.exif4film.model.*;
import dk.melrenor.exif4film.ui.widget.FormWidget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** Gear, the films database and the list filters, driven from the rolls list; the form widgets' rules. */
@RunWith(RobolectricTestRunner.class)
public class GearAndFilmsTest {

	/**
	 * A fresh instance is made for each test, so setUp inserts a new make every time. The f3 and
	 * zoom fields keep the objects setUp stored, and the tests compare their ids and equality
	 * against what the database returns.
	 */
	Make nikon = new Make("Nikon");
	Camera f3;
	Lens zoom;

	@Before
	public void setUp() throws Exception {
		runTasksInline();
		// With these four rows, the gear list shows Cameras, F3, Lenses, zoom, Photo filters, Red,
		// Makes, Nikon at positions 0 to 7. The tests click and open rows 1, 3 and 5 by those
		// numbers.
		DatabaseProcedures.create(nikon);
		f3 = new Camera(nikon, "F3", null, 36, FilmType.F135);
		DatabaseProcedures.create(f3);
		// The focal lengths 35 and 70 and the apertures "3.5" and "22" reappear as the values that
		// the range pickers are expected to open with.
		zoom = new Lens(nikon, 35, 70, "3.5", "22", "Zoom", "", false);
		DatabaseProcedures.create(zoom);
		DatabaseProcedures.create(new PhotoFilter(null, "Red"));
	}

	/**
	 * Resolves a string resource through the Robolectric application, so helpers can match labels
	 * and expected texts without an activity at hand.
	 */
	private static String s(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** The form widget labelled s(label) in an activity or a dialog. */
	private static FormWidget w(Object screen, int label) {
		// Any screen that is not an Activity is cast to Dialog. If no widget carries the label,
		// the result is null and the caller fails when it dereferences it.
		return find(screen instanceof Activity ? ((Activity) screen).getWindow().getDecorView()
				: ((Dialog) screen).getWindow().getDecorView(), s(label));
	}

	/**
	 * A depth-first, pre-order search that returns the first widget in child order whose label
	 * matches. It keeps descending through FormWidgets whose labels don't match, so a widget
	 * nested inside another one can still be found.
	 */
	private static FormWidget find(View v, String label) {
		if (v instanceof FormWidget && ((FormWidget) v).getLabel().equals(label)) {
			return (FormWidget) v;
		}
		// The instanceof check in the loop condition stops the loop at once for leaf views, which
		// then fall through to null.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			FormWidget f = find(((ViewGroup) v).getChildAt(i), label);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	private static String shown(Object screen, int label) {
		// Reads the widget's txt_value child, which holds the text the widget displays for its
		// current value.
		return ((TextView) w(screen, label).findViewById(R.id.txt_value)).getText().toString();
	}

	private static void click(Object screen, int label, int view) {
		w(screen, label).findViewById(view).performClick();
		idle();
	}

	/** The items of the latest dialog. */
	private static List<String> items() {
		List<String> items = new ArrayList<String>();
		for (CharSequence item : shadowOf((AlertDialog) latestDialog()).getItems()) {
			items.add(item.toString());
		}
		return items;
	}

	/**
	 * Sets the text without calling idle(). The tests read the value back later, or press a button
	 * that itself idles.
	 */
	private static void type(Object screen, int label, String text) {
		((EditText) w(screen, label).findViewById(R.id.txt_value)).setText(text);
	}

	private static void save(Activity form) {
		// btn_action is the form's save button. After the click the form either finishes or shows
		// a toast or a confirmation dialog.
		form.findViewById(R.id.btn_action).performClick();
		idle();
	}

	private static void clickRow(Activity list, int position) {
		ListView l = list.findViewById(R.id.list_items);
		// The position is passed as both the item position and the row id. getChildAt(position)
		// gives the right row only while the list is scrolled to the top.
		l.performItemClick(l.getChildAt(position), position, position);
		idle();
	}

	private static void ctxMenu(Activity list, final int position, int itemId) {
		final ListView l = list.findViewById(R.id.list_items);
		// Calls onContextItemSelected directly, without showing a context menu. The fake item's
		// menu info names the row, so the activity reads the position from it exactly as it would
		// from a long press.
		list.onContextItemSelected(new RoboMenuItem(itemId) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(l, position, position);
			}
		});
		idle();
	}

	/** Opens a multi-choice widget's dialog, ticks the items at the positions and presses Done. */
	private static void tick(Object screen, int label, int... positions) {
		// Clicking the container opens the widget's multi-choice dialog. Each clickOnItem toggles
		// one item, so naming a position twice leaves it unticked.
		click(screen, label, R.id.container);
		Dialog d = latestDialog();
		for (int p : positions) {
			shadowOf((AlertDialog) d).clickOnItem(p);
		}
		press(d, AlertDialog.BUTTON_POSITIVE);
	}

	/** The main screen's menu item opens a list. */
	@SuppressWarnings("unchecked")
	private static ActivityController<Activity> open(int menuItem) throws Exception {
		// Builds the rolls list and clicks the given options item. It then takes the intent that
		// the click started and builds that activity class, with that same intent, by its class
		// name.
		Activity rolls = Robolectric.buildActivity(ExposedRollsListActivity.class).setup().get();
		shadowOf(rolls).clickMenuItem(menuItem);
		Intent i = shadowOf(rolls).getNextStartedActivity();
		return Robolectric.buildActivity((Class<Activity>) Class.forName(i.getComponent().getClassName()), i).setup();
	}

	/** Picks an item of the gear list's add dialog. */
	private static void addGear(Activity gear, int item) {
		// The add dialog lists Camera, Lens, Photo filter, Make in that order, so item 0 opens the
		// camera form, 1 the lens form, 2 the filter dialog and 3 the make dialog.
		clickActionButton(gear, s(R.string.add_gear));
		shadowOf((AlertDialog) latestDialog()).clickOnItem(item);
		idle();
	}

	private static Activity startForResult(Activity from) {
		// Peeking leaves the intent queued, so a later getNextStartedActivityForResult can still
		// read it or hand a result back for it.
		Intent i = shadowOf(from).peekNextStartedActivityForResult().intent;
		try {
			return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
		} catch (ClassNotFoundException e) {
			// Turns the checked exception into a test failure, so callers need no throws clause.
			throw new AssertionError(e);
		}
	}

	@Test
	public void gearListShowsSectionsAddsOpensAndDeletesAfterAsking() throws Exception {
		Activity gear = open(R.id.mnuGear).get();
		assertEquals(s(R.string.your_gear), title(gear));
		assertEquals("[Cameras, F3 | Nikon, Lenses, Nikon 35-70mm F3.5 Zoom | Nikon, Photo filters, Red, Makes, Nikon]",
				rows(gear).toString());
		clickActionButton(gear, s(R.string.add_gear));
		assertEquals("[Camera, Lens, Photo filter, Make]", items().toString());
		addGear(gear, 0);
		assertTrue(startForResult(gear) instanceof CameraFormActivity);
		addGear(gear, 1);
		assertTrue(startForResult(gear) instanceof LensFormActivity);
		// A make is added through a dialog on the list itself, not through a form activity, and
		// the new row appears at once.
		addGear(gear, 3);
		type(latestDialog(), R.string.title, "Pentax");
		press(latestDialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(rows(gear).contains("Pentax"));
		// Pressing OK with the title left empty is refused with a toast, and nothing is stored.
		addGear(gear, 2);
		press(latestDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(s(R.string.filter_name_cannot_be_empty), ShadowToast.getTextOfLatestToast());
		addGear(gear, 2);
		type(latestDialog(), R.string.title, "Yellow");
		press(latestDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("[Red, Yellow]", DatabaseProcedures.getAllNonDeletedPhotoFilters().toString());
		assertTrue(rows(gear).contains("Yellow"));

		// The additions go into the filter and make sections, after Red, so rows 1, 3 and 5 are
		// still the F3, the zoom and Red.
		clickRow(gear, 1);
		assertEquals(f3.getId(), shadowOf(gear).getNextStartedActivityForResult().intent.getIntExtra("ACTIVITY_INPUT_ENTITY_ID", 0));
		clickRow(gear, 3);
		assertEquals("Update Lens", startForResult(gear).getTitle());
		// A filter opens in a dialog showing its title, not in a form activity.
		clickRow(gear, 5);
		assertEquals("Red", shown(latestDialog(), R.string.title));

		// Item id 1 is the gear list's delete entry. The camera stays stored until Delete is
		// pressed in the confirmation dialog.
		ctxMenu(gear, 1, 1); // delete
		assertEquals("Confirm | Delete Nikon F3? | Delete | Cancel", texts(latestDialog().getWindow().getDecorView()));
		assertEquals(1, DatabaseProcedures.getAllNonDeletedCameras().size());
		press(latestDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, DatabaseProcedures.getAllNonDeletedCameras().size());
		// With its only camera gone, the Cameras header disappears too, and Lenses becomes the
		// first row.
		assertEquals("Lenses", rows(gear).get(0));
	}

	@Test
	public void cameraFormRefusesEmptyNameAddsMakeAndSavesMountableLenses() throws Exception {
		Activity gear = open(R.id.mnuGear).get();
		addGear(gear, 0);
		Activity form = startForResult(gear);
		save(form);
		assertEquals(s(R.string.camera_name_cannot_be_empty), ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());

		// After an empty title is refused, the same dialog stays open so the user can try again.
		click(form, R.string.make, R.id.img_add_new);
		press(latestDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(s(R.string.make_name_cannot_be_empty), ShadowToast.getTextOfLatestToast());
		assertTrue(latestDialog().isShowing()); // the same form, for another try
		// "nikon" clashes with the stored "Nikon", so the duplicate check ignores case. The widget
		// stays blank until a make is accepted.
		type(latestDialog(), R.string.title, "nikon");
		press(latestDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(s(R.string.make_already_exists), ShadowToast.getTextOfLatestToast());
		assertEquals("", shown(form, R.string.make));
		type(latestDialog(), R.string.title, "Canon");
		press(latestDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("Canon", shown(form, R.string.make));

		type(form, R.string.title, "AE-1");
		// The zoom is the only stored lens, so position 0 ticks it.
		tick(form, R.string.mountable_lenses, 0);
		save(form);
		assertTrue(form.isFinishing());
		// The form reports the id of the saved camera in ACTIVITY_RESULT_ENTITY_ID, and the test
		// loads the stored camera through that id.
		Camera camera = DatabaseProcedures.getCameraById(shadowOf(form).getResultIntent().getIntExtra("ACTIVITY_RESULT_ENTITY_ID", 0));
		assertEquals("Canon AE-1", camera.toString());
		assertEquals(Arrays.asList(zoom), DatabaseProcedures.getMountableLenses(camera));
		// The result is handed back with null data, yet the new camera still appears in the list.
		shadowOf(gear).receiveResult(shadowOf(gear).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		assertTrue(rows(gear).contains("AE-1 | Canon"));
	}

	/** The icon of a list's filter button. */
	private static int filterIcon(Activity list) {
		// The filter button is expected to be the last child of the action button bar. The text
		// check fails fast if it is not.
		LinearLayout buttons = list.findViewById(R.id.action_button_container);
		TextView filter = (TextView) buttons.getChildAt(buttons.getChildCount() - 1);
		assertEquals(s(R.string.filter), filter.getText());
		// Index 1 of the compound drawables is the top one. The test reads which drawable resource
		// it was created from, to tell the idle filter icon from the active one.
		return shadowOf(filter.getCompoundDrawables()[1]).getCreatedFromResId();
	}

	@Test
	public void filmsListGroupsByMakeAddsOpensDeletesAndItsFilterSurvivesRotation() throws Exception {
		Make kodak = new Make("Kodak"), ilford = new Make("Ilford");
		DatabaseProcedures.create(kodak);
		DatabaseProcedures.create(ilford);
		// Films with no make are grouped under "Unknown make", which sorts after the named makes.
		// Rows 0 to 5 are therefore Ilford, HP5, Kodak, Portra, Unknown make, Mystery.
		DatabaseProcedures.create(new Film(kodak, "400", "Portra", Film.Process.C41, Film.ColorType.Color, false));
		DatabaseProcedures.create(new Film(ilford, "400", "HP5", Film.Process.Other, Film.ColorType.BW, false));
		DatabaseProcedures.create(new Film(null, "100", "Mystery", Film.Process.C41, Film.ColorType.BW, true));
		ActivityController<Activity> controller = open(R.id.mnuFilmsDb);
		Activity films = controller.get();
		assertEquals("[Ilford, Ilford HP5 | ISO400 Black and white, Kodak, Kodak Portra | ISO400 Color, "
				+ "Unknown make, Mystery | ISO100 Black and white]", rows(films).toString());
		clickActionButton(films, s(R.string.add_film));
		assertFalse(startForResult(films).getIntent().hasExtra("ACTIVITY_INPUT_ENTITY_ID"));
		clickRow(films, 3);
		assertEquals("Update Film", startForResult(films).getTitle());
		// On the films list the delete entry has item id 2. Row 5 is Mystery.
		ctxMenu(films, 5, 2); // delete
		assertEquals("Confirm | Delete Mystery? | Delete | Cancel", texts(latestDialog().getWindow().getDecorView()));
		press(latestDialog(), AlertDialog.BUTTON_POSITIVE);
		// Deleting Mystery also removes its now empty "Unknown make" header, which leaves 4 rows
		// out of 6.
		assertEquals(4, rows(films).size());
		assertEquals(2, DatabaseProcedures.getAllNonDeletedFilms(null).size());

		assertEquals(R.drawable.ic_menu_agenda, filterIcon(films));
		clickActionButton(films, s(R.string.filter));
		Dialog filter = latestDialog();
		// Position 0 of the makes widget is Ilford, which sorts before Kodak and Nikon.
		tick(filter, R.string.makes, 0); // Ilford
		press(filter, AlertDialog.BUTTON_POSITIVE);
		assertEquals("[Ilford, Ilford HP5 | ISO400 Black and white]", rows(films).toString());
		assertEquals(R.drawable.ic_menu_agenda_active, filterIcon(films));
		// Recreating the activity, as happens on rotation, keeps both the filtered rows and the
		// active icon.
		controller.recreate();
		films = controller.get();
		assertEquals("[Ilford, Ilford HP5 | ISO400 Black and white]", rows(films).toString());
		assertEquals(R.drawable.ic_menu_agenda_active, filterIcon(films));
		clickActionButton(films, s(R.string.filter));
		assertEquals("1 item selected", shown(latestDialog(), R.string.makes));
		// The negative button of the filter dialog clears every criterion and brings all four rows
		// back.
		press(latestDialog(), AlertDialog.BUTTON_NEGATIVE); // reset
		assertEquals(4, rows(films).size());
		assertEquals(R.drawable.ic_menu_agenda, filterIcon(films));
	}

	private static ExposedRoll roll(String description, int loadedDaysAgo, Integer unloadedDaysAgo) throws Exception {
		// A day in milliseconds. A negative daysAgo gives a future date, for example -1 gives now
		// plus one day. A null unloadedDaysAgo leaves the roll in the camera.
		long day = 24 * 3600 * 1000L, now = System.currentTimeMillis();
		ExposedRoll roll = new ExposedRoll(null, FilmType.F135, "400", null, 36, new Date(now - loadedDaysAgo * day),
				unloadedDaysAgo == null ? null : new Date(now - unloadedDaysAgo * day), description, null);
		DatabaseProcedures.create(roll);
		return roll;
	}

	/** Sets the date criterion to now in the filter dialog. */
	private static void now(Dialog filter, int label) {
		// The container opens the date dialog. Pressing OK accepts the date it opens with and
		// switches the criterion on.
		click(filter, label, R.id.container);
		press(latestDialog(), AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void rollsFilterNarrowsByLoadedAndUnloadedTimes() throws Exception {
		// With both bounds set to now, only "Unloaded" matches. "In camera" has no unload date,
		// and "Future" was loaded after now.
		roll("Unloaded", 2, 1);
		roll("In camera", 2, null);
		roll("Future", -1, null);
		Activity rolls = Robolectric.buildActivity(ExposedRollsListActivity.class).setup().get();
		assertEquals(3, rows(rolls).size());
		clickActionButton(rolls, s(R.string.filter));
		Dialog filter = latestDialog();
		now(filter, R.string.loaded_to);
		now(filter, R.string.unloaded_to);
		press(filter, AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, rows(rolls).size());
		assertTrue(rows(rolls).get(0).contains("Unloaded"));
		assertEquals(R.drawable.ic_menu_agenda_active, filterIcon(rolls));

		clickActionButton(rolls, s(R.string.filter));
		filter = latestDialog();
		// Unticking the unloaded-to checkbox drops that criterion. Both rolls loaded two days ago
		// then match, and "Future" still fails the loaded-to bound.
		click(filter, R.string.unloaded_to, R.id.checkbox); // off again
		press(filter, AlertDialog.BUTTON_POSITIVE);
		assertEquals(2, rows(rolls).size());
		clickActionButton(rolls, s(R.string.filter));
		filter = latestDialog();
		// Loaded-from is now also set to now, while loaded-to is still now. No roll was loaded at
		// exactly now, so the list shows its no-match text.
		now(filter, R.string.loaded_from);
		press(filter, AlertDialog.BUTTON_POSITIVE);
		assertEquals(s(R.string.no_items_matching_filter), emptyListText(rolls));
		clickActionButton(rolls, s(R.string.filter));
		press(latestDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(3, rows(rolls).size());
	}

	/** The range pickers of the latest dialog. */
	private static View picker(int i) {
		// Child 0 is the single picker, or the lower bound of an interval. Child 1 is the upper
		// bound.
		return ((ViewGroup) latestDialog().findViewById(R.id.rangePickers)).getChildAt(i);
	}

	/**
	 * Returns every picker's text straight after the edit, so asserts can see how the other bound
	 * reacted.
	 */
	private static String typeIn(int picker, String text) {
		((EditText) picker(picker).findViewById(R.id.rangepicker_input)).setText(text);
		return values();
	}

	private static String step(int picker, int button) {
		picker(picker).findViewById(button).performClick();
		return values();
	}

	private static String values() {
		String values = "";
		// Joins every picker's text with spaces and trims the end. For example, a lower of "22"
		// and a cleared upper give "22  ", which trims to "22".
		for (int i = 0; i < ((ViewGroup) picker(0).getParent()).getChildCount(); i++) {
			values += ((TextView) picker(i).findViewById(R.id.rangepicker_input)).getText() + " ";
		}
		return values.trim();
	}

	@Test
	public void lensFormSavesFocalLengthAndApertureIntervalsAndTheCamerasItFits() throws Exception {
		Activity gear = open(R.id.mnuGear).get();
		addGear(gear, 1);
		Activity form = startForResult(gear);
		click(form, R.string.focal_length_range, R.id.container);
		// A new lens opens with empty pickers. Typing 24 and then 105 keeps them in order.
		typeIn(0, "24");
		typeIn(1, "105");
		press(latestDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("24 - 105", shown(form, R.string.focal_length_range));
		click(form, R.string.aperture_range, R.id.container);
		typeIn(1, "22");
		// Incrementing the empty lower bound gives 2, as the "2 - 22" assert shows.
		step(0, R.id.increment);
		press(latestDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("2 - 22", shown(form, R.string.aperture_range));
		// The F3 is the only stored camera, so it is position 0.
		tick(form, R.string.fits_on_cameras, 0);
		type(form, R.string.title, "Macro");
		save(form);
		Lens lens = DatabaseProcedures.getLensById(shadowOf(form).getResultIntent().getIntExtra("ACTIVITY_RESULT_ENTITY_ID", 0));
		// The lens name shows only the lower aperture, as F2. The upper one, 22, is kept
		// separately as the aperture maximum.
		assertEquals("24-105mm F2 Macro", lens.toString());
		assertEquals("22", lens.getApertureMax());
		assertEquals(Arrays.asList(f3), DatabaseProcedures.getFitsOnCameras(lens));
	}

	@Test
	public void rangesAreClampedToTheirBoundsAndIntervalBoundsKeptInOrder() throws Exception {
		Activity rolls = Robolectric.buildActivity(ExposedRollsListActivity.class).setup().get();
		clickActionButton(rolls, s(R.string.add_roll));
		Activity roll = startNext(rolls);
		click(roll, R.string.frame_count, R.id.container);
		// A new roll's frame count opens at 36.
		assertEquals("36", values());
		// 5000 is clamped to the maximum of 999. Incrementing at 999 stays at 999, and
		// decrementing 0 gives the minimum of 1.
		typeIn(0, "5000");
		press(latestDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("999", shown(roll, R.string.frame_count));
		click(roll, R.string.frame_count, R.id.container);
		assertEquals("999", step(0, R.id.increment));
		typeIn(0, "0");
		step(0, R.id.decrement);
		press(latestDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("1", shown(roll, R.string.frame_count));

		Activity gear = open(R.id.mnuGear).get();
		clickRow(gear, 3);
		Activity lens = startForResult(gear);
		click(lens, R.string.focal_length_range, R.id.container);
		assertEquals("35 70", values());
		// If the lower bound is left empty when OK is pressed, the stored 35 is kept.
		typeIn(0, ""); // cleared, and left so
		press(latestDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("35 - 70", shown(lens, R.string.focal_length_range));
		click(lens, R.string.focal_length_range, R.id.container);
		// Raising the lower bound above the upper drags the upper up with it: 100 gives "100 100".
		// Lowering the upper below the lower drags the lower down: 20 gives "20 20".
		assertEquals("100 100", typeIn(0, "100"));
		assertEquals("20 20", typeIn(1, "20"));
		// 3000 is clamped to the focal-length maximum, giving 20 - 2000.
		typeIn(1, "3000");
		press(latestDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("20 - 2000", shown(lens, R.string.focal_length_range));
		click(lens, R.string.aperture_range, R.id.container);
		assertEquals("3.5 22", values());
		// An aperture lower bound of 25 lifts the upper to 25. Decrementing the upper steps it to
		// 22 and pulls the lower down with it. Incrementing then raises only the upper, back to
		// 25.
		assertEquals("25 25", typeIn(0, "25"));
		assertEquals("22 22", step(1, R.id.decrement));
		assertEquals("22 25", step(1, R.id.increment));
		// A cleared upper bound means there is no limit, which lets the lower bound be set freely.
		// It is shown as the "unbounded" string.
		assertEquals("22", typeIn(1, "")); // no upper bound
		assertEquals("4", typeIn(0, "4"));
		press(latestDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("4 - " + s(R.string.unbounded), shown(lens, R.string.aperture_range));
	}
}
