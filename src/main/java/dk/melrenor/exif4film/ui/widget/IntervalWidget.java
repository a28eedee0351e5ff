/*
 * Edits an interval as a pair of values through two range pickers, one per bound, and keeps the
 * pair ordered while the user edits. getRangePickers builds both pickers from the subclass factory
 * getRangePicker, tags them with fixed ids and wires them to one shared listener. The listener
 * uses those ids to tell which bound moved and pushes the other bound along when the two cross.
 * onNewValueSet then reads both pickers back into a Pair, where a null side means unbounded.
 */
package dk.melrenor.exif4film.ui.widget;

import android.content.Context;

import dk.melrenor.exif4film.R;
import dk.melrenor.exif4film.ui.composite.RangePicker;
import dk.melrenor.exif4film.util.android.Pair;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public abstract class IntervalWidget<T> extends BaseRangeWidget<Pair<T, T>> {
	
	/**
	 * These ids also match positions in rangePickers, because getRangePickers adds the lower
	 * picker first and the upper one second.
	 */
	static final int LOWER_BOUND_WIDGET_ID = 0;
	static final int UPPER_BOUND_WIDGET_ID = 1;
	
	String lowerBoundLabel;
	String upperBoundLabel;
	
	final Comparator<T> valueComparator;
	
	/**
	 * When one bound passes the other, the other is set to the same value, so moving lower to 5
	 * while upper is 3 makes upper 5; a null on either side leaves both untouched.
	 */
	RangePicker.OnRangeValueChangedListener<T> onRangeChangedListener = 
			new RangePicker.OnRangeValueChangedListener<T>() {
		@Override
		public void onChanged(RangePicker<T> rangePicker, T oldValue, T newValue) {
			switch (rangePicker.getId()) {
			case LOWER_BOUND_WIDGET_ID:
				if (newValue == null || rangePickers.get(UPPER_BOUND_WIDGET_ID).getValue() == null ||
								valueComparator.compare(rangePicker.getValue(), 
								(T) rangePickers.get(UPPER_BOUND_WIDGET_ID).getValue()) <= 0) {
					return; // just fine, an unbounded side included
				}
				// correct upper bound
				rangePickers.get(UPPER_BOUND_WIDGET_ID).setValue(newValue);
				break;
			case UPPER_BOUND_WIDGET_ID:
				if (newValue == null || rangePickers.get(LOWER_BOUND_WIDGET_ID).getValue() == null ||
								valueComparator.compare(rangePicker.getValue(), 
								(T) rangePickers.get(LOWER_BOUND_WIDGET_ID).getValue()) >= 0) {				
					return; // just fine, an unbounded side included
				}
				// correct lower bound
				rangePickers.get(LOWER_BOUND_WIDGET_ID).setValue(newValue);
				break;
			default:
				break;
			}
		}
	};
		
	public IntervalWidget(Context context, String label, Comparator<T> valueComparator, boolean required,
						  String lowerBoundLabel, String upperBoundLabel, Pair<T, T> currentValue  ) {
		super(context, label, required, currentValue);
		this.valueComparator = valueComparator;
		this.lowerBoundLabel = lowerBoundLabel;
		this.upperBoundLabel = upperBoundLabel;
	}
	
	@Override
	protected String toString(Pair<T, T> value) {
		StringBuilder sb = new StringBuilder();
		// A null side prints as the unbounded text, so a pair of null and 8 shows that text
		// followed by " - 8".
		sb.append(value.first == null ? getContext().getString(R.string.unbounded) : value.first.toString());
		sb.append(" - ");
		sb.append(value.second == null ? getContext().getString(R.string.unbounded) : value.second.toString());
		return sb.toString();
	}

	@Override
	public boolean isValueSet() {
		// Set when at least one bound is present, so a half-open interval counts as a value.
		return value.first != null || value.second!= null;
	}

	@Override
	protected void onNewValueSet() {
		setValue(Pair.create(rangePickers.get(LOWER_BOUND_WIDGET_ID).getValue(), rangePickers.get(UPPER_BOUND_WIDGET_ID).getValue()));
	}

	@Override
	protected List<RangePicker> getRangePickers() {
		RangePicker<T> lowerBoundPicker = getRangePicker();
		lowerBoundPicker.setId(LOWER_BOUND_WIDGET_ID);
		lowerBoundPicker.setLabel(lowerBoundLabel);
		lowerBoundPicker.setOnChangeListener(onRangeChangedListener);
		RangePicker<T> upperBoundPicker = getRangePicker();
		upperBoundPicker.setId(UPPER_BOUND_WIDGET_ID);
		upperBoundPicker.setLabel(upperBoundLabel);
		upperBoundPicker.setOnChangeListener(onRangeChangedListener);
		// An existing pair seeds the pickers so the current bounds show when the pickers are
		// rebuilt.
		if (value != null) {
			lowerBoundPicker.setValue(value.first);
			upperBoundPicker.setValue(value.second);
		}
		List<RangePicker> rangePickers = new ArrayList<RangePicker>();
		rangePickers.add(lowerBoundPicker);
		rangePickers.add(upperBoundPicker);
		return rangePickers;
	}
	
	protected abstract RangePicker<T> getRangePicker();
	
}
