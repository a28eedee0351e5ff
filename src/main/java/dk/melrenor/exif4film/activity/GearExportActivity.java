/*
 * Gathers every non-deleted camera, lens and photo filter into one list and shows it split into
 * one section per gear type, so the base export screen can select and export from it. Makes are
 * not included. initListItems fills listItems, and getListItemAdapter later sorts that same list
 * by type, so it must run first. The remaining overrides supply the title, the empty-list text and
 * the filename postfix from string resources.
 */
package dk.melrenor.exif4film.activity;

import dk.melrenor.exif4film.R;
import dk.melrenor.exif4film.activity.base.BaseExportActivity;
import dk.melrenor.exif4film.adapter.CameraListAdapter;
import dk.melrenor.exif4film.adapter.LensListAdapter;
import dk.melrenor.exif4film.adapter.PhotoFilterListAdapter;
import dk.melrenor.exif4film.adapter.base.SectionedAdapter;
import dk.melrenor.exif4film.db.DatabaseProcedures;
import dk.melrenor.exif4film.log.LogBridge;
import dk.melrenor.exif4film.model.Camera;
import dk.melrenor.exif4film.model.IEntityWithMake;
import dk.melrenor.exif4film.model.Lens;
import dk.melrenor.exif4film.model.PhotoFilter;
import dk.melrenor.exif4film.ui.filter.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Exports one or more selected gear items
 * 
 * 
 */
public class GearExportActivity extends BaseExportActivity<IEntityWithMake> {

	@Override
	protected void initListItems() {
		// If one query throws, items from earlier queries stay in listItems and the later types
		// are missing. The error is only logged, so the screen can show a partial list.
		try {
			listItems = new ArrayList<IEntityWithMake>();
			listItems.addAll(DatabaseProcedures.getAllNonDeletedCameras());
			listItems.addAll(DatabaseProcedures.getAllNonDeletedLenses());
			listItems.addAll(DatabaseProcedures.getAllNonDeletedPhotoFilters());
		} catch (Exception e) {
			LogBridge.error("GearExportActivity", e);
		}
	}

	@Override
	protected String getTitleLabel() {
		return getString(R.string.select_gear);
	}

	@Override
	protected SectionedAdapter getListItemAdapter() {
		List<Camera> cameras = new ArrayList<Camera>();
		List<Lens> lenses = new ArrayList<Lens>();
		List<PhotoFilter> photoFilters = new ArrayList<PhotoFilter>();

		// Items of none of the three types are dropped. The sections below always come out in
		// camera, lens, filter order, whatever the order in listItems.
		for (IEntityWithMake gearItem : listItems) {
			if (gearItem instanceof Camera) {
				cameras.add((Camera) gearItem);
			} else if (gearItem instanceof PhotoFilter) {
				photoFilters.add((PhotoFilter) gearItem);
			} else if (gearItem instanceof Lens) {
				lenses.add((Lens) gearItem);
			}
		}

		SectionedAdapter adapter = new SectionedAdapter(this);
		adapter.addSection(getString(R.string.cameras), new CameraListAdapter(this, cameras, true, false));
		adapter.addSection(getString(R.string.lenses), new LensListAdapter(this, lenses, true, false));
		adapter.addSection(getString(R.string.photo_filters), new PhotoFilterListAdapter(this, photoFilters, true, false));
		return adapter;
	}

	@Override
	protected String getExportFilenamePostfix() {
		return getString(R.string.gear);
	}

	@Override
	protected Filter getFilter() {
		return null;
	}

	@Override
	protected String getEntitySpecificEmptyListText() {
		return getString(R.string.no_gear_added);
	}
}
