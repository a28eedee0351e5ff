/*
 * Lists the user-created films that match a FilmFilter so the user can select them for export,
 * with the base export activity doing the export itself. A failed database query is logged and
 * shows an empty list. The film string is used as the export file-name postfix.
 */
package dk.melrenor.exif4film.activity;

import dk.melrenor.exif4film.R;
import dk.melrenor.exif4film.activity.base.BaseExportActivity;
import dk.melrenor.exif4film.adapter.FilmListAdapter;
import dk.melrenor.exif4film.adapter.base.ArrayAdapterWithIcon;
import dk.melrenor.exif4film.db.DatabaseProcedures;
import dk.melrenor.exif4film.log.LogBridge;
import dk.melrenor.exif4film.model.Film;
import dk.melrenor.exif4film.ui.filter.FilmFilter;
import dk.melrenor.exif4film.ui.filter.Filter;

import java.util.ArrayList;

public class FilmsExportActivity extends BaseExportActivity<Film> {

	@Override
	protected void initListItems() {
		try {
			// The filter field holds the FilmFilter built in getFilter, which is what makes this
			// cast hold.
			listItems =  DatabaseProcedures.getAllUserCreatedFilms((FilmFilter) filter);
		} catch (Exception e) {
			LogBridge.error("ExportFilmsActivity.initListItems", e);
			listItems = new ArrayList<Film>();
		}
	}

	@Override
	protected String getTitleLabel() {
		return getString(R.string.select_films);
	}

	@Override
	protected ArrayAdapterWithIcon<Film> getListItemAdapter() {
		return new FilmListAdapter(this, listItems, true, false);
	}

	@Override
	protected String getExportFilenamePostfix() {
		return getString(R.string.film);
	}

	@Override
	protected Filter getFilter() {
		return new FilmFilter(this);
	}

    @Override
    protected String getEntitySpecificEmptyListText() {
		// The empty-list text joins the "no films" message with an export warning.
		return String.format("%s %s", getString(R.string.no_films_added), getString(R.string.export_film_warning));
    }
}
