/*
 * Supplies photo filter rows to the icon-capable base adapter: the filter title, with a
 * string-resource fallback when blank, and the make as the second line.
 */
package dk.melrenor.exif4film.adapter;

import android.content.Context;

import dk.melrenor.exif4film.R;
import dk.melrenor.exif4film.adapter.base.ArrayAdapterWithIcon;
import dk.melrenor.exif4film.model.PhotoFilter;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Displays a list of photo filters
 */
public class PhotoFilterListAdapter extends ArrayAdapterWithIcon<PhotoFilter> {

    public PhotoFilterListAdapter(Context context, List<PhotoFilter> items, boolean isSelectEnabled, boolean displayIcon) {
        super(context, items, isSelectEnabled, displayIcon);
    }


    @Override
    protected String getFirstLineText(PhotoFilter item) {
        // Null, empty and whitespace-only titles all take the fallback string.
        return StringUtils.isBlank(item.getTitle()) ?
                getContext().getString(R.string.camera) :
                item.getTitle();
    }

    @Override
    protected String getSecondLineText(PhotoFilter item) {
        // A filter without a make gets an empty second line, not null or a placeholder text.
        return item.getMake() == null ? "" : item.getMake().toString();
    }


    @Override
    protected int getIconResourceId(PhotoFilter item) {
        return 0;
    }

    @Override
    protected String getIconText(PhotoFilter item) {
        return null;
    }
}
