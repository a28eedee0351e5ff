/*
 * Supplies the roll-specific parts of a generic export screen: the filtered roll list, the adapter
 * that shows it, the labels and the empty-list text.
 */
package dk.melrenor.exif4film.activity;

import dk.melrenor.exif4film.R;
import dk.melrenor.exif4film.activity.base.BaseExportActivity;
import dk.melrenor.exif4film.adapter.RollArrayAdapter;
import dk.melrenor.exif4film.adapter.base.ArrayAdapterWithIcon;
import dk.melrenor.exif4film.db.DatabaseProcedures;
import dk.melrenor.exif4film.log.LogBridge;
import dk.melrenor.exif4film.model.ExposedRoll;
import dk.melrenor.exif4film.ui.filter.ExposedRollFilter;
import dk.melrenor.exif4film.ui.filter.Filter;

import java.util.ArrayList;

public class ExposedRollsExportActivity
		extends
			BaseExportActivity<ExposedRoll> {

	@Override
	protected void initListItems() {
		try {
			// The cast expects filter to be an ExposedRollFilter, the type getFilter returns; on
			// any error the list becomes empty instead of null, so the adapter always gets a list.
			listItems = DatabaseProcedures
					.getAllRolls((ExposedRollFilter) filter);
		} catch (Exception e) {
			LogBridge.error("ExportRollsActivity", e);
			listItems = new ArrayList<ExposedRoll>();
		}
	}

	@Override
	protected String getTitleLabel() {
		return getString(R.string.select_rolls);
	}

	@Override
	protected ArrayAdapterWithIcon<ExposedRoll> getListItemAdapter() {
		return new RollArrayAdapter(this, listItems, true, false);
	}

	@Override
	protected String getExportFilenamePostfix() {

		// Uses the localized roll label as the postfix for export file names.
		return getString(R.string.roll);
	}

	@Override
	protected Filter getFilter() {

		return new ExposedRollFilter(this);
	}

	@Override
	protected String getEntitySpecificEmptyListText() {
		return getString(R.string.no_rolls_added);
	}

}
