package dk.melrenor.exif4film.ui.widget.provider;

import java.util.List;

/**
 * Source of the items offered by selection dialogs, fetched on demand.
 */
public interface ItemsProvider<T> {

    public List<T> getItems();

}
