package dk.melrenor.exif4film.common.comparator;

import java.util.Comparator;
import java.util.List;

/**
 * Orders values by their place in a given list, e.g. apertures from the widest.
 */
public class ListComparator<T> implements Comparator<T> {

	private final List<T> order;

	public ListComparator(List<T> order) {
		this.order = order;
	}

	@Override
	public int compare(T lhs, T rhs) {
		return order.indexOf(lhs) - order.indexOf(rhs);
	}
}
