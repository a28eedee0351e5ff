/*
 * Drives loading a roll from the rolls list, then the roll's exposures list, then the exposure
 * form, including GPS fixes and the camera-app picture flow. setUp registers the Media provider
 * under the MediaStore authority. exposures() stores a roll and a zoom lens in the roll and zoom
 * fields, and exposure() needs both. The form widget helpers mirror those of the gear tests. pick
 * finds a dialog item by its text, and addNew completes a nested add form and feeds its result
 * back to the calling form.
 */
package dk.melrenor.exif4film;

import static dk.melrenor.exif4film.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import dk.melrenor.exif4film.activity.*;
import dk.melrenor.exif4film.db.DatabaseProcedures;
import dk.melrenor.exif4film.model.*;
import dk.melrenor.exif4film.ui.widget.FormWidget;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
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

/** Loading a roll, its exposures list and the exposure form, driven from the rolls list. */
@RunWith(RobolectricTestRunner.class)
public class RollsTest {

	/**
	 * These are set only by exposures(), so call it before exposure().
	 */
	ExposedRoll roll;
	Lens zoom;

	@Before
	public void setUp() {
		runTasksInline();
		// Registered before any activity is built, so the form can reach this provider for the
		// picture file.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
	}

	/**
	 * The phone's media store: Android scans the file handed to the camera app into it (targetSdk 22),
	 * and Robolectric has none. Its entry for the file is the file itself.
	 */
	public static class Media extends ContentProvider {
		public boolean onCreate() { return true; }
		/**
		 * Ignores the method name and the extras. It treats arg as a file path and returns that
		 * file's URI under EXTRA_STREAM.
		 */
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}
		/**
		 * The remaining operations store nothing and return empty results.
		 */
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	private static String s(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** The form widget labelled s(label) in an activity or a dialog. */
	private static FormWidget w(Object screen, int label) {
		return find(screen instanceof Activity ? ((Activity) screen).getWindow().getDecorView()
				: ((Dialog) screen).getWindow().getDecorView(), s(label));
	}

	private static FormWidget find(View v, String label) {
		if (v instanceof FormWidget && ((FormWidget) v).getLabel().equals(label)) {
			return (FormWidget) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			FormWidget f = find(((ViewGroup) v).getChildAt(i), label);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	private static String shown(Object screen, int label) {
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

	/** Opens the widget's dialog and clicks the item shown as item. */
	private static void pick(Object screen, int label, String item) {
		click(screen, label, R.id.container);
		// The item must be one of the dialog's entries, since indexOf returns -1 for an absent
		// text.
		shadowOf((AlertDialog) latestDialog()).clickOnItem(items().indexOf(item));
		idle();
	}

	private static void type(Object screen, int label, String text) {
		((EditText) w(screen, label).findViewById(R.id.txt_value)).setText(text);
	}

	private static void save(Activity form) {
		form.findViewById(R.id.btn_action).performClick();
		idle();
	}

	private static void clickRow(Activity list, int position) {
		ListView l = list.findViewById(R.id.list_items);
		l.performItemClick(l.getChildAt(position), position, position);
		idle();
	}

	/** The add-new button of a form widget: fills in the title of the new entity and saves it. */
	private static void addNew(Activity form, int label, String title) throws Exception {
		// The add-new button starts an entity form for a result. The form is built from that
		// intent, given a title and saved.
		click(form, label, R.id.img_add_new);
		Intent i = shadowOf(form).getNextStartedActivityForResult().intent;
		Activity add = Robolectric.buildActivity(Class.forName(i.getComponent().getClassName())
				.asSubclass(Activity.class), i).setup().get();
		type(add, R.string.title, title);
		save(add);
		// Hands the form's result code and result intent back to the caller, so the caller can
		// pick up the new entity.
		shadowOf(form).receiveResult(i, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
	}

	@Test
	public void loadRollPicksOrAddsFilmAndCameraThenOpensTheRollsExposures() throws Exception {
		Make kodak = new Make("Kodak");
		DatabaseProcedures.create(kodak);
		DatabaseProcedures.create(new Film(kodak, "400", "Portra", Film.Process.C41, Film.ColorType.Color, false));
		DatabaseProcedures.create(new Camera(null, "Mamiya", null, 10, FilmType.F120));
		Activity rolls = Robolectric.buildActivity(ExposedRollsListActivity.class).setup().get();
		clickActionButton(rolls, s(R.string.add_roll));
		Activity form = startNext(rolls);

		// Picking a film copies its ISO into the form.
		pick(form, R.string.film, "Kodak Portra");
		assertEquals("400", shown(form, R.string.iso));
		// Picking a camera copies its frame count and its film format. The Mamiya gives 10 and
		// 120.
		pick(form, R.string.camera, "Mamiya");
		assertEquals("10", shown(form, R.string.frame_count));
		assertEquals("120", shown(form, R.string.film_type));
		// A film added here with only a title gets ISO 100. A new camera gets 36 frames of 135
		// format.
		addNew(form, R.string.film, "Ektar");
		assertEquals("Ektar", shown(form, R.string.film));
		assertEquals("100", shown(form, R.string.iso));
		addNew(form, R.string.camera, "Leica");
		assertEquals("Leica", shown(form, R.string.camera));
		assertEquals("36", shown(form, R.string.frame_count));
		assertEquals("135", shown(form, R.string.film_type));

		save(form);
		// This is the only roll stored, so index 0 is the one just saved.
		ExposedRoll roll = DatabaseProcedures.getAllRolls(null).get(0);
		assertEquals("Ektar 100 Leica 36 135", roll.getFilm() + " " + roll.getIso() + " " + roll.getCamera() + " "
				+ roll.getFrameCount() + " " + roll.getFilmType());
		// Saving a roll goes straight on to that roll's exposures list.
		Intent exposures = shadowOf(form).getNextStartedActivity();
		assertEquals(ExposuresListActivity.class.getName(), exposures.getComponent().getClassName());
		assertEquals(roll.getId(), exposures.getIntExtra("ACTIVITY_INPUT_EXPOSED_ROLL_ID", 0));
	}

	private Exposure exposure(int number, String shutterSpeed, GpsLocation location) throws Exception {
		// Times grow with the number: exposure 3 is dated 3000 ms after the epoch, later than
		// exposure 1. The long literal keeps the product from overflowing an int.
		Exposure e = new Exposure(number, shutterSpeed, "8", true, "+1", 50, new Date(number * 1000L),
				Exposure.MeteringMode.Average, Exposure.LightSource.Daylight, location, "", null, zoom, roll, null);
		DatabaseProcedures.create(e);
		return e;
	}

	/** A roll and the zoom lens; opens the roll's exposures from the rolls list. */
	private Activity exposures() throws Exception {
		roll = new ExposedRoll(null, FilmType.F135, "400", null, 36, new Date(), null, "", null);
		DatabaseProcedures.create(roll);
		zoom = new Lens(null, 35, 70, "3.5", "22", "Zoom", "", false);
		DatabaseProcedures.create(zoom);
		Activity rolls = Robolectric.buildActivity(ExposedRollsListActivity.class).setup().get();
		// Row 0 is the roll just stored, since it is the only one.
		clickRow(rolls, 0);
		return startNext(rolls);
	}

	@Test
	public void exposuresListAddsOpensDeletesEditsRollAndShowsLocationsOnMap() throws Exception {
		Activity list = exposures();
		assertEquals(s(R.string.exposures_list_empty), emptyListText(list));
		clickActionButton(list, s(R.string.view_on_map));
		assertEquals(s(R.string.no_locations_in_this_roll), ShadowToast.getTextOfLatestToast());
		clickActionButton(list, s(R.string.add_exposure));
		Intent add = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(ExposureFormActivity.class.getName(), add.getComponent().getClassName());
		// A new exposure is told which roll it belongs to, and has no entity id of its own.
		assertEquals(roll.getId(), add.getIntExtra("ACTIVITY_INPUT_EXPOSED_ROLL_ID", 0));
		assertFalse(add.hasExtra("ACTIVITY_INPUT_ENTITY_ID"));

		GpsLocation location = new GpsLocation(12.5, 55.7, 10);
		exposure(1, "1/125", location);
		Exposure second = exposure(2, "1/125", null);
		// These exposures were stored directly, so the list is rebuilt from its own intent to show
		// them.
		list = Robolectric.buildActivity(ExposuresListActivity.class, list.getIntent()).setup().get(); // back to it
		assertEquals(2, rows(list).size());
		// Exposure 2 has no location, but its row still shows the shutter speed, the aperture and
		// the zoom lens.
		assertTrue(rows(list).get(1).startsWith("2 | 1/125 F8 35-70mm F3.5 Zoom"));

		clickRow(list, 1);
		assertEquals(second.getId(), shadowOf(list).getNextStartedActivityForResult().intent
				.getIntExtra("ACTIVITY_INPUT_ENTITY_ID", 0));
		ctxMenu(list, 1, 1); // delete
		// The gear and films tests confirm a delete using the window's whole view. Here only the
		// content view is read.
		assertEquals("Confirm | Delete Exposure 2? | Delete | Cancel", texts(latestDialog().findViewById(android.R.id.content)));
		assertEquals(2, DatabaseProcedures.getAllExposuresByRoll(roll).size());
		press(latestDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, rows(list).size());
		assertEquals(1, DatabaseProcedures.getAllExposuresByRoll(roll).size());

		clickActionButton(list, s(R.string.view_on_map));
		Intent map = shadowOf(list).getNextStartedActivity();
		assertEquals(PhotoMapActivity.class.getName(), map.getComponent().getClassName());
		// Exposure 2 was deleted, so only exposure 1's location is sent, serialised as
		// longitude;latitude;third value.
		assertEquals("12.5;55.7;10.0", map.getStringExtra("ACTIVITY_INPUT_LOCATIONS"));
		clickActionButton(list, s(R.string.edit_roll_data));
		Activity rollForm = startNext(list);
		assertEquals(s(R.string.update) + " " + s(R.string.roll), rollForm.getTitle());
		// Opening the roll form finishes the exposures list. Cancelling the roll form starts that
		// list again for the same roll.
		assertTrue(list.isFinishing());
		rollForm.findViewById(R.id.btn_cancel).performClick();
		assertEquals(roll.getId(), shadowOf(rollForm).getNextStartedActivity().getIntExtra("ACTIVITY_INPUT_EXPOSED_ROLL_ID", 0));
	}

	private static void ctxMenu(Activity list, final int position, int itemId) {
		final ListView l = list.findViewById(R.id.list_items);
		list.onContextItemSelected(new RoboMenuItem(itemId) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(l, position, position);
			}
		});
		idle();
	}

	@Test
	public void newExposureTakesNextNumberAndLastExposuresValuesAndFitsTheLens() throws Exception {
		Activity list = exposures();
		exposure(1, "1/60", null);
		exposure(3, "1/125", null); // the last one taken
		clickActionButton(list, s(R.string.add_exposure));
		Activity form = startNext(list);
		// The new exposure takes the lowest free number, 2. Shutter, aperture, lens, focal length
		// and compensation come from exposure 3, the latest one, not from exposure 1.
		assertEquals("2 | 1/125 | 8 | 35-70mm F3.5 Zoom | 50 | +1", String.join(" | ", shown(form, R.string.exposure_number),
				shown(form, R.string.shutter_speed), shown(form, R.string.aperture), shown(form, R.string.lens),
				shown(form, R.string.focal_length_mm), shown(form, R.string.exposure_compensation)));
		assertTrue(((CheckBox) w(form, R.string.flash_on).findViewById(R.id.checkbox)).isChecked());
		click(form, R.string.exposure_number, R.id.container);
		// The number dialog offers only unused frames, so with 36 frames less 1 and 3 it shows 34
		// entries, starting with 2, 4, 5.
		assertEquals("[2, 4, 5]", items().subList(0, 3).toString());
		assertEquals(34, items().size()); // 36 frames less 1 and 3
		assertEquals(s(R.string.acquiring), shown(form, R.string.location));
		locate(form);
		assertEquals(s(R.string.available_click_to_view_or_change), shown(form, R.string.location));
		click(form, R.string.location, R.id.container);
		assertEquals("[Show on map, Renew, Clear]", items().toString());

		DatabaseProcedures.create(new Lens(null, 90, 90, "2.8", "16", "Tele", "", false));
		// Picking a single-focal lens sets the focal length to it, 90.
		pick(form, R.string.lens, "90mm F2.8 Tele");
		assertEquals("90", shown(form, R.string.focal_length_mm));
		click(form, R.string.aperture, R.id.container);
		// The aperture choices cover only the lens's own range, from 2.8 to 16. The current 8 lies
		// inside it and is kept.
		assertEquals("[2.8, 3.2, 3.5, 4, 4.5, 5, 5.6, 6.3, 7.1, 8, 9, 10, 11, 13, 14, 16]", items().toString());
		assertEquals("8", shown(form, R.string.aperture));
		addNew(form, R.string.lens, "Planar");
		// A lens added here with only a title gets 50mm F1.8, which sets the focal length to 50
		// and the aperture to 1.8.
		assertEquals("50mm F1.8 Planar", shown(form, R.string.lens));
		assertEquals("50", shown(form, R.string.focal_length_mm));
		assertEquals("1.8", shown(form, R.string.aperture));
		// This lens's lower aperture is above its upper one, so no stop lies between them and the
		// aperture is cleared.
		DatabaseProcedures.create(new Lens(null, 50, 50, "16", "2", "Odd", "", false)); // no aperture between
		pick(form, R.string.lens, "50mm F16 Odd");
		assertEquals("", shown(form, R.string.aperture));
	}

	/** The phone's GPS finds it is at 12.5, 55.7. */
	private static void locate(Activity activity) {
		// The fix carries no altitude or other extra, only the longitude and latitude.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(12.5);
		fix.setLatitude(55.7);
		// The shadow LocationManager delivers the fix to the registered listeners. idle() then
		// lets the form react before the test asserts.
		shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(fix);
		idle();
	}

	@Test
	public void exposureFormHoldsSaveForMissingFieldsAndStoresTheLocationThatArrivesAfterSave() throws Exception {
		Activity list = exposures();
		LocationManager gps = list.getSystemService(LocationManager.class);
		// With GPS off, the form shows a toast as it opens and does not acquire a location.
		shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		clickActionButton(list, s(R.string.add_exposure));
		ActivityController<ExposureFormActivity> controller = Robolectric.buildActivity(ExposureFormActivity.class,
				shadowOf(list).getNextStartedActivityForResult().intent).setup();
		Activity form = controller.get();
		assertEquals(s(R.string.gps_disabled), ShadowToast.getTextOfLatestToast());
		assertEquals("1", shown(form, R.string.exposure_number));

		save(form);
		// Missing fields are listed in this order. Cancelling leaves the form open, and nothing is
		// stored.
		assertEquals("Confirm | Lens, Aperture, Shutter speed, Location " + s(R.string.are_missing) + " | Save | Cancel",
				texts(latestDialog().findViewById(android.R.id.content)));
		press(latestDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertFalse(form.isFinishing());
		assertEquals(0, DatabaseProcedures.getAllExposuresByRoll(roll).size());

		pick(form, R.string.shutter_speed, "1/250");
		pick(form, R.string.aperture, "5.6");
		pick(form, R.string.lens, "35-70mm F3.5 Zoom");
		pick(form, R.string.exposure_compensation, "-1");
		pick(form, R.string.metering_mode, "Spot");
		pick(form, R.string.light_source, "Shade");
		click(form, R.string.flash_on, R.id.checkbox);
		type(form, R.string.description, "Harbour");
		click(form, R.string.photo_filter, R.id.img_add_new);
		type(latestDialog(), R.string.title, "Yellow");
		press(latestDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("Yellow", shown(form, R.string.photo_filter));
		click(form, R.string.complementary_picture, R.id.container);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(form).getNextStartedActivity().getAction());
		// A window focus change is how the form learns it is back from the camera app. Without a
		// file at the output path, it still asks for a picture.
		controller.windowFocusChanged(true); // back from the camera app without a picture
		assertEquals(s(R.string.click_to_take_image), shown(form, R.string.complementary_picture));
		click(form, R.string.complementary_picture, R.id.container);
		// Writing a real 4x3 JPEG to the EXTRA_OUTPUT path is what makes the form report "image
		// taken" on the next focus change.
		Uri picture = shadowOf(form).getNextStartedActivity().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (OutputStream jpeg = new FileOutputStream(picture.getPath())) {
			Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		}
		controller.windowFocusChanged(true);
		assertEquals(s(R.string.image_taken), shown(form, R.string.complementary_picture));
		click(form, R.string.complementary_picture, R.id.container);
		assertEquals("[View, Retake]", items().toString());
		shadowOf((AlertDialog) latestDialog()).clickOnItem(items().indexOf(s(R.string.view)));
		assertTrue(latestDialog().isShowing());
		// The View dialog shows the picture in an ImageView as the first child of its custom view.
		assertNotNull(((ImageView) ((ViewGroup) shadowOf((AlertDialog) latestDialog()).getView()).getChildAt(0)).getDrawable());
		press(latestDialog(), AlertDialog.BUTTON_POSITIVE);

		shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// Acquiring with GPS back on leaves the location in the "acquiring" state until a fix
		// arrives, so Save warns that only the location is missing.
		pick(form, R.string.location, s(R.string.acquire));
		assertEquals(s(R.string.acquiring), shown(form, R.string.location));
		save(form);
		assertEquals("Confirm | Location " + s(R.string.is_missing) + " | Save | Cancel",
				texts(latestDialog().findViewById(android.R.id.content)));
		press(latestDialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(form.isFinishing());
		Exposure e = DatabaseProcedures.getAllExposuresByRoll(roll).get(0);
		// The exposure is saved without a location, so its GPS location prints as "null".
		assertEquals("1 1/250 5.6 true -1 50 Spot Shade Harbour 35-70mm F3.5 Zoom Yellow null", String.join(" ",
				"" + e.getExposureNumber(), e.getShutterSpeed(), e.getAperture(), "" + e.isFlashOn(),
				e.getExposureCompensation(), "" + e.getFocalLengthMM(), "" + e.getMeteringMode(), "" + e.getLightSource(),
				e.getDescription(), "" + e.getLens(), "" + e.getPhotoFilter(), "" + e.getGpsLocation()));
		assertTrue(e.getComplementaryPicture().endsWith(".jpg"));

		// The fix is delivered only after the form has been destroyed. The exposure saved before
		// it still receives the location, with 0.0 as the third value because the fix sets no more
		// than latitude and longitude.
		controller.pause().stop().destroy();
		locate(list);
		GpsLocation stored = DatabaseProcedures.getExposureById(e.getId()).getGpsLocation();
		assertEquals("12.5;55.7;0.0", dk.melrenor.exif4film.util.LocationUtils.serialize(stored));
	}
}
