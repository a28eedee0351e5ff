/*
 * Supplies the row texts for a camera list to the icon-capable base adapter: the title, or a
 * localized camera label when the title is blank, then the make with an optional serial number.
 */
package dk.melrenor.exif4film.adapter;

import android.content.Context;

import dk.melrenor.exif4film.R;
import dk.melrenor.exif4film.adapter.base.ArrayAdapterWithIcon;
import dk.melrenor.exif4film.model.Camera;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Displays a list of cameras
 */
public class CameraListAdapter extends ArrayAdapterWithIcon<Camera> {

    public CameraListAdapter(Context context, List<Camera> items, boolean isSelectEnabled, boolean displayIcon) {
        super(context, items, isSelectEnabled, displayIcon);
    }

    @Override
    protected String getFirstLineText(Camera item) {
        // isBlank treats null, empty and whitespace-only titles alike, so all three fall back to
        // the camera label.
        return StringUtils.isBlank(item.getTitle()) ?
                getContext().getString(R.string.camera) :
                item.getTitle();
    }

    @Override
    protected String getSecondLineText(Camera item) {
        StringBuilder secondLine = new StringBuilder();
        secondLine.append(item.getMake() == null ?
                getContext().getString(R.string.unknown_make) :
                item.getMake().toString());

        // A make whose text is M with serial 1234 gives M, a space, then the serial label and
        // #1234 in parentheses; a blank serial leaves only the make or the unknown-make text.
        if (StringUtils.isNotBlank(item.getSerialNumber())) {
            secondLine.append(" (" + getContext().getString(R.string.serial_number) + " #" + item.getSerialNumber() + ")");
        }
        return secondLine.toString();
    }


    @Override
    protected int getIconResourceId(Camera item) {
        return 0;
    }

    @Override
    protected String getIconText(Camera item) {
        return null;
    }
}
