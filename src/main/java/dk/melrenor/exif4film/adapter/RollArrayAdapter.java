/*
 * Shows each exposed roll with a count as icon text, the film as title, a multi-line status and a
 * loaded or unloaded icon. A roll counts as unloaded once its unload time is set, and the status
 * text and icon both branch on that same null check.
 */
package dk.melrenor.exif4film.adapter;

import android.content.Context;

import dk.melrenor.exif4film.R;
import dk.melrenor.exif4film.adapter.base.ArrayAdapterWithIcon;
import dk.melrenor.exif4film.model.ExposedRoll;
import dk.melrenor.exif4film.util.DateUtils;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * An adapter that displays rolls
 */
public class RollArrayAdapter extends ArrayAdapterWithIcon<ExposedRoll> {

    public RollArrayAdapter(Context context, List<ExposedRoll> rolls, boolean isSelectEnabled, boolean displayIcon) {
        super(context, rolls, isSelectEnabled, displayIcon);
    }

    @Override
    protected String getIconText(ExposedRoll item) {
        // Exposures taken over frame count: 12 exposures on a 36-frame roll gives 12/36.
        return String.format("%d/%d", item.getExposures().size(), item.getFrameCount());
    }

    @Override
    protected String getFirstLineText(ExposedRoll item) {
        return item.getFilm() == null ? getContext().getString(R.string.undefined_film) : item.getFilm().toString();
    }

    @Override
    protected String getSecondLineText(ExposedRoll roll) {
        StringBuilder result = new StringBuilder();
        result.append(roll.getCamera() == null ? getContext().getString(R.string.undefined_camera) : roll.getCamera().toString());
        result.append("\n");
        // The description and its newline appear only when the description is not blank.
        if (!StringUtils.isBlank(roll.getDescription())) {
            result.append(roll.getDescription());
            result.append("\n");
        }
        result.append(getContext().getString(roll.getTimeUnLoaded() == null ? R.string.loaded : R.string.unloaded));
        result.append(" ");
        // Age runs from the unload time if present, else from the load time, up to now, so a
        // loaded roll reads loaded followed by its time since loading.
        result.append(String.format(getContext().getString(R.string.s_ago), DateUtils.getDateOffsetToText(roll.getTimeUnLoaded() == null ? roll.getTimeLoaded() : roll.getTimeUnLoaded(), new Date())));
        return result.toString();
    }

    @Override
    protected int getIconResourceId(ExposedRoll roll) {
        return roll.getTimeUnLoaded() == null ? R.drawable.ic_roll_loaded : R.drawable.ic_roll_unloaded;
    }
}
