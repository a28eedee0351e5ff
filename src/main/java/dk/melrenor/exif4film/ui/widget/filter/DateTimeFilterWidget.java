/*
 * Lets a filter be set to a date and time. DialogFactory builds the date-time dialog, and its
 * choice comes back through onDateTimeSelected. That stores the choice via setValue, so the base
 * class also ticks or clears the filter's checkbox.
 */
package dk.melrenor.exif4film.ui.widget.filter;

import android.app.Dialog;
import android.content.Context;

import dk.melrenor.exif4film.ui.DialogFactory;
import dk.melrenor.exif4film.util.DateUtils;

import java.util.Date;

public class DateTimeFilterWidget extends FilterWidget<Date> implements DialogFactory.DateTimeSelectionListener {

    public DateTimeFilterWidget(Context context, String label, boolean hasValue, Date value) {
        super(context, label, hasValue, value);
    }

    @Override
    protected Dialog getDialog() {
        return DialogFactory.createDateTimeSelectDialog(getContext(), getLabel(), value, this);
    }

    @Override
    protected String toString(Date value) {
        // Shown as minutes-precision text, for example 2 for the hour and 5 for the minute render
        // as 02:05.
        return DateUtils.dateToString(value, "yyyy-MM-dd HH:mm");
    }

    @Override
    public void onDateTimeSelected(Date newDateTime) {
        setValue(newDateTime);
    }

    @Override
    public boolean isValueSet() {
        // Any non-null date counts as set, so choosing a date always enables the filter.
        return value != null;
    }
}
