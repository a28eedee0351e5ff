package dk.melrenor.exif4film.ui.widget;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * A labelled input of a form holding one value of type <code>T</code>.
 * Widgets are told apart by their id (<code>setId</code>/<code>getId</code>).
 */
public abstract class FormWidget<T> extends LinearLayout {

	public interface OnValueChangeListener {
		void onValueChanged(int widgetId, Object newValue);
	}

	protected T value;

	final String label;
	final boolean required;
	OnValueChangeListener onValueChangeListener;

	public FormWidget(Context context, String label, boolean required, T value) {
		super(context);
		setOrientation(VERTICAL);
		this.label = label;
		this.required = required;
		this.value = value;
	}

	public T getValue() {
		return value;
	}

	/**
	 * Stores <code>newValue</code>, shows it and then tells the value change listener.
	 */
	public void setValue(T newValue) {
		value = newValue;
		showValue(newValue);
		if (onValueChangeListener != null) {
			onValueChangeListener.onValueChanged(getId(), newValue);
		}
	}

	/**
	 * Puts <code>value</code> into the widget's views.
	 */
	protected abstract void showValue(T value);

	public abstract boolean isValueSet();

	public String getLabel() {
		return label;
	}

	public boolean isRequired() {
		return required;
	}

	public void setOnValueChangeListener(OnValueChangeListener listener) {
		this.onValueChangeListener = listener;
	}
}
