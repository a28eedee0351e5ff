/*
 * Static helpers over the one preferences file named by R.string.app_preferences_name. Each call
 * fetches the file through the application context, so Exif4FilmApplication.onCreate must have run
 * first. Setters commit at once. String arrays are stored as a single comma-joined string.
 */
package dk.melrenor.exif4film.common;

import android.content.Context;
import android.content.SharedPreferences;

import dk.melrenor.exif4film.Exif4FilmApplication;
import dk.melrenor.exif4film.R;
import dk.melrenor.exif4film.model.Artist;

import org.apache.commons.lang3.StringUtils;

/**
 * Reads and writes the application's preferences: the file the settings
 * screen writes (R.string.app_preferences_name), under the same keys.
 */
public class SharedPreferencesProxy {
	/**
	 * The key of the setting R.string.pref_acquire_location_on_startup
	 */
	public static final String PREF_BOOL_ACQUIRE_LOCATION_ON_STARTUP = "PREF_BOOL_ACQUIRE_LOCATION_ON_STARTUP";

	static final String STRING_ARRAY_SEPARATOR = ",";

	/**
	 * Throws so the class is never instantiated; every member is static.
	 */
	public SharedPreferencesProxy() { throw new UnsupportedOperationException(); }

	private static SharedPreferences getPreferences() {
		Context context = Exif4FilmApplication.getAppContext();
		return context.getSharedPreferences(context.getString(R.string.app_preferences_name), Context.MODE_PRIVATE);
	}

	public static boolean getBooleanPreference(String key, boolean defaultValue) {
		return getPreferences().getBoolean(key, defaultValue);
	}

	public static void setBooleanPreference(String key, boolean value) {
		// commit writes synchronously, and its boolean result is not used.
		getPreferences().edit().putBoolean(key, value).commit();
	}

	public static int getIntPreference(String key, int defaultValue) {
		return getPreferences().getInt(key, defaultValue);
	}

	public static void setIntPreference(String key, int value) {
		getPreferences().edit().putInt(key, value).commit();
	}

	public static String getStringPreference(String key, String defaultValue) {
		return getPreferences().getString(key, defaultValue);
	}

	public static void setStringPreference(String key, String value) {
		getPreferences().edit().putString(key, value).commit();
	}

	public static String[] getStringArrayPreference(String key, String[] defaultValue) {
		String value = getStringPreference(key, null);
		if (value == null) {
			return defaultValue;
		}
		// "a,b" gives ["a","b"]; "" gives an empty array instead of split's [""]; String.split
		// drops trailing empties, so "a,," gives ["a"]; elements that contain commas come back
		// split apart.
		return value.length() == 0 ? new String[0] : value.split(STRING_ARRAY_SEPARATOR);
	}

	public static void setStringArrayPreference(String key, String[] value) {
		// A null array joins to null, which the editor treats as removing the key, so the getter
		// then returns its default.
		setStringPreference(key, StringUtils.join(value, STRING_ARRAY_SEPARATOR));
	}

	/**
	 * @return The author set in the settings, for the exports
	 */
	public static Artist getArtist() {
		Context context = Exif4FilmApplication.getAppContext();
		// A name or website that was never set is passed as null.
		return new Artist(getStringPreference(context.getString(R.string.preference_string_author_name), null),
				getStringPreference(context.getString(R.string.preference_string_author_website), null));
	}
}
