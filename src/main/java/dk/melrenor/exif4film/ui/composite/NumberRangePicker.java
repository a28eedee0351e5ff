package dk.melrenor.exif4film.ui.composite;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import dk.melrenor.exif4film.common.comparator.IntegerComparator;

import java.util.Comparator;

/**
 * Picks a whole number within [lowerBound, upperBound]; every value is fitted into these bounds.
 */
public class NumberRangePicker extends RangePicker<Integer> {

	final int lowerBound;
	final int upperBound;

	public NumberRangePicker(Context context, AttributeSet attrs, String label,
							 int lowerBound, int upperBound, Integer value) {
		super(context, attrs, label);
		this.lowerBound = lowerBound;
		this.upperBound = upperBound;
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		setValue(value);
	}

	@Override
	public void setValue(Integer value) {
		super.setValue(fit(value));
	}

	@Override
	void changeValue(Integer newValue, boolean updateInput) {
		if (newValue != null) { // a cleared input keeps the number until another is typed
			super.changeValue(newValue, updateInput);
		}
	}

	@Override
	public Comparator<Integer> getValueComparator() {
		return new IntegerComparator();
	}

	@Override
	protected Integer getIncrementedValue(Integer value) {
		return value == null ? lowerBound : fit(value + 1);
	}

	@Override
	protected Integer getDecrementedValue(Integer value) {
		return value == null ? upperBound : fit(value - 1);
	}

	@Override
	protected Integer parseValue(String text) {
		try {
			return fit(Integer.valueOf(text));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * @return <code>value</code> clamped into [lowerBound, upperBound], null for null
	 */
	Integer fit(Integer value) {
		if (value == null) {
			return null;
		}
		return Math.max(lowerBound, Math.min(upperBound, value));
	}
}
