/*
 * Base for filter widgets whose on/off state is the checkbox in the widget_dialog_filter layout,
 * not a field. Reading the value goes through that checkbox, and storing a value updates it, so
 * the two stay in step.
 */
package dk.melrenor.exif4film.ui.widget.filter;

import android.content.Context;
import android.widget.CheckBox;

import dk.melrenor.exif4film.R;
import dk.melrenor.exif4film.ui.widget.DialogPromptWidget;

public abstract class FilterWidget<T> extends DialogPromptWidget<T> {

    public FilterWidget(Context context, String label, boolean hasValue, T value) {
        super(context, label, hasValue, false, value);
    }

    @Override
    public T getValue() {
        // An unticked checkbox hides the stored value, so callers see null and can treat the
        // filter as inactive.
        return isEnabled() ? super.getValue() : null;
    }

    @Override
    public void setValue(T newValue) {
        super.setValue(newValue);
        // Runs after the value is stored, so the subclass's isValueSet judges the new value: an
        // empty choice unticks the box and a real one ticks it.
        setEnabled(isValueSet());
    }

    @Override
    protected int getContentViewResourceId() {
        return R.layout.widget_dialog_filter;
    }

    @Override
    public boolean isEnabled() {
        return ((CheckBox) findViewById(R.id.checkbox)).isChecked();
    }

    @Override
    public void setEnabled(boolean enabled) {
        ((CheckBox) findViewById(R.id.checkbox)).setChecked(enabled);
    }
}
