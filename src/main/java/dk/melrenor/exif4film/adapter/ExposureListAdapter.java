/*
 * Shows each exposure as a row with its number, its string form, the time taken and a status line
 * about unset fields. getView builds the status text through getMissingFieldsText, which uses
 * getMissingFields; getView then calls getMissingFields again to pick the status color, so both
 * rely on the same rule for what counts as missing.
 */
package dk.melrenor.exif4film.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import dk.melrenor.exif4film.R;
import dk.melrenor.exif4film.model.Exposure;
import dk.melrenor.exif4film.util.Convert;
import dk.melrenor.exif4film.util.DateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Used for displaying a list of exposures
 */
public class ExposureListAdapter extends ArrayAdapter<Exposure> {

    /**
     * The context and list are kept here as well as in the super class; getView reads rows
     * straight from this list by position.
     */
    private Context context;
    private List<Exposure> items;

    public ExposureListAdapter(Context context, List<Exposure> items) {
        super(context, R.layout.adapter_exposure, items);
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (v == null) {
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.adapter_exposure, null);
        }

        Exposure exposure = items.get(position);

        if (exposure != null) {

            TextView exposureNumber = v.findViewById(R.id.exposure_number);
            exposureNumber.setText(Convert.toString(exposure.getExposureNumber()));

            TextView firstLine = v.findViewById(R.id.txt_first_line);
            firstLine.setText(exposure.toString());

            TextView secondLine = v.findViewById(R.id.txt_second_line);
            // The time is formatted with the fixed pattern yyyy-MM-dd HH:mm and then inserted into
            // the localized taken template.
            secondLine.setText(String.format(getContext().getString(R.string.taken_s), DateUtils.dateToString(exposure.getTimeTaken(), "yyyy-MM-dd HH:mm")));

            TextView thirdLine = v.findViewById(R.id.txt_third_line);
            thirdLine.setText(getMissingFieldsText(exposure));

            // Any unset field paints the status line in the warning color.
            if (getMissingFields(exposure).size() > 0) {
                thirdLine.setTextColor(getContext().getResources().getColor(R.color.list_text_warning));
            } else {
                thirdLine.setTextColor(secondLine.getTextColors()); // a reused row's warning color goes
            }

        }

        return v;
    }

    /**
     * Returns a descriptive text as to which fields are missing on the exposure
     * @param exposure
     * @return
     */
    private String getMissingFieldsText(Exposure exposure) {
        List<String> missingFields = getMissingFields(exposure);
        // Three cases by count: none keeps the all-set text, one names the field (for example
        // lens), and two or more only give the count, so lens and location unset yield the
        // missing-params text with 2.
        String missingFieldsTxt = getContext().getString(R.string.all_params_are_set);
        if (missingFields.size() > 0) {
            if (missingFields.size() == 1) {
                missingFieldsTxt = String.format(getContext().getString(R.string.missing_s), missingFields.get(0));
            } else {
                missingFieldsTxt = String.format(getContext().getString(R.string.missing_d_params), missingFields.size());
            }
        }
        return missingFieldsTxt;
    }

    /**
     * Returns a list of missing params on the exposure
     * The names found are kept in sorted order, and written in lower case
     * @param exposure
     * @return
     */
    private List<String> getMissingFields(Exposure exposure) {
        // Keys are the localized labels in lower case, so the TreeMap orders them by that text and
        // the first name reported depends on the device language. If two labels lower-case to the
        // same text, the later put replaces the earlier value.
        TreeMap<String, Object> exposureValues = new TreeMap<>();
        exposureValues.put(getContext().getString(R.string.lens).toLowerCase(), exposure.getLens());
        exposureValues.put(getContext().getString(R.string.exposure_number).toLowerCase(), exposure.getExposureNumber());
        exposureValues.put(getContext().getString(R.string.shutter_speed).toLowerCase(), exposure.getShutterSpeed());
        exposureValues.put(getContext().getString(R.string.aperture).toLowerCase(), exposure.getAperture());
        exposureValues.put(getContext().getString(R.string.time_taken).toLowerCase(), exposure.getTimeTaken());
        exposureValues.put(getContext().getString(R.string.location).toLowerCase(), exposure.getGpsLocation());

        List<String> missingFields = new ArrayList<>();

        for (String field : exposureValues.keySet()) {
            // A field counts as missing only when its value is null; zero or empty values still
            // count as set.
            if (exposureValues.get(field) == null) {
                missingFields.add(field);
            }
        }

        return missingFields;
    }
}
