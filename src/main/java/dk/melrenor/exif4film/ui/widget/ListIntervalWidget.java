/*
 * Interval widget whose bounds are picked from a fixed set of items, with the order between items
 * taken from the set's iteration order.
 */
package dk.melrenor.exif4film.ui.widget;

import android.content.Context;

import dk.melrenor.exif4film.common.comparator.ListComparator;
import dk.melrenor.exif4film.ui.composite.ListRangePicker;
import dk.melrenor.exif4film.ui.composite.RangePicker;
import dk.melrenor.exif4film.util.android.Pair;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public class ListIntervalWidget<T> extends IntervalWidget<T> {

	LinkedHashSet<T> items;
	
	public ListIntervalWidget(Context context, String label,  boolean required,
							   String lowerBoundLabel, String upperBoundLabel, LinkedHashSet<T> items,
							   Pair<T, T> currentValue) {
		// The comparator gets a list copy of items in the insertion order that LinkedHashSet
		// keeps.
		super(context, label, new ListComparator<T>(new ArrayList<T>(items)), required, 
			  lowerBoundLabel, upperBoundLabel, currentValue);
		this.items = items;
	}

	@Override
	protected RangePicker<T> getRangePicker() {
		// Each call builds a new picker over the same item set.
		return new ListRangePicker<T>(getContext(), null, null, items, null);
	}

	public LinkedHashSet<T> getItems() {
		return items;
	}

}
