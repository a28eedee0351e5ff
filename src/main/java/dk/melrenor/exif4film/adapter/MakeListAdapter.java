/*
 * Lists makes with only a title line, the make's string form, and no second line, icon id or icon
 * text.
 */
package dk.melrenor.exif4film.adapter;

import android.content.Context;

import dk.melrenor.exif4film.adapter.base.ArrayAdapterWithIcon;
import dk.melrenor.exif4film.model.Make;

import java.util.List;

/**
 * Adapter for listing makes
 */
public class MakeListAdapter extends ArrayAdapterWithIcon<Make> {

    public MakeListAdapter(Context context, List<Make> items, boolean isSelectEnabled, boolean displayIcon) {
        super(context, items, isSelectEnabled, displayIcon);
    }

    @Override
    protected String getFirstLineText(Make item) {
        return item.toString();
    }

    @Override
    protected String getSecondLineText(Make item) {
        return null;
    }

    @Override
    protected int getIconResourceId(Make item) {
        return 0;
    }

    @Override
    protected String getIconText(Make item) {
        return null;
    }
}
