/*
 * A dialog that edits a Filter. The filter supplies the form widgets, and the submitted values,
 * keyed by widget id, go back into it through initFromWidgetValues. The optional listener is then
 * handed the changed filter. The negative button resets rather than cancels: it clears every
 * criterion and notifies the listener the same way.
 */
package dk.melrenor.exif4film.ui.form.filter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

import dk.melrenor.exif4film.R;
import dk.melrenor.exif4film.ui.filter.Filter;
import dk.melrenor.exif4film.ui.form.BaseFormDialog;
import dk.melrenor.exif4film.ui.widget.FormWidget;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lets the user set the criteria of a filter, or reset them.
 */
public class FilterFormDialog extends BaseFormDialog<Filter> {

    public interface FilterChangedListener {
        void onFilterChangedListener(Filter filter);
    }

    private FilterChangedListener filterChangedListener;

    /**
     * The filter is the entity the form reads from and writes into; it is changed in place, not
     * copied.
     */
    public FilterFormDialog(Context context, int parentId, DialogInterface.OnDismissListener onDismissListener, Filter filter) {
        super(context, parentId, onDismissListener, filter);
        setTitle(context.getString(R.string.filter));
    }

    public void setFilterChangedListener(FilterChangedListener filterChangedListener) {
        this.filterChangedListener = filterChangedListener;
    }

    @Override
    protected List<FormWidget> getFormWidgets() {
        return entity.getFilterWidgets();
    }

    @Override
    protected void onFormSubmitted(Map<Integer, Object> formValues) throws Exception {
        entity.initFromWidgetValues(formValues);
    }

    @Override
    protected void onFormPostSubmit() {
        // Without a listener, the new criteria stay in the filter and no one is told.
        if (filterChangedListener != null) {
            filterChangedListener.onFilterChangedListener(entity);
        }
    }

    @Override
    protected Drawable getIcon() {
        return null;
    }

    @Override
    protected String getPositiveButtonText() {
        return getContext().getString(R.string.ok);
    }

    @Override
    protected String getNegativeButtonText() {
        return getContext().getString(R.string.reset);
    }

    @Override
    protected void onNegativeButtonClicked() {
        // An empty map leaves no criteria, so isOn() becomes false; the listener is called
        // directly because no form values are submitted.
        entity.initFromWidgetValues(new HashMap<Integer, Object>());
        onFormPostSubmit();
    }
}
