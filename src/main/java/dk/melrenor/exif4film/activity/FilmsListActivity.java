/*
 * Shows all non-deleted films matching a FilmFilter, grouped into one section per make with an
 * unknown-make section last. Action buttons add a film or open the export and import screens. Row
 * taps and context menus open the film form or a delete confirmation. The form is started for a
 * result, and a RESULT_OK reloads the list. When an import artifact arrives through the provider
 * listener, an ImportTask with id 0 runs, and its completion callback toasts the outcome and
 * reloads the list.
 */
package dk.melrenor.exif4film.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import dk.melrenor.exif4film.R;
import dk.melrenor.exif4film.activity.base.BaseListActivity;
import dk.melrenor.exif4film.activity.util.ActionButton;
import dk.melrenor.exif4film.adapter.FilmListAdapter;
import dk.melrenor.exif4film.adapter.base.SectionedAdapter;
import dk.melrenor.exif4film.data.imp.Importer;
import dk.melrenor.exif4film.data.imp.provider.IArtifactProviderListener;
import dk.melrenor.exif4film.data.serialize.SerializedArtifact;
import dk.melrenor.exif4film.db.DatabaseProcedures;
import dk.melrenor.exif4film.log.LogBridge;
import dk.melrenor.exif4film.model.Film;
import dk.melrenor.exif4film.model.Make;
import dk.melrenor.exif4film.task.AbstractAsyncTaskWithId;
import dk.melrenor.exif4film.task.ImportTask;
import dk.melrenor.exif4film.task.TaskListener;
import dk.melrenor.exif4film.ui.DialogButton;
import dk.melrenor.exif4film.ui.DialogFactory;
import dk.melrenor.exif4film.ui.filter.FilmFilter;
import dk.melrenor.exif4film.ui.filter.Filter;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class FilmsListActivity extends BaseListActivity<Film> implements IArtifactProviderListener, TaskListener {

	/**
	 * Context-menu ids only need to be unique within this menu; they are matched in
	 * onContextMenuItemSelected.
	 */
	static final int CONTEXT_MENU_ACTION_UPDATE = 1;
    static final int CONTEXT_MENU_ACTION_DELETE = 2;

    /**
     * The request code and the action ids share the value 0 but are separate namespaces, so there
     * is no conflict.
     */
    static final int REQUEST_CODE_FILM_FORM = 0;
    static final int ACTION_ADD_NEW_FILM = 0;
	static final int ACTION_EXPORT = 1;
	static final int ACTION_IMPORT = 2;

	@Override
	protected void initListItems() {
        try {
            // A failed query is logged and gives an empty list, so the screen still opens.
            listItems = DatabaseProcedures.getAllNonDeletedFilms((FilmFilter) filter);
        } catch(Exception e) {
			LogBridge.error("", e);
			listItems = new ArrayList<Film>();
        }
	}

	@Override
	protected String getEmptyListText() {
		return getString(R.string.films_list_empty);
	}

	@Override
	protected String getTitleLabel() {
		return getString(R.string.films_db);
	}

	@Override
	protected SectionedAdapter getListItemAdapter() {
		// TreeMap orders sections by Make's natural ordering and finds keys with compareTo, so two
		// Make objects that compare equal share one section.
		SortedMap<Make, List<Film>> filmsGroupedByMake = new TreeMap<Make, List<Film>>();
		List<Film> filmsWithoutMake = new ArrayList<Film>();

		for(Film film : listItems) {
			if (film.getMake() != null) {
				if (!filmsGroupedByMake.containsKey(film.getMake())) {
					filmsGroupedByMake.put(film.getMake(), new ArrayList<Film>());
				}
				// For example, films A (make X), B (no make) and C (make X) give section X holding
				// [A, C] and an unknown-make section holding [B].
				filmsGroupedByMake.get(film.getMake()).add(film);
			} else {
				filmsWithoutMake.add(film);
			}
		}

        SectionedAdapter adapter = new SectionedAdapter(this);

		for(Make make : filmsGroupedByMake.keySet()) {
			adapter.addSection(make.getName(), new FilmListAdapter(this, filmsGroupedByMake.get(make), false, false));
		}

		// The unknown-make section is added only when at least one film lacks a make, and always
		// after all named makes.
		if (filmsWithoutMake.size() > 0) {
			adapter.addSection(getString(R.string.unknown_make), new FilmListAdapter(this, filmsWithoutMake, false, false));
		}

        return adapter;
	}

	@Override
	protected void onListItemSelected(Film selectedFilm) {
		launchFilmUpdateForm(selectedFilm);		
	}

    @Override
    protected List<ActionButton> getActionButtons() {
        List<ActionButton> actionButtons = new ArrayList<ActionButton>();

        actionButtons.add(new ActionButton(ACTION_ADD_NEW_FILM, getString(R.string.add_film), getResources().getDrawable(R.drawable.ic_menu_add)));
        actionButtons.add(new ActionButton(ACTION_EXPORT, getString(R.string.export), getResources().getDrawable(R.drawable.ic_menu_save)));
		actionButtons.add(new ActionButton(ACTION_IMPORT, getString(R.string.import_), getResources().getDrawable(R.drawable.ic_menu_archive)));

        return actionButtons;
    }

    @Override
    protected void onActionButtonClicked(int actionId) {
        switch(actionId) {
            case ACTION_ADD_NEW_FILM:
                launchFilmCreateForm();
            break;
			case ACTION_EXPORT:
				// i is declared in the switch's shared scope, which is why the import case can
				// assign it without declaring it again.
				Intent i = new Intent(this, FilmsExportActivity.class);

				startActivity(i);
			break;
			case ACTION_IMPORT:
				i = new Intent(this, ImportActivity.class);

				startActivity(i);
			break;
        }
    }

    @Override
    protected Hashtable<Integer, String> getItemContextMenuItems() {
        Hashtable<Integer, String> contextMenuItems = new Hashtable<Integer, String>();

        contextMenuItems.put(CONTEXT_MENU_ACTION_UPDATE, getString(R.string.view));
        contextMenuItems.put(CONTEXT_MENU_ACTION_DELETE, getString(R.string.delete));

        return contextMenuItems;
    }

    @Override
    protected String getContextMenuItemHeader(Film selectedListItem) {
        return selectedListItem.toString();
    }

    @Override
    protected void onContextMenuItemSelected(Film selectedListItem, int contextItemId) {
        switch(contextItemId) {
            case CONTEXT_MENU_ACTION_UPDATE:
                launchFilmUpdateForm(selectedListItem);
            break;
            case CONTEXT_MENU_ACTION_DELETE:
                promptConfirmDeleteFilm(selectedListItem);
            break;
        }
    }

    private void launchFilmCreateForm() {
        // launchFilmForm forwards nothing but the id, so the field values set here do not reach
        // the form; the form builds its own default entity.
        Film emptyFilm = new Film(null, "100", "", Film.Process.C41, null, true);

        launchFilmForm(emptyFilm);
    }

    private void launchFilmUpdateForm(Film selectedFilm) {
        launchFilmForm(selectedFilm);
    }

    private void launchFilmForm(Film film) {
        Intent i = new Intent(this, FilmFormActivity.class);

        // Without an id extra, the form opens in create mode.
        if (film.getId() != DatabaseProcedures.getDatabaseNullId()) {
            i.putExtra(FilmFormActivity.ACTIVITY_INPUT_ENTITY_ID, film.getId());
        }
        startActivityForResult(i, REQUEST_CODE_FILM_FORM);
    }

    private void promptConfirmDeleteFilm(final Film film) {
        DialogButton positiveButton = new DialogButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    DatabaseProcedures.delete(film);
                    reloadList();
                } catch(Exception e) {
                    LogBridge.error("Cannot delete film", e);
                    // Unlike exposure deletion, a failure here is also shown to the user, with the
                    // exception message.
                    Toast.makeText(FilmsListActivity.this, String.format(getString(R.string.delete_failed_s), e.getMessage()), Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();
            }
        });
        DialogButton negativeButton = new DialogButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        
        DialogFactory.createTextDialog(this, getString(R.string.confirm),
                String.format("%s %s?", getString(R.string.delete), film), 
                positiveButton, negativeButton).show();
    }
 
	/* ---------------------------- ACTIVITY RESULTS ---------------------------- */
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK from the film form triggers a reload; cancelling leaves the list as it
        // is.
        if (requestCode == REQUEST_CODE_FILM_FORM && resultCode == Activity.RESULT_OK) {
            reloadList();
        }
	}

	@Override
	public void onArtifactReceived(SerializedArtifact result) {
		// Task id 0 is the value onTaskFinished switches on, so the two must stay in step.
		ImportTask importTask = new ImportTask(0, this, new Importer(this, result, null), getString(R.string.importing));

        importTask.setListener(this);
        // execute starts the task asynchronously with a single null Void parameter; the result
        // arrives through onTaskFinished.
        importTask.execute((Void)null);
	}

	/**
	 * Cancellation and failure of the artifact provider are ignored.
	 */
	@Override
	public void onArtifactProviderCanceled() {
		
	}

	@Override
	public void onArtifactProviderFailed(Throwable cause) {
		
	}

	/* ---------------------------- TASK LISTENER ---------------------------- */
	
	@Override
	public void onTaskFinished(AbstractAsyncTaskWithId<?, ?> taskWithId,
            Throwable exception) {
        switch(taskWithId.getId()) {
           case 0:
			   // The success or failure text is hard-coded English rather than a string resource.
			   // The list is reloaded in both cases.
			   Toast.makeText(this, exception == null ? "Import succeeded!" : "Import failed: " + exception.getMessage(), Toast.LENGTH_LONG).show();
			   reloadList();
           break;
        }
	}

	@Override
	protected String getHelpText() {
		return null;
	}


	/**
	 * This FilmFilter is the object initListItems casts the filter field back to.
	 */
	@Override
	protected Filter getFilter() {
		return new FilmFilter(this);
	}

}
