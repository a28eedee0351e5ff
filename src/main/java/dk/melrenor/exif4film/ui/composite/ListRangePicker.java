package dk.melrenor.exif4film.ui.composite;

import android.content.Context;
import android.util.AttributeSet;

import dk.melrenor.exif4film.common.comparator.ListComparator;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Picks one of an ordered set of items; the buttons step through them and stop at the ends.
 */
public class ListRangePicker<T> extends RangePicker<T> {

	final List<T> items;

	public ListRangePicker(Context context, AttributeSet attrs, String label, LinkedHashSet<T> items, T value) {
		super(context, attrs, label);
		this.items = new ArrayList<T>(items);
		setValue(value);
	}

	@Override
	public Comparator<T> getValueComparator() {
		return new ListComparator<T>(items);
	}

	@Override
	protected T getIncrementedValue(T value) {
		int index = value == null ? -1 : items.indexOf(value);
		return index + 1 < items.size() ? items.get(index + 1) : value;
	}

	@Override
	protected T getDecrementedValue(T value) {
		int index = value == null ? items.size() : items.indexOf(value);
		if (index < 0) {
			index = items.size(); // a value not in the list steps to the last item
		}
		return index > 0 ? items.get(index - 1) : value;
	}

	@Override
	protected T parseValue(String text) {
		for (T item : items) {
			if (item.toString().equals(text)) {
				return item;
			}
		}
		return null;
	}
}
