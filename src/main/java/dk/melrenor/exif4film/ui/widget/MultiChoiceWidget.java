/*
 * Lets the user pick any number of items from an ItemsProvider in a multi-choice dialog and stores
 * the chosen collection as the value. Items are fetched fresh each time the dialog is built, and
 * an empty list shows emptyListMessage in a toast instead of a dialog.
 */
package dk.melrenor.exif4film.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import dk.melrenor.exif4film.R;
import dk.melrenor.exif4film.ui.DialogFactory;
import dk.melrenor.exif4film.ui.widget.provider.ItemsProvider;

import java.util.Collection;
import java.util.List;

public class MultiChoiceWidget<T> extends DialogPromptWidget<Collection<T>> {
	
	public ItemsProvider<T> getItemsProvider()
        {
            return this.itemsProvider;
        }
	public void setItemsProvider(ItemsProvider<T> itemsProvider)
        {
            this.itemsProvider = itemsProvider;
        }
	

	ItemsProvider<T> itemsProvider;
	final String emptyListMessage;

	public MultiChoiceWidget(Context context, String name, boolean required,
			ItemsProvider<T> itemsProvider, Collection<T> lastValue, String emptyListMessage) {
		super(context, name, required, true, lastValue);
		this.itemsProvider = itemsProvider;
		this.emptyListMessage = emptyListMessage;
	}
	
	
	@Override
	protected Dialog getDialog() {
		List<T> items = itemsProvider.getItems();
		// do not show widget is list is empty
		if (items.size() == 0) {
			Toast.makeText(getContext(), emptyListMessage, Toast.LENGTH_LONG).show();
			return null;
		} else {
			return DialogFactory.createMultiChoiceDialog(
					getContext(), getLabel(), items, value, new DialogFactory.OnMultiChoiceSelectionListener<T>() {
						@Override
						public void onMultiChoiceSelectionDone(Collection<T> selectedItems) {
							setValue(selectedItems);
						}
					});
		}
	}
	
	@Override
	protected String toString(Collection<T> value) {
		// Null or empty shows the select text; otherwise the count fills the format with a plural
		// suffix, so 1 item gives "" and 3 items give "s".
		return value == null || value.size() == 0 ? getContext().getString(R.string.select) :
			String.format(getContext().getString(R.string.d_items_s_selected), 
									value.size(), value.size() == 1 ? "" : "s");
	}
	@Override
	public boolean isValueSet() {
		// An empty selection counts as not set.
		return value != null && value.size() > 0;
	}
}
