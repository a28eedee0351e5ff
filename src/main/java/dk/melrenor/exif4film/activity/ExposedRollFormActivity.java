/*
 * Builds and saves the add/edit form for an exposed roll, covering film, camera, ISO, film type,
 * frame count, load and unload times and a description. Widgets are created with WIDGET_ID keys
 * and read back by those keys. This activity also listens for changes on the film, camera and film
 * type widgets, and onValueChanged copies defaults across: a chosen film sets the ISO, and a
 * chosen camera sets the frame count and film type. The add-new buttons on the film and camera
 * pickers open their own form activities for a result, and onActivityResult loads the new entity
 * and selects it in the matching widget. When the form closes, the roll's exposures list opens
 * unless a never-saved roll was cancelled.
 */
package dk.melrenor.exif4film.activity;

import android.app.Activity;
import android.content.Intent;

import dk.melrenor.exif4film.R;
import dk.melrenor.exif4film.activity.base.BaseDbEntityFormActivity;
import dk.melrenor.exif4film.db.DatabaseProcedures;
import dk.melrenor.exif4film.log.LogBridge;
import dk.melrenor.exif4film.model.Camera;
import dk.melrenor.exif4film.model.ExposedRoll;
import dk.melrenor.exif4film.model.Film;
import dk.melrenor.exif4film.model.FilmType;
import dk.melrenor.exif4film.ui.widget.DateTimeWidget;
import dk.melrenor.exif4film.ui.widget.DialogPromptWidget;
import dk.melrenor.exif4film.ui.widget.FormWidget;
import dk.melrenor.exif4film.ui.widget.NumberRangeWidget;
import dk.melrenor.exif4film.ui.widget.SingleChoiceWidget;
import dk.melrenor.exif4film.ui.widget.TextInputWidget;
import dk.melrenor.exif4film.ui.widget.provider.CamerasProvider;
import dk.melrenor.exif4film.ui.widget.provider.FilmTypesProvider;
import dk.melrenor.exif4film.ui.widget.provider.FilmsProvider;
import dk.melrenor.exif4film.ui.widget.provider.IsoValuesProvider;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

public class ExposedRollFormActivity
		extends
			BaseDbEntityFormActivity<ExposedRoll>
		implements
			FormWidget.OnValueChangeListener {

	/**
	 * Request codes for the add-new flows; they are matched only in onActivityResult, so sharing
	 * numbers with the widget IDs below causes no clash.
	 */
	static final int REQUEST_CODE_NEW_FILM = 0;
	static final int REQUEST_CODE_NEW_CAMERA = 1;

	static final int WIDGET_ID_FILM = 0;
	static final int WIDGET_ID_CAMERA = 1;
	static final int WIDGET_ID_FRAME_COUNT = 2;
	static final int WIDGET_ID_TIME_LOADED = 3;
	static final int WIDGET_ID_TIME_UNLOADED = 4;
	static final int WIDGET_ID_DESCRIPTION = 5;
	static final int WIDGET_ID_FILM_TYPE = 6;
	static final int WIDGET_ID_ISO = 7;

	@Override
	protected String getTitleLabel() {
		// Shows the update label for a roll that already has a database id, otherwise the add
		// label, followed by the roll label.
		return String.format(
				"%s %s",
				(entity != null && entity.getId() != DatabaseProcedures
						.getDatabaseNullId()) ? getString(R.string.update)
						: getString(R.string.add), getString(R.string.roll));
	}

	@Override
	protected List<FormWidget> getWidgets(ExposedRoll exposedRoll) {
		List<FormWidget> formWidgets = new ArrayList<FormWidget>();


		
		DialogPromptWidget filmWidget = new SingleChoiceWidget<Film>(this,
				getString(R.string.film), getString(R.string.no_films_added),
				false, new FilmsProvider(false), exposedRoll.getFilm());
		filmWidget
				.setOnAddNewItemListener(new DialogPromptWidget.OnAddNewItemListener() {
					@Override
					public void onAddNewItemClicked(int widgetId) {
						// Opens the film form as a separate activity; the new film comes back
						// through onActivityResult under REQUEST_CODE_NEW_FILM.
						Intent i = new Intent(ExposedRollFormActivity.this,
								FilmFormActivity.class);
						startActivityForResult(i, REQUEST_CODE_NEW_FILM);
					}

				});
		filmWidget.setOnValueChangeListener(this);
		filmWidget.setId(WIDGET_ID_FILM);

		DialogPromptWidget cameraWidget = new SingleChoiceWidget<Camera>(this,
				getString(R.string.camera),
				getString(R.string.no_cameras_added), false,
				new CamerasProvider(false), exposedRoll.getCamera());
		cameraWidget
				.setOnAddNewItemListener(new DialogPromptWidget.OnAddNewItemListener() {
					@Override
					public void onAddNewItemClicked(int widgetId) {
						Intent i = new Intent(ExposedRollFormActivity.this,
								CameraFormActivity.class);
						startActivityForResult(i, REQUEST_CODE_NEW_CAMERA);
					}

				});
		cameraWidget.setId(WIDGET_ID_CAMERA);
		cameraWidget.setOnValueChangeListener(this);

		FormWidget<Integer> frameCountWidget = new NumberRangeWidget(this,
				getString(R.string.frame_count), true, 1, 999,
				exposedRoll.getFrameCount());
		frameCountWidget.setId(WIDGET_ID_FRAME_COUNT);

		FormWidget<Date> timeLoadedWidget = new DateTimeWidget(this,
				getString(R.string.time_loaded), true,
				exposedRoll.getTimeLoaded());
		timeLoadedWidget.setId(WIDGET_ID_TIME_LOADED);

		FormWidget<Date> timeUnLoadedWidget = new DateTimeWidget(this,
				getString(R.string.time_unloaded), false,
				exposedRoll.getTimeUnLoaded());
		timeUnLoadedWidget.setId(WIDGET_ID_TIME_UNLOADED);

		FormWidget<String> descriptionWidget = new TextInputWidget(this,
				getString(R.string.description), false,
				exposedRoll.getDescription());
		descriptionWidget.setId(WIDGET_ID_DESCRIPTION);

		FormWidget filmTypeWidget = new SingleChoiceWidget<FilmType>(this,
				getString(R.string.film_type), "", false,
				new FilmTypesProvider(), exposedRoll.getFilmType());
		filmTypeWidget.setId(WIDGET_ID_FILM_TYPE);
		filmTypeWidget.setOnValueChangeListener(this);

		FormWidget isoWidget = new SingleChoiceWidget<String>(this,
				getString(R.string.iso), "", false, new IsoValuesProvider(),
				exposedRoll.getIso());
		isoWidget.setId(WIDGET_ID_ISO);

		// Camera is listed before film even though its ID is higher; values are keyed by ID, so
		// list order does not affect what is saved.
		formWidgets.add(cameraWidget);
		formWidgets.add(filmWidget);

		formWidgets.add(isoWidget);
		formWidgets.add(filmTypeWidget);

		formWidgets.add(frameCountWidget);
		formWidgets.add(timeLoadedWidget);
		formWidgets.add(timeUnLoadedWidget);
		formWidgets.add(descriptionWidget);

		return formWidgets;
	}

	@Override
	protected void updateEntityValuesFromWidgets(ExposedRoll exposedRoll,
			Hashtable<Integer, Object> exposedRollValues) {

		// Absent IDs fall back to null film, camera and film type, frame count 0, the current time
		// for loading, no unload time, and an empty description and ISO.
		Film film = null;
		if (exposedRollValues.containsKey(WIDGET_ID_FILM)) {
			film = (Film) exposedRollValues.get(WIDGET_ID_FILM);
		}
		exposedRoll.setFilm(film);

		Camera camera = null;
		if (exposedRollValues.containsKey(WIDGET_ID_CAMERA)) {
			camera = (Camera) exposedRollValues.get(WIDGET_ID_CAMERA);
		}
		exposedRoll.setCamera(camera);

		Integer frameCount = 0;
		if (exposedRollValues.containsKey(WIDGET_ID_FRAME_COUNT)) {
			frameCount = (Integer) exposedRollValues.get(WIDGET_ID_FRAME_COUNT);
		}
		exposedRoll.setFrameCount(frameCount);

		Date timeLoaded = new Date();
		if (exposedRollValues.containsKey(WIDGET_ID_TIME_LOADED)) {
			timeLoaded = (Date) exposedRollValues.get(WIDGET_ID_TIME_LOADED);
		}
		exposedRoll.setTimeLoaded(timeLoaded);

		Date timeUnLoaded = null;
		if (exposedRollValues.containsKey(WIDGET_ID_TIME_UNLOADED)) {
			timeUnLoaded = (Date) exposedRollValues
					.get(WIDGET_ID_TIME_UNLOADED);
		}
		exposedRoll.setTimeUnLoaded(timeUnLoaded);

		String description = "";
		if (exposedRollValues.containsKey(WIDGET_ID_DESCRIPTION)) {
			description = (String) exposedRollValues.get(WIDGET_ID_DESCRIPTION);
		}
		exposedRoll.setDescription(description);

		FilmType filmType = null;
		if (exposedRollValues.containsKey(WIDGET_ID_FILM_TYPE)) {
			filmType = (FilmType) exposedRollValues.get(WIDGET_ID_FILM_TYPE);
		}
		exposedRoll.setFilmType(filmType);

		String iso = "";
		if (exposedRollValues.containsKey(WIDGET_ID_ISO)) {
			iso = (String) exposedRollValues.get(WIDGET_ID_ISO);
		}
		exposedRoll.setIso(iso);

	}

	@Override
	protected ExposedRoll getEntityById(int id) throws Exception {
		return DatabaseProcedures.getExposedRollById(id);
	}

	@Override
	protected ExposedRoll getDefaultEntity() {

		// A new roll starts with FilmType.F135, the string "100", 36 and the current date, with
		// the other arguments null or empty.
		return new ExposedRoll(null, FilmType.F135, "100", null, 36,
				new Date(), null, "", null);
	}

	@Override
	protected void createOrUpdateEntity(ExposedRoll exposedRoll)
			throws Exception {
		// The null id means the roll is not yet stored, so it is created; any other id is updated.
		if (exposedRoll.getId() != DatabaseProcedures.getDatabaseNullId()) {
			DatabaseProcedures.update(exposedRoll);
		} else {
			DatabaseProcedures.create(exposedRoll);
		}

	}

	@Override
	protected void updateDefaultValues(ExposedRoll entity) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REQUEST_CODE_NEW_FILM :
				// Requires RESULT_OK, the id extra, and an id other than the null id. The result
				// code is tested first, so the data of a cancelled child, which may be null, is
				// never dereferenced.
				if (resultCode == Activity.RESULT_OK
						&& data.hasExtra(ACTIVITY_RESULT_ENTITY_ID)
						&& data.getIntExtra(ACTIVITY_RESULT_ENTITY_ID,
								DatabaseProcedures.getDatabaseNullId()) != DatabaseProcedures
								.getDatabaseNullId()) {

					try {
						// Loads the film by the returned id and selects it in the film widget; if
						// the lookup throws, setValue is never reached, so the previous choice
						// stays and the error is only logged.
						getWidgetById(WIDGET_ID_FILM)
								.setValue(
										DatabaseProcedures
												.getFilmById(data
														.getIntExtra(
																ACTIVITY_RESULT_ENTITY_ID,
																DatabaseProcedures
																		.getDatabaseNullId())));
					} catch (Exception e) {
						LogBridge.error("", e);
					}

				}
				break;
			case REQUEST_CODE_NEW_CAMERA :
				if (resultCode == Activity.RESULT_OK
						&& data.hasExtra(ACTIVITY_RESULT_ENTITY_ID)
						&& data.getIntExtra(ACTIVITY_RESULT_ENTITY_ID,
								DatabaseProcedures.getDatabaseNullId()) != DatabaseProcedures
								.getDatabaseNullId()) {
					try {
						// Same as the film case, but loads the camera and selects it in the camera
						// widget.
						getWidgetById(WIDGET_ID_CAMERA)
								.setValue(
										DatabaseProcedures
												.getCameraById(data
														.getIntExtra(
																ACTIVITY_RESULT_ENTITY_ID,
																DatabaseProcedures
																		.getDatabaseNullId())));
					} catch (Exception e) {
						LogBridge.error("", e);
					}

				}
				break;
		}
	}

	@Override
	public void onValueChanged(int widgetId, Object newValue) {
		switch (widgetId) {
			case WIDGET_ID_FILM :
				// A cleared selection (null) leaves the ISO unchanged; otherwise the ISO widget
				// takes the film's own ISO.
				if (newValue != null) {

					Film newFilm = (Film) newValue;
					getWidgetById(WIDGET_ID_ISO).setValue(newFilm.getIso());
				}
				break;
			case WIDGET_ID_CAMERA :
				if (newValue != null) {
					Camera newCamera = (Camera) newValue;
					// A camera frame count of 0 means unset and becomes 36, and a null default
					// film type becomes Film.DEFAULT_FILM_TYPE. For example, a camera with 24
					// frames and no film type sets 24 frames and the default type.
					getWidgetById(WIDGET_ID_FRAME_COUNT)
							.setValue(
									newCamera.getDefaultFrameCount() == 0 ? 36
											: newCamera.getDefaultFrameCount());
					getWidgetById(WIDGET_ID_FILM_TYPE)
							.setValue(
									newCamera.getDefaultFilmType() == null
											? Film.DEFAULT_FILM_TYPE
											: newCamera.getDefaultFilmType());

				}
				break;

		}
	}

	@Override
	protected void onFormActivityFinished(boolean isFormCancelled) {
		// Opens the exposures list unless the form was cancelled while the roll still has the null
		// id. For example, cancelling a brand-new roll just finishes, while cancelling an edit of
		// a stored roll still shows that roll's exposures.
		if (!isFormCancelled || entity.getId() != DatabaseProcedures
				.getDatabaseNullId()) {
			Intent i = new Intent(this, ExposuresListActivity.class);
			i.putExtra(
					ExposuresListActivity.ACTIVITY_INPUT_EXPOSED_ROLL_ID,
					entity.getId());
			startActivity(i);
		}
		// Called on every path, so this form never stays underneath the exposures list.
		finish();

	}

}
