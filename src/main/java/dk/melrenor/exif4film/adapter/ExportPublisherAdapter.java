/*
 * Binds each export publisher to a two-line row of title and description, inflating the publisher
 * layout only when the list view has no recycled row to pass in.
 */
package dk.melrenor.exif4film.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import dk.melrenor.exif4film.R;
import dk.melrenor.exif4film.data.exp.publish.ExportPublisher;

import java.util.List;

/**
 * Listadapter for displaying export publishers in a list view
 */
public class ExportPublisherAdapter extends ArrayAdapter<ExportPublisher> {

    /**
     * Shared by the constructor and getView so the super class and the inflater use the same row
     * layout.
     */
    static final int ADAPTER_LAYOUT_ID = R.layout.adapter_publisher;

    public ExportPublisherAdapter(Context context, List<ExportPublisher> publishers) {
        super(context, ADAPTER_LAYOUT_ID, publishers);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (v == null) {
            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(ADAPTER_LAYOUT_ID, null);
        }

        ExportPublisher publisher = getItem(position);

        // Title and description are set on every call because a recycled row still shows the texts
        // of the item it held before.
        if (publisher != null) {
            TextView firstLine = v.findViewById(R.id.txt_first_line);
            firstLine.setText(publisher.getTitle());

            TextView secondLine = v.findViewById(R.id.txt_second_line);
            secondLine.setText(publisher.getDescription());
        }

        return v;
    }
}
