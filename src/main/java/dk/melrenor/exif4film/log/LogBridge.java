/*
 * Sends debug and error messages to the Android log under one tag. When the log-to-file preference
 * is on, it also appends each message, with a timestamp and its level, to a file in the
 * application folder.
 */
package dk.melrenor.exif4film.log;

import android.content.Context;
import android.util.Log;

import dk.melrenor.exif4film.Exif4FilmApplication;
import dk.melrenor.exif4film.R;
import dk.melrenor.exif4film.common.SharedPreferencesProxy;
import dk.melrenor.exif4film.io.IOConstants;
import dk.melrenor.exif4film.util.DateUtils;
import dk.melrenor.exif4film.util.FileUtils;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

/**
 * Logs to the Android log and, when the setting asks for it, to a log file in
 * the application folder.
 */
public class LogBridge {
	static final String TAG = "Exif4Film";
	public static final String LOG_FILE = IOConstants.APPLICATION_DIR + "/exif4film.log";

	/**
	 * Throws, so the class, which has only static members, is never instantiated.
	 */
	public LogBridge() { throw new UnsupportedOperationException(); }

	public static void debug(String message) {
		// String.valueOf turns a null message into the text null before it reaches the Android
		// log.
		Log.d(TAG, String.valueOf(message));
		writeToLogFile("DEBUG", message, null);
	}

	public static void error(String message, Throwable throwable) {
		Log.e(TAG, String.valueOf(message), throwable);
		writeToLogFile("ERROR", message, throwable);
	}

	private static void writeToLogFile(String level, String message, Throwable throwable) {
		Context context = Exif4FilmApplication.getAppContext();
		// Without an application context the preference cannot be read, so nothing goes to the
		// file; the preference defaults to off.
		if (context == null || !SharedPreferencesProxy.getBooleanPreference(
				context.getString(R.string.preference_bool_application_log_to_file), false)) {
			return;
		}
		try {
			FileUtils.ensureDirectory(IOConstants.APPLICATION_DIR);
			// The true argument appends, so the file keeps growing across runs.
			PrintWriter writer = new PrintWriter(new FileWriter(LOG_FILE, true));
			writer.println(String.format("%s %s %s", DateUtils.dateToString(new Date()), level, message));
			if (throwable != null) {
				throwable.printStackTrace(writer);
			}
			writer.close();
		} catch (IOException e) {
			// Reported only to the Android log, since going through error would call this method
			// again.
			Log.e(TAG, "Cannot write the log file", e);
		}
	}
}
