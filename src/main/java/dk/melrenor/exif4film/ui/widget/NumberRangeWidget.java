/*
 * Single-integer range widget whose picker uses the limits held by RangeWidget.
 */
package dk.melrenor.exif4film.ui.widget;

import android.content.Context;

import dk.melrenor.exif4film.ui.composite.NumberRangePicker;
import dk.melrenor.exif4film.ui.composite.RangePicker;

public class NumberRangeWidget extends RangeWidget<Integer> {

	public NumberRangeWidget(Context context, String label,  boolean required, 
							   Integer lowerBound, Integer upperBound,
							   Integer currentValue) {
		super(context, label, required, lowerBound, upperBound, currentValue);
	}

	@Override
	protected RangePicker<Integer> getRangePicker() {
		// Reads the fields at call time, so limits changed through setRange apply to pickers built
		// afterwards.
		return new NumberRangePicker(getContext(), null, null, lowerBound, upperBound, null);
	}
	
}
