/*
 * Builds and saves the add/edit form for a camera: make, title, serial number, default frame
 * count, default film type and the lenses that fit it. getWidgets creates one widget per field,
 * each tagged with a WIDGET_ID constant, and updateEntityValuesFromWidgets reads the values back
 * from a table keyed by those same IDs. The mountableLenses field is shared state: getWidgets
 * fills it from the database, updateEntityValuesFromWidgets replaces it with the user's choice,
 * and createOrUpdateEntity writes it. The user's lens selection is therefore saved only if the
 * value update runs before the save.
 */
package dk.melrenor.exif4film.activity;

import android.content.DialogInterface;

import dk.melrenor.exif4film.R;
import dk.melrenor.exif4film.activity.base.BaseDbEntityFormActivity;
import dk.melrenor.exif4film.db.DatabaseProcedures;
import dk.melrenor.exif4film.log.LogBridge;
import dk.melrenor.exif4film.model.Camera;
import dk.melrenor.exif4film.model.Film;
import dk.melrenor.exif4film.model.FilmType;
import dk.melrenor.exif4film.model.Lens;
import dk.melrenor.exif4film.model.Make;
import dk.melrenor.exif4film.ui.form.entity.MakeFormDialog;
import dk.melrenor.exif4film.ui.widget.DialogPromptWidget;
import dk.melrenor.exif4film.ui.widget.FormWidget;
import dk.melrenor.exif4film.ui.widget.MultiChoiceWidget;
import dk.melrenor.exif4film.ui.widget.NumberRangeWidget;
import dk.melrenor.exif4film.ui.widget.SingleChoiceWidget;
import dk.melrenor.exif4film.ui.widget.TextInputWidget;
import dk.melrenor.exif4film.ui.widget.provider.FilmTypesProvider;
import dk.melrenor.exif4film.ui.widget.provider.LensesProvider;
import dk.melrenor.exif4film.ui.widget.provider.MakesProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.commons.lang3.StringUtils;

/**
 * This activity controls add/edit of camera form
 */
public class CameraFormActivity extends BaseDbEntityFormActivity<Camera> implements DialogInterface.OnDismissListener {

	
	/**
	 * Keys that tie each widget to its entry in the value table; each must be unique within this
	 * form, and the numbering need not match the order in which the widgets are added.
	 */
	static final int WIDGET_ID_MAKE = 0;
	static final int WIDGET_ID_TITLE = 1;
	static final int WIDGET_ID_ICON = 2;
	static final int WIDGET_ID_MOUNTABLE_LENSES = 3;
	static final int WIDGET_ID_SERIAL_NUMBER = 4;
	static final int WIDGET_ID_DEFAULT_FRAME_COUNT = 5;
	static final int WIDGET_ID_DEFAULT_FILM_TYPE = 6;

	/**
	 * Lenses linked to the camera, held beside the Camera model rather than on it and written
	 * right after the camera row inside the same executeInTransaction call.
	 */
	Collection<Lens> mountableLenses;

	@Override
	protected String getTitleLabel() {
		// Uses the update label only when an entity exists and has a real database id; a null
		// entity, or one still carrying the null id, gets the add label, followed in both cases by
		// the camera label.
		return String.format(
				"%s %s",
				(entity != null && entity.getId() != DatabaseProcedures
						.getDatabaseNullId()) ? getString(R.string.update)
						: getString(R.string.add), getString(R.string.camera));
	}

	@Override
	protected List<FormWidget> getWidgets(Camera camera) {
		List<FormWidget> formWidgets = new ArrayList<FormWidget>();

		DialogPromptWidget makeWidget = new SingleChoiceWidget<Make>(this,
				getString(R.string.make), getString(R.string.no_makes_added),
				false, new MakesProvider(false), entity.getMake());

		makeWidget.setId(WIDGET_ID_MAKE);
		makeWidget
				.setOnAddNewItemListener(new DialogPromptWidget.OnAddNewItemListener() {
					@Override
					public void onAddNewItemClicked(int widgetId) {
						// Lets the user create a make inline, starting from a Make with an empty
						// name; registering this activity as the created/updated listener is how
						// the form hears about the saved make.
						MakeFormDialog makeFormDialog = new MakeFormDialog(
								CameraFormActivity.this, 0,
								CameraFormActivity.this, new Make(""));
						makeFormDialog
								.setDbEntityCreatedUpdatedListener(CameraFormActivity.this);
						makeFormDialog.show();
					}
				});

		FormWidget<String> titleWidget = new TextInputWidget(this,
				getString(R.string.title), false, entity.getTitle());
		titleWidget.setId(WIDGET_ID_TITLE);

		// Starts as an empty list so the multi-choice widget still gets a non-null collection if
		// the lookup below throws; the error is only logged, and the form opens with no lenses
		// selected.
		mountableLenses = new ArrayList<Lens>();
		try {
			mountableLenses = DatabaseProcedures.getMountableLenses(entity);
		} catch (Exception e) {
			LogBridge.error("", e);
		}

		FormWidget mountableLensesWidget = new MultiChoiceWidget<Lens>(this,
				getString(R.string.mountable_lenses), false,
				new LensesProvider(false), mountableLenses,
				getString(R.string.no_lenses_added));
		mountableLensesWidget.setId(WIDGET_ID_MOUNTABLE_LENSES);

		// A stored count of 0 is treated as unset, so a camera saved with 0 opens with 36 in this
		// field.
		int defaultFrameCount = entity.getDefaultFrameCount() == 0 ? 36 : entity
				.getDefaultFrameCount();
		FormWidget<Integer> defaultFrameCountWidget = new NumberRangeWidget(
				this, getString(R.string.default_frame_count), true, 1, 999, defaultFrameCount);
		defaultFrameCountWidget.setId(WIDGET_ID_DEFAULT_FRAME_COUNT);

		FormWidget<String> serialNumberWidget = new TextInputWidget(this,
				getString(R.string.serial_number), false,
				entity.getSerialNumber());
		serialNumberWidget.setId(WIDGET_ID_SERIAL_NUMBER);

		FormWidget defaultFilmTypeWidget = new SingleChoiceWidget<FilmType>(
				this, getString(R.string.default_film_type), "", false,
				new FilmTypesProvider(), entity.getDefaultFilmType());
		defaultFilmTypeWidget.setId(WIDGET_ID_DEFAULT_FILM_TYPE);

		// The order here differs from the ID numbering; values are read back by ID rather than by
		// position, so reordering these lines does not change what is saved.
		formWidgets.add(makeWidget);
		formWidgets.add(titleWidget);
		formWidgets.add(serialNumberWidget);
		formWidgets.add(defaultFrameCountWidget);
		formWidgets.add(defaultFilmTypeWidget);

		formWidgets.add(mountableLensesWidget);
		return formWidgets;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void updateEntityValuesFromWidgets(Camera camera,
			Hashtable<Integer, Object> cameraValues) {

		// Each field falls back when its ID is absent from the table: null make, empty title and
		// serial number, frame count 0 and null film type.
		Make make = null;
		if (cameraValues.containsKey(WIDGET_ID_MAKE)) {
			make = (Make) cameraValues.get(WIDGET_ID_MAKE);
		}
		camera.setMake(make);

		String title = "";
		if (cameraValues.containsKey(WIDGET_ID_TITLE)) {
			title = (String) cameraValues.get(WIDGET_ID_TITLE);
		}
		camera.setTitle(title);

		String serialNumber = "";
		if (cameraValues.containsKey(WIDGET_ID_SERIAL_NUMBER)) {
			serialNumber = (String) cameraValues.get(WIDGET_ID_SERIAL_NUMBER);
		}
		camera.setSerialNumber(serialNumber);

		Integer defaultFrameCount = 0;
		if (cameraValues.containsKey(WIDGET_ID_DEFAULT_FRAME_COUNT)) {
			defaultFrameCount = (Integer) cameraValues
					.get(WIDGET_ID_DEFAULT_FRAME_COUNT);
		}
		camera.setDefaultFrameCount(defaultFrameCount);

		FilmType defaultFilmType = null;
		if (cameraValues.containsKey(WIDGET_ID_DEFAULT_FILM_TYPE)) {
			defaultFilmType = (FilmType) cameraValues
					.get(WIDGET_ID_DEFAULT_FILM_TYPE);
		}
		camera.setDefaultFilmType(defaultFilmType);

		// Reset before the check, so a table without the lens entry saves an empty lens set
		// instead of keeping the list loaded by getWidgets.
		mountableLenses = new ArrayList<Lens>();
		if (cameraValues.containsKey(WIDGET_ID_MOUNTABLE_LENSES)) {
			mountableLenses = (Collection<Lens>) cameraValues.get(WIDGET_ID_MOUNTABLE_LENSES);
		}

	}

	@Override
	protected Camera getEntityById(int id) throws Exception {
		return DatabaseProcedures.getCameraById(id);
	}

	@Override
	protected Camera getDefaultEntity() {
		return new Camera(null, "", null, 36, Film.DEFAULT_FILM_TYPE);
	}

	@Override
	protected void createOrUpdateEntity(final Camera camera) throws Exception {
		// Rejects a blank or whitespace-only title with a localized message before any database
		// work starts.
		if (StringUtils.isBlank(camera.getTitle())) {
			throw new Exception(getString(R.string.camera_name_cannot_be_empty));
		}
		// Wraps the camera write and the lens links in one executeInTransaction call;
		// setMountableLenses runs after create or update so the camera is written before its
		// links.
		DatabaseProcedures.executeInTransaction(new Callable<Void>() {

			@Override
			public Void call() throws Exception {
				// The null id marks a camera that is not yet stored, so it is created; any other
				// id is updated.
				if (camera.getId() != DatabaseProcedures.getDatabaseNullId()) {
					DatabaseProcedures.update(camera);
				} else {
					DatabaseProcedures.create(camera);
				}
				DatabaseProcedures.setMountableLenses(camera, mountableLenses);
				return null;
			}
			
		});
		
	}

	@Override
	protected void updateDefaultValues(Camera entity) {
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
	}

}
