package dk.melrenor.exif4film.util;

public class ClassUtils {
	public ClassUtils() { throw new UnsupportedOperationException(); }

	/**
	 * @param className A fully qualified class name
	 * @return The class name without its package
	 */
	public static String getShortName(String className) {
		return className.substring(className.lastIndexOf('.') + 1);
	}
}
