/*
 * Integer input in a text field limited to numeric typing, whose value is parsed from the current
 * text on every read.
 */
package dk.melrenor.exif4film.ui.widget;

import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

import dk.melrenor.exif4film.R;
import dk.melrenor.exif4film.log.LogBridge;

public class NumberInputWidget extends InputWidget<Integer> {

	public NumberInputWidget(Context context, String name, boolean required, Integer defaultValue) {
		super(context, name, required, defaultValue);
		((EditText) findViewById(R.id.txt_value)).setInputType(InputType.TYPE_CLASS_NUMBER);
	}
	
	@Override
	public Integer getValue() {
		EditText txtValue = (EditText) findViewById(R.id.txt_value);
		Integer ret = null; // no number typed in
		try {
			// Whole numbers parse directly; a decimal such as "2.6" falls through to the float
			// path and rounds to 3. Text that neither parser accepts, such as an empty field, is
			// logged and gives null.
			ret = Integer.parseInt(txtValue.getText().toString());
		} catch (NumberFormatException nfe1) {
			try {
				ret = Math.round(Float.parseFloat(txtValue.getText().toString()));
			} catch (NumberFormatException nfe2) {
				LogBridge.error("NumberInputWidget.getValue()", nfe2);
			}
		}
		return ret;	}

	@Override
	public boolean isValueSet() {
		return value != null;
	}

}
