/*
 * Picks one item from an ItemsProvider through a single-choice dialog. The list is fetched
 * whenever the dialog is built, and replacing the provider drops a value that the new list no
 * longer holds.
 */
package dk.melrenor.exif4film.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import dk.melrenor.exif4film.ui.DialogFactory;
import dk.melrenor.exif4film.ui.widget.provider.ItemsProvider;

import java.util.List;

public class SingleChoiceWidget<T> extends DialogPromptWidget<T> {

	public ItemsProvider<T> getItemsProvider() {
		return itemsProvider;
	}
	public void setItemsProvider(ItemsProvider<T> itemsProvider) {
		this.itemsProvider = itemsProvider;
		List<T> items = itemsProvider.getItems();
		// A value missing from the new items falls back to the first item, or to null if the list
		// is empty; a null value is left alone.
		if (value != null && !items.contains(value)) {
			setValue(items.isEmpty() ? null : items.get(0));
		}
	}
	
	ItemsProvider<T> itemsProvider;
	final String emptyListMessage;
	
	public SingleChoiceWidget(Context context, String name, String emptyListMessage,
			boolean required, ItemsProvider<T> itemsProvider, T lastValue) {
		super(context, name, required, true, lastValue);
		this.itemsProvider = itemsProvider;
		this.emptyListMessage = emptyListMessage;
	}
	
	@Override
	protected Dialog getDialog() {
		final List<T> items = itemsProvider.getItems();
		// do not show widget is list is empty
		if (items.size() == 0) {
			Toast.makeText(getContext(), emptyListMessage, Toast.LENGTH_LONG).show();
			return null;
		} 
		// -1 leaves no row checked, which also happens when indexOf cannot find the value.
		int checkedItem = value == null ? -1 : items.indexOf(value);
		return DialogFactory.createSingleChoiceDialog(getContext(), getLabel(), 
				items, checkedItem, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int item) {
		            	// Choosing an item sets it and closes the dialog at once.
		            	setValue(items.get(item));
		            	dialog.dismiss();
		            }
				}, true);
	}

	@Override
	protected String toString(T value) {
		return value == null ? "" : value.toString();
	}

	@Override
	public boolean isValueSet() {
		return value != null;
	}
}
