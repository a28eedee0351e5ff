package dk.melrenor.exif4film.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import dk.melrenor.exif4film.R;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Shows items in two lines of text, optionally with an icon column to the left
 * and a checkbox to the right reflecting the list view's checked state.
 */
public abstract class ArrayAdapterWithIcon<T> extends ArrayAdapter<T> {

	static final int ADAPTER_LAYOUT_ID = R.layout.adapter_array_with_icon;

	private final boolean isSelectEnabled;
	private final boolean displayIcon;

	/**
	 * @param context
	 * @param items
	 *            items to display
	 * @param isSelectEnabled
	 *            shows a checkbox holding the list view's checked state of the
	 *            item (list view in a choice mode)
	 * @param displayIcon
	 *            shows the icon column
	 */
	public ArrayAdapterWithIcon(final Context context, final List<T> items, final boolean isSelectEnabled,
			final boolean displayIcon) {
		super(context, ADAPTER_LAYOUT_ID, items);
		this.isSelectEnabled = isSelectEnabled;
		this.displayIcon = displayIcon;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(ADAPTER_LAYOUT_ID, parent, false);
		}

		final T item = getItem(position);

		// icon column
		final View iconContainer = v.findViewById(R.id.icon_container);
		if (displayIcon) {
			iconContainer.setVisibility(View.VISIBLE);

			final ImageView icon = (ImageView) v.findViewById(R.id.icon);
			final int iconResourceId = getIconResourceId(item);
			if (iconResourceId != 0) {
				icon.setImageResource(iconResourceId);
				icon.setVisibility(View.VISIBLE);
			} else {
				icon.setImageDrawable(null);
				icon.setVisibility(View.GONE);
			}

			final TextView iconTitle = (TextView) v.findViewById(R.id.txt_icon_title);
			final String iconText = getIconText(item);
			iconTitle.setText(iconText);
			iconTitle.setVisibility(iconText == null ? View.GONE : View.VISIBLE);
		} else {
			iconContainer.setVisibility(View.GONE);
		}

		// text lines
		((TextView) v.findViewById(R.id.txt_first_line)).setText(getFirstLineText(item));

		final TextView secondLine = (TextView) v.findViewById(R.id.txt_second_line);
		final String secondLineText = getSecondLineText(item);
		if (StringUtils.isEmpty(secondLineText)) {
			secondLine.setText(null);
			secondLine.setVisibility(View.GONE);
		} else {
			secondLine.setText(secondLineText);
			secondLine.setVisibility(View.VISIBLE);
		}

		// selection checkbox: the list view owns the checked state
		final CheckBox checkbox = (CheckBox) v.findViewById(R.id.checkbox);
		if (isSelectEnabled) {
			checkbox.setVisibility(View.VISIBLE);
			checkbox.setFocusable(false);
			checkbox.setClickable(false);
			checkbox.setChecked(parent instanceof ListView && ((ListView) parent).isItemChecked(position));
		} else {
			checkbox.setVisibility(View.GONE);
		}

		return v;
	}

	/**
	 * Returns the first (main) line of text of the item.
	 */
	protected abstract String getFirstLineText(T item);

	/**
	 * Returns the second line of text of the item.
	 * 
	 * @return text, {@code null} or empty to hide the line
	 */
	protected abstract String getSecondLineText(T item);

	/**
	 * Returns the icon of the item.
	 * 
	 * @return drawable resource id, 0 for no icon
	 */
	protected abstract int getIconResourceId(T item);

	/**
	 * Returns the text shown on the icon.
	 * 
	 * @return text, {@code null} for no text
	 */
	protected abstract String getIconText(T item);
}
