package dk.melrenor.exif4film.activity.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import dk.melrenor.exif4film.R;
import dk.melrenor.exif4film.db.DatabaseProcedures;
import dk.melrenor.exif4film.log.LogBridge;
import dk.melrenor.exif4film.model.IEntity;
import dk.melrenor.exif4film.ui.DialogButton;
import dk.melrenor.exif4film.ui.DialogFactory;
import dk.melrenor.exif4film.ui.form.entity.DbEntityFormDialog;
import dk.melrenor.exif4film.ui.widget.FormWidget;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Form screen for adding or updating a database entity. The entity to update
 * is given by its id in the {@link #ACTIVITY_INPUT_ENTITY_ID} extra, without
 * it a new default entity is edited. On save the id of the stored entity is
 * answered in the {@link #ACTIVITY_RESULT_ENTITY_ID} extra.
 */
public abstract class BaseDbEntityFormActivity<T> extends Activity implements
		DbEntityFormDialog.DbEntityCreatedUpdatedListener {

	/*
	 * ========================================================================
	 * 
	 * Constants
	 */

	public static final String ACTIVITY_INPUT_ENTITY_ID = "ACTIVITY_INPUT_ENTITY_ID";
	public static final String ACTIVITY_RESULT_ENTITY_ID = "ACTIVITY_RESULT_ENTITY_ID";

	/*
	 * ========================================================================
	 * 
	 * Members
	 */

	protected T entity;
	private List<FormWidget> formWidgets = new ArrayList<FormWidget>();

	/*
	 * ========================================================================
	 * 
	 * Activity Lifecyle Events
	 */

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_form);

		if (isFinishing()) {
			// a subclass gave up before (e.g. missing input)
			return;
		}

		try {
			final Intent intent = getIntent();
			if (intent != null && intent.hasExtra(ACTIVITY_INPUT_ENTITY_ID)) {
				entity = getEntityById(intent.getIntExtra(ACTIVITY_INPUT_ENTITY_ID,
						DatabaseProcedures.getDatabaseNullId()));
			} else {
				entity = getDefaultEntity();
			}
			if (entity == null) {
				throw new Exception("No entity to edit");
			}
		} catch (final Exception e) {
			LogBridge.error("BaseDbEntityFormActivity: cannot load entity in " + getClass().getName(), e);
			Toast.makeText(this, "Cannot open form: " + e.getMessage(), Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		setTitle(getTitleLabel());
		initWidgets();
		initActionButtons();
	}

	@Override
	public void onBackPressed() {
		cancelForm();
	}

	/*
	 * ========================================================================
	 * 
	 * Protected interface
	 */

	/**
	 * Returns the form widget with the given id.
	 * 
	 * @return widget or {@code null} if the form holds no such widget
	 */
	protected FormWidget getWidgetById(final int widgetId) {
		for (final FormWidget formWidget : formWidgets) {
			if (formWidget.getId() == widgetId) {
				return formWidget;
			}
		}
		return null;
	}

	/**
	 * Called when the form is saved or cancelled; the result is set already.
	 * Finishes the activity.
	 */
	protected void onFormActivityFinished(final boolean isFormCancelled) {
		finish();
	}

	/*
	 * ========================================================================
	 * 
	 * Private methods
	 */

	/**
	 * Puts the entity's widgets into the form, separated by a line.
	 */
	private void initWidgets() {
		final List<FormWidget> widgets = getWidgets(entity);
		formWidgets = widgets == null ? new ArrayList<FormWidget>() : widgets;

		final LinearLayout container = (LinearLayout) findViewById(R.id.ll_widget_container);
		container.removeAllViews();
		final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		boolean isFirst = true;
		for (final FormWidget formWidget : formWidgets) {
			if (!isFirst) {
				container.addView(inflater.inflate(R.layout.widget_separator, container, false));
			}
			isFirst = false;
			container.addView(formWidget);
		}
	}

	private void initActionButtons() {
		final Button btnSave = (Button) findViewById(R.id.btn_action);
		btnSave.setText(getString(R.string.save));
		btnSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				onSaveClicked();
			}
		});

		final Button btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnCancel.setText(getString(R.string.cancel));
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				cancelForm();
			}
		});
	}

	/**
	 * Returns the values of all widgets that have one, by widget id.
	 */
	private Hashtable<Integer, Object> getWidgetValues() {
		final Hashtable<Integer, Object> values = new Hashtable<Integer, Object>();
		for (final FormWidget formWidget : formWidgets) {
			final Object value = formWidget.getValue();
			if (value != null) {
				values.put(formWidget.getId(), value);
			}
		}
		return values;
	}

	/**
	 * Saves right away if all required widgets have a value, else asks the
	 * user whether to save anyway.
	 */
	private void onSaveClicked() {
		final List<String> missingLabels = new ArrayList<String>();
		for (final FormWidget formWidget : formWidgets) {
			if (formWidget.isRequired() && !formWidget.isValueSet()) {
				missingLabels.add(formWidget.getLabel());
			}
		}

		if (missingLabels.isEmpty()) {
			saveForm();
			return;
		}

		final String message = String.format("%s %s", StringUtils.join(missingLabels, ", "),
				getString(missingLabels.size() == 1 ? R.string.is_missing : R.string.are_missing));
		final DialogButton saveButton = new DialogButton(getString(R.string.save),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						dialog.dismiss();
						saveForm();
					}
				});
		final DialogButton cancelButton = new DialogButton(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						dialog.dismiss();
					}
				});
		DialogFactory.createTextDialog(this, getString(R.string.confirm), message, saveButton, cancelButton).show();
	}

	/**
	 * Stores the entity with the widget values and leaves the form; stays in
	 * the form with a message if the entity cannot be stored.
	 */
	private void saveForm() {
		updateEntityValuesFromWidgets(entity, getWidgetValues());
		try {
			createOrUpdateEntity(entity);
		} catch (final Exception e) {
			LogBridge.error("BaseDbEntityFormActivity: cannot save entity " + entity, e);
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
			return;
		}
		updateDefaultValues(entity);

		final Intent result = new Intent();
		result.putExtra(ACTIVITY_RESULT_ENTITY_ID, ((IEntity) entity).getId());
		setResult(RESULT_OK, result);
		onFormActivityFinished(false);
	}

	private void cancelForm() {
		setResult(RESULT_CANCELED);
		onFormActivityFinished(true);
	}

	/*
	 * ========================================================================
	 * 
	 * Event handlers
	 */

	/**
	 * Puts an entity created in a dialog opened from this form (e.g. a new
	 * make) into the widget whose id the dialog was given.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onDbEntityCreatedUpdated(final Object object, final int parentId) {
		final FormWidget formWidget = getWidgetById(parentId);
		if (formWidget != null) {
			formWidget.setValue(object);
		}
	}

	/*
	 * ========================================================================
	 * 
	 * Methods to be implemented for desired implementation
	 */

	/**
	 * Returns the title of the form; called once the entity is set.
	 */
	protected abstract String getTitleLabel();

	/**
	 * Returns the widgets of the form, initialized with the entity's values.
	 */
	protected abstract List<FormWidget> getWidgets(T entity);

	/**
	 * Copies the widget values into the entity.
	 * 
	 * @param values
	 *            values by widget id; widgets without value are absent
	 */
	protected abstract void updateEntityValuesFromWidgets(T entity, Hashtable<Integer, Object> values);

	/**
	 * Returns the stored entity to update.
	 */
	protected abstract T getEntityById(int id) throws Exception;

	/**
	 * Returns a new entity with default values.
	 */
	protected abstract T getDefaultEntity();

	/**
	 * Stores the entity.
	 * 
	 * @throws Exception
	 *             if the entity cannot be stored; its message is shown
	 */
	protected abstract void createOrUpdateEntity(T entity) throws Exception;

	/**
	 * Remembers values of the saved entity as defaults for new entities.
	 */
	protected abstract void updateDefaultValues(T entity);

}
