/*
 * Interval widget over integers in which each bound's picker is limited to the fixed range
 * lowerBound to upperBound, and bounds are ordered by IntegerComparator.
 */
package dk.melrenor.exif4film.ui.widget;

import android.content.Context;

import dk.melrenor.exif4film.common.comparator.IntegerComparator;
import dk.melrenor.exif4film.ui.composite.NumberRangePicker;
import dk.melrenor.exif4film.ui.composite.RangePicker;
import dk.melrenor.exif4film.util.android.Pair;

public class NumberIntervalWidget extends IntervalWidget<Integer> {

	/**
	 * Limits for both pickers, fixed at construction; the current pair is kept separately and
	 * either side of it may be null.
	 */
	final int lowerBound;
	final int upperBound;
	
	public NumberIntervalWidget(Context context, String label,  boolean required, 
							   String lowerBoundLabel, String upperBoundLabel, 
							   Pair<Integer, Integer> currentValue, int lowerBound, int upperBound) {
		super(context, label, new IntegerComparator(), required, lowerBoundLabel, upperBoundLabel, currentValue);
		this.lowerBound = lowerBound;
		this.upperBound = upperBound;
	}

	@Override
	protected RangePicker<Integer> getRangePicker() {
		return new NumberRangePicker(getContext(), null, null, lowerBound, upperBound, null);
	}
	
}
