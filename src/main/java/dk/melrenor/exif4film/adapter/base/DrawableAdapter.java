/*
 * Lists drawable resource ids, each row showing the image and the label with the same index; the
 * row layout is inflated only when no recycled view is given.
 */
package dk.melrenor.exif4film.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import dk.melrenor.exif4film.R;

import java.util.List;

/**
 * Lists drawables, each with its label.
 */
public class DrawableAdapter extends ArrayAdapter<Integer> {

	static final int ADAPTER_LAYOUT_ID = R.layout.adapter_drawable;

	private final String[] labels;

	/**
	 * @param context
	 * @param drawableResIds
	 *            drawable resource ids
	 * @param labels
	 *            label of each drawable, by index
	 */
	public DrawableAdapter(final Context context, final List<Integer> drawableResIds, final String[] labels) {
		super(context, ADAPTER_LAYOUT_ID, drawableResIds);
		this.labels = labels;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		// A recycled row is reused, and every field is set below so it loses its old content; a
		// row without a label, because labels is null or too short, gets empty text.
		View v = convertView;
		if (v == null) {
			final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(ADAPTER_LAYOUT_ID, parent, false);
		}

		final Integer drawableResId = getItem(position);
		final ImageView icon = (ImageView) v.findViewById(R.id.icon);
		// A null or 0 id clears the image instead of leaving a recycled row's old one.
		if (drawableResId != null && drawableResId != 0) {
			icon.setImageResource(drawableResId);
		} else {
			icon.setImageDrawable(null);
		}

		((TextView) v.findViewById(R.id.text)).setText(labels != null && position < labels.length ? labels[position]
				: "");

		return v;
	}
}
