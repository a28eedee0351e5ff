package dk.melrenor.exif4film.ui.composite;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import dk.melrenor.exif4film.R;

import java.util.Comparator;

/**
 * Picks one value of an ordered range: typed in, or stepped with the increment/decrement buttons.
 * A null value stands for "no value" (unbounded).
 */
public abstract class RangePicker<T> extends LinearLayout {

	public interface OnRangeValueChangedListener<T> {
		void onChanged(RangePicker<T> rangePicker, T oldValue, T newValue);
	}

	T value;
	OnRangeValueChangedListener<T> onChangeListener;
	final EditText input;

	/**
	 * Subclasses set their initial value (see {@link #setValue(Object)}) once their own fields are set.
	 */
	public RangePicker(Context context, AttributeSet attrs, String label) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.control_range_picker, this, true);
		input = (EditText) findViewById(R.id.rangepicker_input);
		setLabel(label);

		findViewById(R.id.increment).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				changeValue(getIncrementedValue(value), true);
			}
		});
		findViewById(R.id.decrement).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				changeValue(getDecrementedValue(value), true);
			}
		});
		input.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable text) {
				String typed = text.toString().trim();
				T typedValue = parseValue(typed);
				if (typedValue != null || typed.length() == 0) {
					changeValue(typedValue, false);
				}
			}
		});
		input.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (!hasFocus) {
					showValue(); // replace what was typed by the value it gave
				}
			}
		});
	}

	public void setLabel(String label) {
		TextView txtLabel = (TextView) findViewById(R.id.txt_label);
		txtLabel.setText(label);
		txtLabel.setVisibility(label == null ? GONE : VISIBLE);
	}

	@SuppressWarnings("unchecked")
	public <V> V getValue() {
		return (V) value;
	}

	/**
	 * Sets the value without telling the change listener.
	 */
	public void setValue(T value) {
		this.value = value;
		showValue();
	}

	public void setOnChangeListener(OnRangeValueChangedListener<T> listener) {
		this.onChangeListener = listener;
	}

	public abstract Comparator<T> getValueComparator();

	/**
	 * @return the value after <code>value</code> (which may be null)
	 */
	protected abstract T getIncrementedValue(T value);

	/**
	 * @return the value before <code>value</code> (which may be null)
	 */
	protected abstract T getDecrementedValue(T value);

	/**
	 * @return the value <code>text</code> stands for, null if none
	 */
	protected abstract T parseValue(String text);

	/**
	 * A change made by the user: sets the value and tells the change listener.
	 */
	void changeValue(T newValue, boolean updateInput) {
		T oldValue = value;
		if (oldValue == null ? newValue == null : oldValue.equals(newValue)) {
			return;
		}
		value = newValue;
		if (updateInput) {
			showValue();
		}
		if (onChangeListener != null) {
			onChangeListener.onChanged(this, oldValue, newValue);
		}
	}

	void showValue() {
		String text = value == null ? "" : value.toString();
		if (!text.equals(input.getText().toString())) {
			input.setText(text);
		}
	}
}
