/*
 * The base of text-field widgets: it inflates the text input layout, sets the label and shows the
 * starting value in the field.
 */
package dk.melrenor.exif4film.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.TextView;

import dk.melrenor.exif4film.R;

/**
 * A widget whose value is typed into a text field.
 */
public abstract class InputWidget<T> extends FormWidget<T> {

	public InputWidget(Context context, String label, boolean required, T value) {
		super(context, label, required, value);
		LayoutInflater.from(context).inflate(R.layout.widget_text_input, this, true);
		((TextView) findViewById(R.id.txt_label)).setText(label);
		showValue(value);
	}

	/**
	 * A null value empties the field rather than showing the text "null".
	 */
	@Override
	protected void showValue(T value) {
		((EditText) findViewById(R.id.txt_value)).setText(value == null ? "" : value.toString());
	}
}
