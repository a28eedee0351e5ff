/*
 * Tests the settings screen by clicking its preference rows under Robolectric, then checks what
 * the app does with each saved value: in roll exports, in the log file, in the exposure form and
 * in Dropbox sign-in and upload. setUp builds a fresh SettingsActivity for each test. The helpers
 * create a roll in the database, export it and open the exposure form for it. Dropbox requests go
 * to a DropboxServiceStandIn, and link() plays the browser's part of the sign-in.
 */
package dk.melrenor.exif4film;

import static dk.melrenor.exif4film.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dropbox.core.android.AuthActivity;

import dk.melrenor.exif4film.activity.*;
import dk.melrenor.exif4film.db.DatabaseProcedures;
import dk.melrenor.exif4film.integration.DropboxWrapper;
import dk.melrenor.exif4film.io.IOConstants;
import dk.melrenor.exif4film.log.LogBridge;
import dk.melrenor.exif4film.model.*;
import dk.melrenor.exif4film.stub.DropboxServiceStandIn;
import dk.melrenor.exif4film.ui.widget.FormWidget;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screen, what the app does with each setting, and Dropbox sign-in and upload. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	ActivityController<SettingsActivity> controller;
	SettingsActivity settings;

	@Before
	public void setUp() {
		runTasksInline();
		controller = Robolectric.buildActivity(SettingsActivity.class).setup();
		settings = controller.get();
	}

	@After
	public void tearDown() {
		DropboxWrapper.setHttpRequestor(null);
		AuthActivity.result = null;
	}

	private Preference pref(int key) {
		// Preferences are keyed by the text of a string resource, so callers pass the R.string id
		// of the key, not the key itself.
		return settings.findPreference(settings.getString(key));
	}

	/** Clicks the row of the preference in the settings list. */
	private void click(int key) {
		ListView list = settings.getListView();
		for (int i = 0; i < list.getCount(); i++) {
			// Matches by identity: the list's item at a row is the same Preference object that
			// findPreference returns.
			if (list.getItemAtPosition(i) == pref(key)) {
				list.performItemClick(null, i, i);
				// Lets what the click posted (a dialog, a started activity, a toggled value) run
				// before the caller checks it.
				idle();
				return;
			}
		}
		// Reached only when no row of the top-level list holds the preference.
		fail("no preference " + key);
	}

	private void edit(int key, String text) {
		// The click opens the preference's dialog. The text goes into its EditText, and the
		// positive button stores it.
		click(key);
		((EditTextPreference) pref(key)).getEditText().setText(text);
		press(latestDialog(), AlertDialog.BUTTON_POSITIVE);
	}

	private int roll() throws Exception {
		Make make = new Make("Kodak");
		// Make, film and roll are stored in that order because each refers to the one before. The
		// returned id is what the exposure form's intent extra takes.
		DatabaseProcedures.create(make);
		Film film = new Film(make, "400", "Portra", Film.Process.C41, Film.ColorType.Color, true);
		DatabaseProcedures.create(film);
		ExposedRoll roll = new ExposedRoll(film, FilmType.F135, "400", null, 36, new Date(), null, "Holiday", null);
		DatabaseProcedures.create(roll);
		return roll.getId();
	}

	/** Exports the only roll from the rolls export list to the publisher at the position given. */
	private void exportRoll(int publisher) throws Exception {
		Activity a = Robolectric.buildActivity(ExposedRollsExportActivity.class).setup().get();
		((ListView) a.findViewById(R.id.list_items)).performItemClick(null, 0, 0);
		// Row 0 is selected before the export action is pressed, so exactly the one roll is
		// exported. The chooser's position picks the publisher: the tests use 0 for a file in the
		// export folder and 1 for Dropbox.
		clickActionButton(a, a.getString(R.string.export));
		shadowOf((AlertDialog) latestDialog()).clickOnItem(publisher);
		idle();
	}

	private Activity newExposureForm(int rollId) {
		Intent intent = new Intent().putExtra(ExposureFormActivity.ACTIVITY_INPUT_EXPOSED_ROLL_ID, rollId);
		return Robolectric.buildActivity(ExposureFormActivity.class, intent).setup().get();
	}

	@Test
	public void authorNameAndWebsiteGoIntoEachExport() throws Exception {
		edit(R.string.preference_string_author_name, "Jane Doe");
		edit(R.string.preference_string_author_website, "jane.example.com");
		roll();
		File dir = new File(IOConstants.APPLICATION_EXPORT_DIR);
		dir.mkdirs();
		// The read below takes the folder's first file, so the folder must hold only this test's
		// export.
		for (File f : dir.listFiles()) {
			f.delete(); // of earlier tests: the folder is fixed when IOConstants loads
		}
		exportRoll(0);
		String xml = new String(Files.readAllBytes(dir.listFiles()[0].toPath()), "UTF-8");
		assertTrue(xml, xml.contains("<artist_name>Jane Doe</artist_name>")
				&& xml.contains("<artist_website>jane.example.com</artist_website>"));
	}

	@Test
	public void logToFileWritesTheLogOnlyWhenTicked() throws Exception {
		File log = new File(LogBridge.LOG_FILE);
		// Deleting first means existence checks reflect only this test's logging.
		log.delete();
		LogBridge.debug("unticked");
		// While the setting is unticked, logging must not even create the file.
		assertFalse(log.exists());
		// Clicking the checkbox row ticks it. From then on, both the message and its exception's
		// text go to the file.
		click(R.string.preference_bool_application_log_to_file);
		LogBridge.error("ticked", new Exception("cause"));
		String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
		assertTrue(text, text.contains("ticked") && text.contains("cause") && !text.contains("unticked"));
	}

	@Test
	public void locationSettingsLinkAndAcquireOnStart() throws Exception {
		// This row opens the system's location settings instead of storing a value.
		click(R.string.pref_enable_gps);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());

		// With GPS on, the form starts acquiring at once while acquire-on-start is ticked. After
		// the click unticks it, the form waits for a tap.
		shadowOf((LocationManager) settings.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		int rollId = roll();
		View location = newExposureForm(rollId).findViewById(ExposureFormActivity.WIDGET_ID_GPS_LOCATION);
		assertEquals(settings.getString(R.string.acquiring), ((TextView) location.findViewById(R.id.txt_value)).getText());
		click(R.string.pref_acquire_location_on_startup);
		location = newExposureForm(rollId).findViewById(ExposureFormActivity.WIDGET_ID_GPS_LOCATION);
		assertEquals(settings.getString(R.string.unavailable_click_to_acquire),
				((TextView) location.findViewById(R.id.txt_value)).getText());
	}

	@Test
	public void exposureFormShowsOnlyPickedOptionalWidgets() throws Exception {
		click(R.string.pref_optional_exposure_form_widgets);
		ShadowAlertDialog dialog = shadowOf((AlertDialog) latestDialog());
		List<String> keep = Arrays.asList(settings.getString(R.string.flash_on), settings.getString(R.string.description));
		CharSequence[] items = dialog.getItems();
		// Eight optional widgets, all ticked at first. Each click below toggles one off, leaving
		// only flash and description.
		assertEquals(8, items.length);
		for (int i = 0; i < items.length; i++) {
			if (!keep.contains(items[i].toString())) {
				dialog.clickOnItem(i); // all are ticked at first
			}
		}
		press(latestDialog(), AlertDialog.BUTTON_POSITIVE);

		ViewGroup form = newExposureForm(roll()).findViewById(R.id.ll_widget_container);
		Set<Integer> shown = new TreeSet<Integer>();
		for (int i = 0; i < form.getChildCount(); i++) {
			// Only FormWidget children count, so other views in the container don't affect the
			// expected id set.
			if (form.getChildAt(i) instanceof FormWidget) {
				shown.add(form.getChildAt(i).getId());
			}
		}
		// exposure number, shutter speed, aperture, flash, time taken, description, location, lens
		assertEquals(new TreeSet<Integer>(Arrays.asList(0, 1, 2, 3, 6, 9, 10, 11)), shown);
	}

	/** Signs in to the stand-in through the settings screen, as the SDK's sign-in drives it, or backs out. */
	private DropboxServiceStandIn link(boolean signIn) throws Exception {
		DropboxServiceStandIn service = new DropboxServiceStandIn("Jane Doe");
		// Without this, the SDK would send its requests to the real service.
		DropboxWrapper.setHttpRequestor(service);
		click(R.string.pref_dropbox);
		// The Dropbox row starts the SDK's AuthActivity. Building that activity from the intent
		// makes it open the authorize page in the browser.
		Intent authIntent = shadowOf(settings).getNextStartedActivity();
		ActivityController<AuthActivity> auth = Robolectric.buildActivity(AuthActivity.class, authIntent).setup();
		Intent browser = shadowOf(auth.get()).getNextStartedActivity();
		if (signIn) {
			auth.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(service.authorize(browser.getDataString()))));
		} else {
			// Resuming with no new intent is how AuthActivity sees a return from the browser
			// without a sign-in, so it finishes with no result.
			auth.pause().resume().topActivityResumed(true); // back from the browser
		}
		assertTrue(auth.get().isFinishing());
		// Brings the settings screen back to the front, where it picks up the sign-in's outcome.
		controller.pause().resume();
		return service;
	}

	@Test
	public void linkingStoresTheAccountAndUnlinkingForgetsIt() throws Exception {
		DropboxServiceStandIn service = link(true);
		// A new wrapper reads what was stored, so these checks prove the account outlived the
		// sign-in.
		DropboxWrapper dropbox = new DropboxWrapper();
		assertEquals(service.getAccessToken(), dropbox.getAccessTokens().getAccessToken());
		assertEquals("Jane Doe", dropbox.getDisplayName());
		assertTrue(pref(R.string.pref_dropbox).getSummary().toString()
				.startsWith(settings.getString(R.string.publisher_dropbox_currently_linked_account_s, "Jane Doe")));

		click(R.string.pref_dropbox);
		// Item 1 of the linked account's dialog unlinks, clearing both the token and the name.
		shadowOf((AlertDialog) latestDialog()).clickOnItem(1); // unlink
		assertNull(dropbox.getAccessTokens());
		assertNull(dropbox.getDisplayName());
		assertEquals(settings.getString(R.string.pref_dropbox_summary_no_auth_data), pref(R.string.pref_dropbox).getSummary());

		// Backing out must show the failure toast and store no token.
		link(false);
		assertEquals(settings.getString(R.string.dropbox_authentication_failed), ShadowToast.getTextOfLatestToast());
		assertNull(dropbox.getAccessTokens());
	}

	@Test
	public void dropboxPublisherUploadsTheExportOnceLinked() throws Exception {
		roll();
		exportRoll(1);
		// The format with an empty argument yields the message's fixed prefix: without a link, the
		// Dropbox export fails.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(settings.getString(R.string.export_failed_s, "")));

		DropboxServiceStandIn service = link(true);
		exportRoll(1);
		Map<String, byte[]> files = service.getUploadedFiles();
		// Exactly one upload: the failed export before linking sent nothing.
		assertEquals(1, files.size());
		String name = files.keySet().iterator().next();
		assertEquals(settings.getString(R.string.publisher_dropbox_success_msg_s, name), ShadowToast.getTextOfLatestToast());
		// "Holiday" is the description that roll() stored, so the uploaded bytes are the roll's
		// export.
		assertTrue(new String(files.get(name), "UTF-8").contains("<roll_description>Holiday</roll_description>"));
	}
}
