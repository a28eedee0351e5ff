/*
 * A yes/no form widget backed by a check box. The box's state is the value, and each toggle goes
 * through setValue, which notifies the value change listener.
 */
package dk.melrenor.exif4film.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import dk.melrenor.exif4film.R;

/**
 * A yes/no widget.
 */
public class CheckboxWidget extends FormWidget<Boolean> {

	public CheckboxWidget(Context context, String label, boolean required, Boolean value) {
		super(context, label, required, value);
		LayoutInflater.from(context).inflate(R.layout.widget_checkbox, this, true);
		((TextView) findViewById(R.id.txt_label)).setText(label);
		showValue(value);
		// Reading the box back turns a null start value into false, so isValueSet() is true from
		// here on.
		this.value = getValue(); // a check box is never unset
		// Attached after showValue, so the initial check does not go through setValue.
		getCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				setValue(isChecked);
			}
		});
	}

	@Override
	public Boolean getValue() {
		return getCheckBox().isChecked();
	}

	@Override
	protected void showValue(Boolean value) {
		getCheckBox().setChecked(value != null && value);
	}

	@Override
	public boolean isValueSet() {
		return value != null;
	}

	private CheckBox getCheckBox() {
		return (CheckBox) findViewById(R.id.checkbox);
	}
}
