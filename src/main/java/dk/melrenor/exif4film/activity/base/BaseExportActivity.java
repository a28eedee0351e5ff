/*
 * Shows entities in a multiple-choice list and exports the ticked ones as one XML file. The export
 * button calls promptSelectPublisher, which reads the ticked items and offers a local folder or
 * Dropbox. The chosen publisher goes to startExport, which names the file and runs an ExportTask
 * in the background. The task reports back through onTaskFinished, which shows a success or
 * failure toast. selectedPublisher carries the chosen publisher from startExport to that callback,
 * so it must be set before the task runs.
 */
package dk.melrenor.exif4film.activity.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import dk.melrenor.exif4film.R;
import dk.melrenor.exif4film.activity.util.ActionButton;
import dk.melrenor.exif4film.adapter.ExportPublisherAdapter;
import dk.melrenor.exif4film.data.exp.ExportScenario;
import dk.melrenor.exif4film.data.exp.Exporter;
import dk.melrenor.exif4film.data.exp.publish.DropboxPublisher;
import dk.melrenor.exif4film.data.exp.publish.ExportPublisher;
import dk.melrenor.exif4film.data.exp.publish.LocalFilesystemPublisher;
import dk.melrenor.exif4film.data.serialize.SerializedArtifact;
import dk.melrenor.exif4film.data.serialize.SerializerFactory;
import dk.melrenor.exif4film.io.IOConstants;
import dk.melrenor.exif4film.log.LogBridge;
import dk.melrenor.exif4film.task.AbstractAsyncTaskWithId;
import dk.melrenor.exif4film.task.ExportTask;
import dk.melrenor.exif4film.task.TaskListener;
import dk.melrenor.exif4film.ui.DialogButton;
import dk.melrenor.exif4film.ui.DialogFactory;
import dk.melrenor.exif4film.util.DateUtils;
import dk.melrenor.exif4film.util.FileUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

/**
 * Lists entities to tick and exports the ticked ones to a publisher of the
 * user's choice (local folder or Dropbox).
 */
public abstract class BaseExportActivity<T> extends BaseListActivity<T> implements TaskListener {

	/*
	 * ========================================================================
	 * 
	 * Constants
	 */

	static final int ACTION_EXPORT = 0;
	/**
	 * Id given to the ExportTask. ACTION_EXPORT above is the separate id matched in
	 * onActionButtonClicked, so both being 0 does not clash.
	 */
	static final int TASK_ID_EXPORT = 0;

	/*
	 * ========================================================================
	 * 
	 * Members
	 */

	/** publisher of the running or last export */
	private ExportPublisher selectedPublisher;

	/*
	 * ========================================================================
	 * 
	 * Activity Lifecyle Events
	 */

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// After the base setup the list is switched to multiple choice, so the list view itself
		// keeps a checked state per row; getSelectedItems reads that state back.
		super.onCreate(savedInstanceState);
		((ListView) findViewById(R.id.list_items)).setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		final MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.export, menu);
		// Returning true makes the inflated export menu show.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case R.id.mnuInstructions:
			// The export folder is filled into the help string, and Html.fromHtml renders its
			// markup before the text goes into the dialog.
			final AlertDialog helpDialog = (AlertDialog) DialogFactory.createTextDialog(this,
					getString(R.string.help),
					Html.fromHtml(String.format(getString(R.string.export_help_dir_s),
							IOConstants.APPLICATION_EXPORT_DIR)), new DialogButton(getString(R.string.ok), null), null);
			helpDialog.setIcon(R.drawable.ic_menu_help);
			helpDialog.show();
			return true;
		}
		// Other menu items are reported as not handled here.
		return false;
	}

	/*
	 * ========================================================================
	 * 
	 * Private methods
	 */

	/**
	 * Returns the items ticked in the list view.
	 */
	@SuppressWarnings("unchecked")
	private List<T> getSelectedItems() {
		final List<T> selectedItems = new ArrayList<T>();
		// The array may also hold positions that were unticked, with value false, so each entry's
		// value is checked below.
		final SparseBooleanArray checkedItems = ((ListView) findViewById(R.id.list_items)).getCheckedItemPositions();
		if (checkedItems == null || itemsAdapter == null) {
			return selectedItems;
		}
		for (int i = 0; i < checkedItems.size(); i++) {
			final int position = checkedItems.keyAt(i);
			// section headers are never entities
			if (checkedItems.valueAt(i) && position < itemsAdapter.getCount() && itemsAdapter.isEnabled(position)) {
				selectedItems.add((T) itemsAdapter.getItem(position));
			}
		}
		return selectedItems;
	}

	/**
	 * Lets the user pick a publisher for the selected items and starts the
	 * export.
	 */
	private void promptSelectPublisher() {
		// Items are captured before the dialog opens, so the export uses the ticks present at the
		// time of the click.
		final List<T> selectedItems = getSelectedItems();
		if (selectedItems.isEmpty()) {
			Toast.makeText(this, getString(R.string.select_at_least_one_entity), Toast.LENGTH_LONG).show();
			return;
		}

		// The order of this list matches the dialog rows, so the clicked index "which" picks the
		// publisher directly; fresh publishers are built on every click.
		final List<ExportPublisher> publishers = new ArrayList<ExportPublisher>();
		publishers.add(new LocalFilesystemPublisher(IOConstants.APPLICATION_EXPORT_DIR));
		publishers.add(new DropboxPublisher());

		DialogFactory.createSingleChoiceDialog(this, getString(R.string.select_publisher),
				new ExportPublisherAdapter(this, publishers), -1, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						dialog.dismiss();
						startExport(publishers.get(which), selectedItems);
					}
				}).show();
	}

	private void startExport(final ExportPublisher publisher, final List<T> selectedItems) {
		// Stored before the task starts, because onTaskFinished reads its success message.
		selectedPublisher = publisher;
		// For a postfix of "roll" the name is "roll_", then year, month and day, an underscore,
		// hour, minute and second, then ".xml".
		publisher.setFileName(getExportFilenamePostfix() + "_" + DateUtils.dateToString(new Date(), "yyyyMMdd_HHmmss")
				+ ".xml");
		// Only the local publisher writes into the export folder, so only that folder is created
		// first.
		if (publisher instanceof LocalFilesystemPublisher) {
			FileUtils.ensureDirectory(IOConstants.APPLICATION_EXPORT_DIR);
		}

		// Any exception while building or starting the task takes the same failure path as a
		// failed run, with a null task.
		try {
			final ExportTask task = new ExportTask(TASK_ID_EXPORT, this, new Exporter(new ExportScenario(
					SerializerFactory.getDefaultSerializerForArtifact(SerializedArtifact.class), publisher)),
					selectedItems);
			// The listener is set before execute, so the finish callback has a receiver.
			task.setListener(this);
			task.execute((Void) null);
		} catch (final Exception e) {
			onTaskFinished(null, e);
		}
	}

	/*
	 * ========================================================================
	 * 
	 * Event handlers
	 */

	@Override
	public void onTaskFinished(final AbstractAsyncTaskWithId<?, ?> task, final Throwable exception) {
		// A null exception means the export succeeded.
		if (exception == null) {
			Toast.makeText(this, selectedPublisher.getSuccessMessage(), Toast.LENGTH_LONG).show();
		} else {
			LogBridge.error("Export failed", exception);
			Toast.makeText(this, String.format(getString(R.string.export_failed_s), exception.getMessage()),
					Toast.LENGTH_LONG).show();
		}
	}

	/*
	 * ========================================================================
	 * 
	 * BaseListActivity implementation
	 */

	@Override
	protected List<ActionButton> getActionButtons() {
		final List<ActionButton> actionButtons = new ArrayList<ActionButton>();
		// The list screen shows a single action, Export.
		actionButtons.add(new ActionButton(ACTION_EXPORT, getString(R.string.export), getResources().getDrawable(
				R.drawable.ic_menu_save)));
		return actionButtons;
	}

	@Override
	protected void onActionButtonClicked(final int actionId) {
		// Other action ids are ignored.
		if (actionId == ACTION_EXPORT) {
			promptSelectPublisher();
		}
	}

	/**
	 * The list view ticks the item itself; only the checkboxes are redrawn.
	 */
	@Override
	protected void onListItemSelected(final T listItem) {
		itemsAdapter.notifyDataSetChanged();
	}

	@Override
	protected String getEmptyListText() {
		return getEntitySpecificEmptyListText();
	}

	@Override
	protected String getHelpText() {
		// Export screens have no help text.
		return null;
	}

	@Override
	protected Hashtable<Integer, String> getItemContextMenuItems() {
		// Export screens have no context menu items.
		return null;
	}

	@Override
	protected String getContextMenuItemHeader(final T listItem) {
		// A null item gets an empty header.
		return listItem == null ? "" : listItem.toString();
	}

	/**
	 * Never called: export lists offer no context menu items.
	 */
	@Override
	protected void onContextMenuItemSelected(final T listItem, final int contextMenuItemId) {
		LogBridge.debug("BaseExportActivity: no context menu action " + contextMenuItemId);
	}

	/*
	 * ========================================================================
	 * 
	 * Methods to be implemented for desired implementation
	 */

	/**
	 * Returns the name part of the export file, e.g. "roll".
	 */
	protected abstract String getExportFilenamePostfix();

	/**
	 * Returns the text shown when there is nothing to export.
	 */
	protected abstract String getEntitySpecificEmptyListText();

}
