/*
 * Supplies lens rows to the icon-capable base adapter: the lens's string form, then its make or an
 * unknown-make text, plus the serial number when one is set.
 */
package dk.melrenor.exif4film.adapter;

import android.content.Context;

import dk.melrenor.exif4film.R;
import dk.melrenor.exif4film.adapter.base.ArrayAdapterWithIcon;
import dk.melrenor.exif4film.model.Lens;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Displays a list of lenses
 */
public class LensListAdapter extends ArrayAdapterWithIcon<Lens> {

    public LensListAdapter(Context context, List<Lens> items, boolean isSelectEnabled, boolean displayIcon) {
        super(context, items, isSelectEnabled, displayIcon);
    }

    @Override
    protected String getFirstLineText(Lens item) {
        return item.toString();
    }

    @Override
    protected String getSecondLineText(Lens item) {
        StringBuilder secondLine = new StringBuilder();
        // Without a make the unknown-make text is still written, so the second line is never
        // empty.
        secondLine.append(item.getMake() == null ?
                getContext().getString(R.string.unknown_make) :
                item.getMake().toString());

        // A blank or whitespace-only serial is left out entirely; otherwise the suffix reads like
        // (label #serial).
        if (StringUtils.isNotBlank(item.getSerialNumber())) {
            secondLine.append(" (" + getContext().getString(R.string.serial_number) + " #" + item.getSerialNumber() + ")");
        }
        return secondLine.toString();
    }

    @Override
    protected int getIconResourceId(Lens item) {
        return 0;
    }

    @Override
    protected String getIconText(Lens item) {
        return null;
    }
}
