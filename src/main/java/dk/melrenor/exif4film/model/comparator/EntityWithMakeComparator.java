/*
 * Orders entities by their make, using Make.compareTo when both makes exist. A null entity or null
 * make sorts before a non-null one, and two nulls compare equal.
 */
package dk.melrenor.exif4film.model.comparator;

import dk.melrenor.exif4film.model.IEntityWithMake;
import dk.melrenor.exif4film.model.Make;

import java.util.Comparator;

public class EntityWithMakeComparator implements Comparator<IEntityWithMake> {

	@Override
	public int compare(IEntityWithMake lhs, IEntityWithMake rhs) {

		int result = 0;
		if (lhs != null && rhs != null) {
			Make lhsMake = lhs.getMake();
			Make rhsMake = rhs.getMake();
			if (lhsMake != null && rhsMake != null) {
				result = lhsMake.compareTo(rhsMake);
			} else if (lhsMake != null || rhsMake != null) {
				// Example: lhs has no make and rhs has one, so the result is -1 and entities
				// without a make come first.
				result = lhsMake == null ? -1 : 1; 
			}
		} else {
			if (lhs != null || rhs != null) {
				result = lhs == null ? -1 : 1; 
			}
		}			
		return result;
	}
}
