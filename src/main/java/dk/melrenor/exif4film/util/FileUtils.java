package dk.melrenor.exif4film.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileUtils {
	public FileUtils() { throw new UnsupportedOperationException(); }

	public static boolean isSdCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static void ensureDirectory(String path) {
		new File(path).mkdirs();
	}

	/**
	 * @return The files of the directory by name, none if it doesn't exist
	 */
	public static List<File> getDirectoryListing(String path) {
		List<File> files = new ArrayList<File>();
		File[] entries = new File(path).listFiles();
		if (entries != null) {
			Arrays.sort(entries);
			for (File entry : entries) {
				if (entry.isFile()) {
					files.add(entry);
				}
			}
		}
		return files;
	}

	/**
	 * Writes the contents into the file, making its directory if needed.
	 */
	public static void writeToFile(String path, byte[] contents) throws Exception {
		File file = new File(path);
		ensureDirectory(file.getParent());
		FileOutputStream output = new FileOutputStream(file);
		try {
			output.write(contents);
		} finally {
			output.close();
		}
	}
}
