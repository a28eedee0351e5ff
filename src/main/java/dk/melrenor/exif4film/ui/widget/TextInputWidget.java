/*
 * Free text input whose value is always read live from the text field.
 */
package dk.melrenor.exif4film.ui.widget;

import android.content.Context;
import android.widget.EditText;

import dk.melrenor.exif4film.R;

import org.apache.commons.lang3.StringUtils;

public class TextInputWidget extends InputWidget<String> {

	public TextInputWidget(Context context, String name, boolean required, String value) {
		super(context, name, required, value);
	}
	
	@Override
	public String getValue() {
		EditText txtValue = (EditText) findViewById(R.id.txt_value);
		return txtValue.getText().toString();
	}

	@Override
	public boolean isValueSet() {
		// Empty or whitespace-only text counts as not set.
		return !StringUtils.isBlank(getValue());
	}
}
