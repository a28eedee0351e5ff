/*
 * Flattens several section adapters into one list: each non-empty section becomes a header row
 * followed by its item rows. getSectionPosition maps a position in the whole list to a section and
 * a position inside it by walking the sections in order. getItem, getItemViewType, isEnabled and
 * getView all go through that mapping. View types put the header at 0 and shift each section's own
 * types by an offset, so rows of different sections never share recycled views.
 */
package dk.melrenor.exif4film.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import dk.melrenor.exif4film.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists several adapters one after the other, each under a section header.
 * Sections without items are left out.
 */
public class SectionedAdapter extends BaseAdapter {

	static final int HEADER_LAYOUT_ID = R.layout.control_section_header;
	static final int VIEW_TYPE_HEADER = 0;

	private final Context context;
	private final List<Section> sections = new ArrayList<Section>();

	private static class Section {
		final String caption;
		final Adapter adapter;

		Section(final String caption, final Adapter adapter) {
			this.caption = caption;
			this.adapter = adapter;
		}
	}

	/**
	 * Position of a list row within its section.
	 */
	private static class SectionPosition {
		final Section section;
		/** position within the section adapter, -1 for the header */
		final int position;
		/** first item view type of the section adapter */
		final int viewTypeOffset;

		SectionPosition(final Section section, final int position, final int viewTypeOffset) {
			this.section = section;
			this.position = position;
			this.viewTypeOffset = viewTypeOffset;
		}

		boolean isHeader() {
			return position < 0;
		}
	}

	public SectionedAdapter(final Context context) {
		this.context = context;
	}

	/**
	 * Adds a section to the end of the list.
	 * 
	 * @param caption
	 *            section header text
	 * @param adapter
	 *            items of the section
	 */
	public void addSection(final String caption, final Adapter adapter) {
		sections.add(new Section(caption, adapter));
		notifyDataSetChanged();
	}

	/**
	 * Example with section A of 2 items, B empty, C of 3 items: for position 4, A does not match
	 * and remaining drops by 3 to 1, B is skipped, and in C 1 is within the count, so the result
	 * is C's item 0. Position 3 gives C's header.
	 */
	private SectionPosition getSectionPosition(final int position) {
		int remaining = position;
		int viewTypeOffset = VIEW_TYPE_HEADER + 1;
		for (final Section section : sections) {
			final int itemCount = section.adapter.getCount();
			if (itemCount > 0) {
				if (remaining == 0) {
					return new SectionPosition(section, -1, viewTypeOffset);
				}
				if (remaining <= itemCount) {
					return new SectionPosition(section, remaining - 1, viewTypeOffset);
				}
				remaining -= itemCount + 1;
			}
			// The offset grows for every section, empty ones included, so it matches the sum in
			// getViewTypeCount.
			viewTypeOffset += section.adapter.getViewTypeCount();
		}
		// Any position at or past getCount ends up here.
		throw new IndexOutOfBoundsException("No list row at position " + position);
	}

	@Override
	public int getCount() {
		int count = 0;
		for (final Section section : sections) {
			final int itemCount = section.adapter.getCount();
			if (itemCount > 0) {
				// The extra 1 is the section's header row.
				count += itemCount + 1;
			}
		}
		return count;
	}

	/**
	 * Returns the item of the section adapter, or the caption for a header.
	 */
	@Override
	public Object getItem(final int position) {
		final SectionPosition sectionPosition = getSectionPosition(position);
		return sectionPosition.isHeader() ? sectionPosition.section.caption : sectionPosition.section.adapter
				.getItem(sectionPosition.position);
	}

	@Override
	public long getItemId(final int position) {
		// The id is the row position, so ids move when sections are added.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		int count = 1; // header
		for (final Section section : sections) {
			count += section.adapter.getViewTypeCount();
		}
		return count;
	}

	@Override
	public int getItemViewType(final int position) {
		final SectionPosition sectionPosition = getSectionPosition(position);
		if (sectionPosition.isHeader()) {
			return VIEW_TYPE_HEADER;
		}
		final int itemViewType = sectionPosition.section.adapter.getItemViewType(sectionPosition.position);
		// Negative types, such as an ignored view type, pass through unshifted.
		return itemViewType < 0 ? itemViewType : sectionPosition.viewTypeOffset + itemViewType;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// false because headers are disabled, so the list view asks isEnabled for each row.
		return false;
	}

	@Override
	public boolean isEnabled(final int position) {
		final SectionPosition sectionPosition = getSectionPosition(position);
		if (sectionPosition.isHeader()) {
			return false;
		}
		final Adapter adapter = sectionPosition.section.adapter;
		// A plain Adapter cannot disable rows, so its rows count as enabled.
		return !(adapter instanceof ListAdapter) || ((ListAdapter) adapter).isEnabled(sectionPosition.position);
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		final SectionPosition sectionPosition = getSectionPosition(position);

		if (sectionPosition.isHeader()) {
			View header = convertView;
			if (header == null) {
				final LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				header = inflater.inflate(HEADER_LAYOUT_ID, parent, false);
			}
			((TextView) header.findViewById(R.id.list_header_title)).setText(sectionPosition.section.caption);
			header.setEnabled(false);
			header.setClickable(false);
			return header;
		}

		// The view-type offsets ensure any recycled convertView came from this section's own type.
		final View v = sectionPosition.section.adapter.getView(sectionPosition.position, convertView, parent);

		// the section adapter only knows its own positions: the checked state
		// belongs to the position in the whole list
		final View checkbox = v.findViewById(R.id.checkbox);
		// The fix applies only to rows that have a CheckBox with id checkbox.
		if (checkbox instanceof CheckBox && parent instanceof ListView) {
			((CheckBox) checkbox).setChecked(((ListView) parent).isItemChecked(position));
		}
		return v;
	}
}
