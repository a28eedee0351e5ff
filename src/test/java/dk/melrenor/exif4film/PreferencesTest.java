package dk.melrenor.exif4film;

import static dk.melrenor.exif4film.AppTestSupport.runTasksInline;
import static org.junit.Assert.*;

import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;

import dk.melrenor.exif4film.activity.SettingsActivity;
import dk.melrenor.exif4film.common.SharedPreferencesProxy;
import dk.melrenor.exif4film.log.LogBridge;
import dk.melrenor.exif4film.model.Artist;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** What the settings screen writes is what the app reads. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

	@Before
	public void setUp() {
		runTasksInline();
	}

	@SuppressWarnings("deprecation")
	@Test
	public void settingsScreenWritesWhatTheAppReads() throws Exception {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertTrue(SharedPreferencesProxy.getBooleanPreference(SharedPreferencesProxy.PREF_BOOL_ACQUIRE_LOCATION_ON_STARTUP, false));
		((EditTextPreference) settings.findPreference(settings.getString(R.string.preference_string_author_name))).setText("Jane Doe");
		((EditTextPreference) settings.findPreference(settings.getString(R.string.preference_string_author_website))).setText("jane.dk");
		((CheckBoxPreference) settings.findPreference(settings.getString(R.string.pref_acquire_location_on_startup))).setChecked(false);

		assertEquals("Jane Doe", SharedPreferencesProxy.getArtist().toFieldsWithValues().get(Artist.FIELD_NAME_NAME));
		assertEquals("jane.dk", SharedPreferencesProxy.getArtist().toFieldsWithValues().get(Artist.FIELD_NAME_WEBSITE));
		assertFalse(SharedPreferencesProxy.getBooleanPreference(SharedPreferencesProxy.PREF_BOOL_ACQUIRE_LOCATION_ON_STARTUP, true));
	}

	@SuppressWarnings("deprecation")
	@Test
	public void logFileIsWrittenOnlyWhenTheSettingIsOn() throws Exception {
		File logFile = new File(LogBridge.LOG_FILE);
		logFile.delete();
		LogBridge.debug("while off");
		assertFalse(logFile.exists());

		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		((CheckBoxPreference) settings.findPreference(settings.getString(R.string.preference_bool_application_log_to_file))).setChecked(true);
		LogBridge.debug("while on");
		LogBridge.error("failed", new IllegalStateException("broken"));
		String log = new String(Files.readAllBytes(logFile.toPath()), "UTF-8");
		assertTrue(log.contains("DEBUG while on"));
		assertTrue(log.contains("ERROR failed"));
		assertTrue(log.contains("IllegalStateException: broken"));
		assertFalse(log.contains("while off"));
	}
}
