package dk.melrenor.exif4film.util;

/**
 * Conversions between the values of the entities and their text form in the
 * export documents.
 */
public class Convert {
	public Convert() { throw new UnsupportedOperationException(); }

	public static int toInteger(String value) {
		return Integer.parseInt(value.trim());
	}

	public static double toDouble(String value) {
		return Double.parseDouble(value.trim());
	}

	public static String toString(int value) {
		return Integer.toString(value);
	}

	public static String toString(Integer value) {
		return value == null ? "" : value.toString();
	}

	public static String toString(double value) {
		return Double.toString(value);
	}
}
