/*
 * Lists files as two-line rows: the file name, and its last-modified time placed into a localized
 * modified text.
 */
package dk.melrenor.exif4film.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import dk.melrenor.exif4film.R;
import dk.melrenor.exif4film.util.DateUtils;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * Adapter for displaying a list of files
 */
public class FileListAdapter extends ArrayAdapter<File> {

    /**
     * One layout id serves both the super class and the inflation in getView.
     */
    static final int ADAPTER_LAYOUT_ID = R.layout.adapter_file;

    public FileListAdapter(Context context, List<File> files) {
        super(context, ADAPTER_LAYOUT_ID, files);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A non-null convertView is a recycled row and is rebound rather than inflated again.
        View v = convertView;

        if (v == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(ADAPTER_LAYOUT_ID, null);
        }

        File file = getItem(position);

        TextView firstLine = v.findViewById(R.id.txt_first_line);
        firstLine.setText(getFirstLineText(file));

        TextView secondLine = v.findViewById(R.id.txt_second_line);
        secondLine.setText(getSecondLineText(file));

        return v;
    }

    /**
     * Only the name is shown, without the parent directory path.
     */
    protected String getFirstLineText(File item) {
        return item.getName();
    }

    protected String getSecondLineText(File item) {
        // File.lastModified returns 0 for a file that no longer exists or cannot be read, so such
        // a row shows the epoch time.
        return String.format(getContext().getString(R.string.modified_s), DateUtils.dateToString(new Date(item.lastModified()), "yyyy-MM-dd HH:mm"));
    }

}
