/*
 * A date-and-time form widget. A click opens a picker dialog starting at the current value, and
 * the picked time goes through setValue, which shows it and notifies the value change listener.
 */
package dk.melrenor.exif4film.ui.widget;

import android.app.Dialog;
import android.content.Context;

import dk.melrenor.exif4film.ui.DialogFactory;
import dk.melrenor.exif4film.util.DateUtils;

import java.util.Date;

/**
 * A date and time picked in a dialog.
 */
public class DateTimeWidget extends DialogPromptWidget<Date> {

	public DateTimeWidget(Context context, String label, boolean required, Date value) {
		super(context, label, required, true, value);
	}

	@Override
	protected Dialog getDialog() {
		return DialogFactory.createDateTimeSelectDialog(getContext(), getLabel(), value,
				new DialogFactory.DateTimeSelectionListener() {
					@Override
					public void onDateTimeSelected(Date dateTime) {
						setValue(dateTime);
					}
				});
	}

	@Override
	protected String toString(Date value) {
		// Shown to the minute, without seconds; a null date shows as an empty string.
		return DateUtils.dateToString(value, "yyyy-MM-dd HH:mm");
	}

	@Override
	public boolean isValueSet() {
		return value != null;
	}
}
