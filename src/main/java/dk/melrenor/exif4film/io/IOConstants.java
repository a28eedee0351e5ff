package dk.melrenor.exif4film.io;

import android.os.Environment;

/**
 * The folders of the application on the external storage.
 */
public class IOConstants {
	public static final String APPLICATION_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Exif4Film";
	public static final String APPLICATION_IMPORT_DIR = APPLICATION_DIR + "/import";
	public static final String APPLICATION_EXPORT_DIR = APPLICATION_DIR + "/export";
}
