/*
 * Edits one value within lower and upper limits through a single picker made by the subclass.
 * getRangePickers seeds that picker with the current value and onNewValueSet reads it back.
 * setRange changes the limits and clamps an existing value into them.
 */
package dk.melrenor.exif4film.ui.widget;

import android.content.Context;

import dk.melrenor.exif4film.R;
import dk.melrenor.exif4film.ui.composite.RangePicker;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public abstract class RangeWidget<T> extends BaseRangeWidget<T> {

	T lowerBound;
	T upperBound;
	
	public RangeWidget(Context context, String label, boolean required,
				T lowerBound, T upperBound, T currentValue) {
		super(context, label, required, currentValue);
		this.lowerBound = lowerBound;
		this.upperBound = upperBound;
	}

	@Override
	public boolean isValueSet() {
		return value != null;
	}
	
	public void setRange(T lowerBound, T upperBound) {
		this.lowerBound = lowerBound;
		this.upperBound = upperBound;
		// correct current selected value if it lies outside <code>lowerBound</code> or <code>upperBound</code>
		if (value != null) {
			// A fresh picker is built here only to get its comparator; with limits 10 to 20, a
			// value of 25 becomes 20 and 4 becomes 10, while a value inside the limits stays.
			Comparator<T> comparator = getRangePicker().getValueComparator();
			if (comparator.compare(value, lowerBound) < 0) {
				setValue(lowerBound); // widget failed to meet requirements, fit to boundaries
			} else if (comparator.compare(value, upperBound) > 0) {
				setValue(upperBound); // widget failed to meet requirements, fit to boundaries
			}
		}
	}
	
	@Override
	protected void onNewValueSet() {
		// Index 0 is the only picker getRangePickers adds.
		setValue(rangePickers.get(0).getValue());
	}
	
	protected abstract RangePicker<T> getRangePicker();

	@Override
	protected List<RangePicker> getRangePickers() {
		RangePicker<T> rangePicker = getRangePicker();
		if (value != null) {
			rangePicker.setValue(value);
		}
		List<RangePicker> rangePickers = new ArrayList<RangePicker>();
		rangePickers.add(rangePicker);
		return rangePickers;
	}

	@Override
	protected String toString(T value) {
		// Null shows the select prompt.
		return value == null ? getContext().getString(R.string.select) : value.toString();
	}
}
