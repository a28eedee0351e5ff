/*
 * Orders Integer values ascending by delegating to Integer.compareTo.
 */
package dk.melrenor.exif4film.common.comparator;

import java.util.Comparator;

public class IntegerComparator implements Comparator<Integer> {

	@Override
	public int compare(Integer lhs, Integer rhs) {
		return lhs.compareTo(rhs);
	}
}
