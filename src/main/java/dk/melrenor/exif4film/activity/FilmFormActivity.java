/*
 * Builds the create/edit form for a film record. It makes five widgets from the entity (make,
 * title, ISO, process and color type), then reads their values back into the entity and saves it.
 * Whether a film is new is decided by comparing its id with the database's null-id sentinel, both
 * for the title and for choosing insert or update. The make widget can open a dialog to add a new
 * make, and this activity listens for the created make.
 */
package dk.melrenor.exif4film.activity;

import android.content.DialogInterface;

import dk.melrenor.exif4film.R;
import dk.melrenor.exif4film.activity.base.BaseDbEntityFormActivity;
import dk.melrenor.exif4film.db.DatabaseProcedures;
import dk.melrenor.exif4film.model.Film;
import dk.melrenor.exif4film.model.Make;
import dk.melrenor.exif4film.ui.form.entity.MakeFormDialog;
import dk.melrenor.exif4film.ui.widget.DialogPromptWidget;
import dk.melrenor.exif4film.ui.widget.FormWidget;
import dk.melrenor.exif4film.ui.widget.SingleChoiceWidget;
import dk.melrenor.exif4film.ui.widget.TextInputWidget;
import dk.melrenor.exif4film.ui.widget.provider.ColorTypesProvider;
import dk.melrenor.exif4film.ui.widget.provider.FilmProcessValuesProvider;
import dk.melrenor.exif4film.ui.widget.provider.IsoValuesProvider;
import dk.melrenor.exif4film.ui.widget.provider.MakesProvider;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class FilmFormActivity extends BaseDbEntityFormActivity<Film> implements DialogInterface.OnDismissListener {

	/**
	 * These ids are the keys under which widget values come back in the widgetValues table, so
	 * each must be unique.
	 */
	final static int WIDGET_ID_MAKE = 0;
	final static int WIDGET_ID_ISO = 1;
	final static int WIDGET_ID_TITLE = 2;
	final static int WIDGET_ID_PROCESS = 3;
    final static int WIDGET_ID_COLOR_TYPE = 4;

	/* ---------------------------- LIFECYCLE ---------------------------- */

	
	@Override
	protected String getTitleLabel() {
		// A film with a real id gives the "update film" title; a null entity or one holding the
		// null-id sentinel gives "add film".
		return String.format("%s %s", 
				(entity != null && entity.getId() != DatabaseProcedures.getDatabaseNullId() ? getString(R.string.update) : getString(R.string.add)), 
				getString(R.string.film));
	}

    @Override
    protected List<FormWidget> getWidgets(Film filmEntity) {
        List<FormWidget> formWidgets = new ArrayList<FormWidget>();

        // The second string is the text shown when no makes exist yet.
        SingleChoiceWidget makeWidget = new SingleChoiceWidget<Make>(this, getString(R.string.make), getString(R.string.no_makes_added),
				false, new MakesProvider(false), filmEntity.getMake());
		makeWidget.setId(WIDGET_ID_MAKE);
		makeWidget.setOnAddNewItemListener(new DialogPromptWidget.OnAddNewItemListener() {

			@Override
			public void onAddNewItemClicked(int widgetId) {
				// The dialog starts from a blank Make, and this activity is registered to be told
				// when the make is created or updated.
				MakeFormDialog makeFormDialog = new MakeFormDialog(FilmFormActivity.this, 0, FilmFormActivity.this, new Make(""));

				makeFormDialog.setDbEntityCreatedUpdatedListener(FilmFormActivity.this);
				makeFormDialog.show();
			}
		});

		FormWidget isoWidget = new SingleChoiceWidget<String>(this, getString(R.string.iso), "", false, new IsoValuesProvider(), filmEntity.getIso());
		isoWidget.setId(WIDGET_ID_ISO);

		FormWidget<String> titleWidget = new TextInputWidget(this, getString(R.string.title), false, filmEntity.getTitle());
		titleWidget.setId(WIDGET_ID_TITLE);

        FormWidget processWidget = new SingleChoiceWidget<Film.Process>(this, getString(R.string.process), "",
			false, new FilmProcessValuesProvider(), filmEntity.getProcess());
		processWidget.setId(WIDGET_ID_PROCESS);

        FormWidget colorTypeWidget = new SingleChoiceWidget<Film.ColorType>(this, getString(R.string.color_type), "",
			false, new ColorTypesProvider(), filmEntity.getColorType());
		colorTypeWidget.setId(WIDGET_ID_COLOR_TYPE);

		// Widgets are added as make, title, ISO, process, color type, which is not the order of
		// their ids.
		formWidgets.add(makeWidget);
		formWidgets.add(titleWidget);
		formWidgets.add(isoWidget);
		formWidgets.add(processWidget);
        formWidgets.add(colorTypeWidget);

        return formWidgets;
    }

    @Override
    protected void updateDefaultValues(Film defaultEntity) {}

    @Override
    protected void updateEntityValuesFromWidgets(Film film, Hashtable<Integer, Object> widgetValues) {
        // Every film saved through this form is flagged as user-created, which is what
        // FilmsExportActivity's query selects on.
        film.setCreatedByUser(true);
        
		// Each field falls back when its key is absent: make, process and color type to null, and
		// title and ISO to an empty string.
		Make make = null;

		if (widgetValues.containsKey(WIDGET_ID_MAKE)) {
			make = (Make) widgetValues.get(WIDGET_ID_MAKE);
		}
        film.setMake(make);

		String title = "";
		
		if (widgetValues.containsKey(WIDGET_ID_TITLE)) {
			title = (String) widgetValues.get(WIDGET_ID_TITLE);
		}
        film.setTitle(title);

		String iso = "";
		
		if (widgetValues.containsKey(WIDGET_ID_ISO)) {
			iso = (String) widgetValues.get(WIDGET_ID_ISO);
		}
        film.setIso(iso);
		
		Film.Process process = null;
		if (widgetValues.containsKey(WIDGET_ID_PROCESS)) {
			process = (Film.Process) widgetValues.get(WIDGET_ID_PROCESS);
		}
        film.setProcess(process);

        Film.ColorType colorType = null;

        if (widgetValues.containsKey(WIDGET_ID_COLOR_TYPE)) {
            colorType = (Film.ColorType) widgetValues.get(WIDGET_ID_COLOR_TYPE);
        }
        film.setColorType(colorType);
    }

    @Override
    protected Film getEntityById(int entityId) throws Exception {
        return DatabaseProcedures.getFilmById(entityId);
    }

    @Override
    protected Film getDefaultEntity() {
        // A new film starts with no make, ISO "100", an empty title, C41 process, color type Color
        // and the final flag true.
        return new Film(null, "100", "", Film.Process.C41, Film.ColorType.Color, true);
    }

    @Override
    protected void createOrUpdateEntity(Film film) throws Exception {
        // An id equal to the null-id sentinel means the film has never been stored, so it is
        // inserted; any other id is updated.
        if (film.getId() == DatabaseProcedures.getDatabaseNullId()) {
            DatabaseProcedures.create(film);
        } else {
            DatabaseProcedures.update(film);
        }
    }

	/**
	 * Dismissing a dialog takes no action here.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
	}


}
