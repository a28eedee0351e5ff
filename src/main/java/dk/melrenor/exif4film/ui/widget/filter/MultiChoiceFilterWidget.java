/*
 * A filter that holds a chosen subset of items from an ItemsProvider. The list is fetched again
 * each time the dialog is requested. If the list is empty, a toast is shown instead of a dialog.
 * Otherwise the selection made in the multi-choice dialog is passed back through setValue. The
 * button text shows either a prompt or a count of the selected items.
 */
package dk.melrenor.exif4film.ui.widget.filter;

import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import dk.melrenor.exif4film.R;
import dk.melrenor.exif4film.ui.DialogFactory;
import dk.melrenor.exif4film.ui.widget.provider.ItemsProvider;

import java.util.Collection;
import java.util.List;

public class MultiChoiceFilterWidget<T> extends FilterWidget<Collection<T>> {

    /**
     * Queried on every getDialog call, so changes in the underlying data show up the next time the
     * dialog opens.
     */
    ItemsProvider<T> itemsProvider;

    /**
     * Text shown in a long toast when the provider has nothing to offer.
     */
    final String emptyListMessage;

    public MultiChoiceFilterWidget(Context context, String label, boolean hasValue,
                                   ItemsProvider<T> itemsProvider, Collection<T> value, String emptyListMessage){
        super(context, label, hasValue, value);
        this.itemsProvider = itemsProvider;
        this.emptyListMessage = emptyListMessage;
    }

    @Override
    protected Dialog getDialog() {
        // Stays null when there are no items, so callers of getDialog get null in that case.
        Dialog dialog = null;
        List<T> items = itemsProvider.getItems();
        if (items.size() == 0) {
            Toast.makeText(getContext(), emptyListMessage, Toast.LENGTH_LONG).show();
        } else {
            dialog = DialogFactory.createMultiChoiceDialog(getContext(), getLabel(), items, value,
                    new DialogFactory.OnMultiChoiceSelectionListener<T>() {
                        @Override
                        public void onMultiChoiceSelectionDone(Collection<T> selectedItems) {
                            // Routed through setValue so an empty selection also unticks the
                            // filter checkbox.
                            MultiChoiceFilterWidget.this.setValue(selectedItems);
                        }
                    });
        }

        return dialog;
    }

    @Override
    protected String toString(Collection<T> value) {
        if (value == null || value.size() == 0) {
            return getContext().getString(R.string.select);
        } else {
            // The count and a plural suffix fill the format string. For example, 3 items give 3
            // and "s", while 1 item gives 1 and "".
            return String.format(
                    getContext().getString(R.string.d_items_s_selected),
                    value.size(),
                    value.size() == 1 ? "" : "s");
        }
    }

    @Override
    public boolean isValueSet() {
        // A null or empty collection both count as unset, matching the "select" prompt in
        // toString.
        return value != null && value.size() > 0;
    }
}
