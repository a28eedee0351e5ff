/*
 * Lists the files in the application's import directory, lets the user check one and imports it.
 * The import button hands the checked file's path to a LocalFilesystemArtifactProvider. Its
 * artifact callback starts an ImportTask around an Importer. When the task reports back, a toast
 * shows success or failure, and a successful import opens a report grouped by entity class.
 * Closing that report or pressing cancel finishes the activity, and the list is rebuilt on every
 * resume.
 */
package dk.melrenor.exif4film.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import dk.melrenor.exif4film.R;
import dk.melrenor.exif4film.activity.base.BaseListViewActivity;
import dk.melrenor.exif4film.adapter.FileListAdapter;
import dk.melrenor.exif4film.data.imp.ImportReport;
import dk.melrenor.exif4film.data.imp.Importer;
import dk.melrenor.exif4film.data.imp.provider.ArtifactProvider;
import dk.melrenor.exif4film.data.imp.provider.IArtifactProviderListener;
import dk.melrenor.exif4film.data.imp.provider.LocalFilesystemArtifactProvider;
import dk.melrenor.exif4film.data.serialize.SerializedArtifact;
import dk.melrenor.exif4film.db.EntityContainer;
import dk.melrenor.exif4film.io.IOConstants;
import dk.melrenor.exif4film.log.LogBridge;
import dk.melrenor.exif4film.task.AbstractAsyncTaskWithId;
import dk.melrenor.exif4film.task.ImportTask;
import dk.melrenor.exif4film.task.TaskListener;
import dk.melrenor.exif4film.ui.DialogButton;
import dk.melrenor.exif4film.ui.DialogFactory;
import dk.melrenor.exif4film.util.ClassUtils;
import dk.melrenor.exif4film.util.FileUtils;

import java.io.File;

/**
 * Lists files in import directory and allows one to be selected and imported
 * 
 * 
 */
public class ImportActivity extends BaseListViewActivity<File> implements TaskListener, IArtifactProviderListener {

	/**
	 * Id given to the ImportTask that this activity starts.
	 */
	static final int TASK_ID_IMPORT = 0;

	/**
	 * List adapter instance
	 */
	protected FileListAdapter itemsAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a mounted SD card the activity finishes at once, and the return skips the title,
		// button and directory setup below.
		if (!FileUtils.isSdCardMounted()) {
			Toast.makeText(this, getString(R.string.sd_card_unavailable), Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		setTitle(getString(R.string.select_import_file));
		initActionButtons();
		// Creates the import directory if needed, so the listing done from onResume has a
		// directory to read.
		FileUtils.ensureDirectory(IOConstants.APPLICATION_IMPORT_DIR);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here picks up files copied into the import directory while the activity was in
		// the background.
		reloadList();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.import_, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.mnuInstructions:
			AlertDialog helpDialog = (AlertDialog) DialogFactory.createTextDialog(this, getString(R.string.help),
					Html.fromHtml(String.format(getString(R.string.import_help_dir_s), IOConstants.APPLICATION_IMPORT_DIR)),
					new DialogButton(getString(R.string.ok), null), null);
			helpDialog.setIcon(R.drawable.ic_menu_help);
			helpDialog.show();
			// Returning true marks the instructions item as handled; every other item falls
			// through to false.
			return true;
		}
		return false;
	}

	private void initActionButtons() {

		((Button) findViewById(R.id.btn_action)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startImport();
			}
		});

		((Button) findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initListItems() {
		listItems = FileUtils.getDirectoryListing(IOConstants.APPLICATION_IMPORT_DIR);
	}

	@Override
	protected void initListView() {
		ListView baseListView = (ListView) findViewById(R.id.list_items);
		itemsAdapter = new FileListAdapter(this, listItems);
		baseListView.setAdapter(itemsAdapter);
		baseListView.setItemsCanFocus(false);
	}

	private void startImport() {
		File selectedFile = getSelectedFile();
		// getSelectedFile returns null when nothing is checked, so the user only gets a prompt and
		// no provider is created.
		if (selectedFile == null) {
			Toast.makeText(this, getString(R.string.select_file), Toast.LENGTH_LONG).show();
		} else {
			ArtifactProvider artifactProvider = new LocalFilesystemArtifactProvider(selectedFile.getAbsolutePath());
			// With this activity as listener, the outcome arrives later through
			// onArtifactReceived, onArtifactProviderFailed or onArtifactProviderCanceled, not
			// here.
			artifactProvider.setArtifactProviderListener(this);
			artifactProvider.requestArtifact();
		}
	}

	@Override
	protected int getListViewChoiceMode() {
		return ListView.CHOICE_MODE_SINGLE;
	}

	private File getSelectedFile() {
		ListView baseListView = (ListView) findViewById(R.id.list_items);
		// The array can hold positions whose value is false, so the value is tested, not just the
		// key. With {2:false, 5:true} the file at position 5 is returned. Single choice mode keeps
		// at most one true entry, and the first one found wins.
		SparseBooleanArray checkedItems = baseListView.getCheckedItemPositions();

		if (checkedItems != null) {
			int checkedItemsCount = checkedItems.size();
			for (int i = 0; i < checkedItemsCount; i++) {
				int position = checkedItems.keyAt(i);
				boolean isChecked = checkedItems.valueAt(i);
				if (isChecked) {
					return itemsAdapter.getItem(position);
				}
			}
		}
		return null;
	}

	@Override
	public void onTaskFinished(AbstractAsyncTaskWithId<?, ?> task, Throwable exception) {
		// A null exception means success; otherwise its message is formatted into the failure
		// text.
		Toast.makeText(
				this,
				exception == null ? getString(R.string.successfully_imported) : String.format(
						getString(R.string.import_failed_s), exception.getMessage()), Toast.LENGTH_LONG).show();

		if (exception == null) {
			// The cast relies on the finished task being the ImportTask started in
			// onArtifactReceived, the only task given this listener here.
			showImportReportDialog(((ImportTask) task).getImporter().getImportReport());
		}
	}

	/**
	 * Displays import report after successful import
	 * 
	 * @param importReport
	 *            report of the finished import
	 */
	private void showImportReportDialog(final ImportReport importReport) {
		EntityContainer importedEntities = new EntityContainer();

		// Succeeded entities are grouped by class. One that cannot be added is logged and left out
		// of the report, not shown as failed.
		for (Object entity : importReport.getSucceededEntities()) {
			try {
				importedEntities.add(entity, true, false);
			} catch (Exception e) {
				LogBridge.error("ImportActivity.showImportReportDialog", e);
			}
		}

		StringBuilder importMessage = new StringBuilder();
		importMessage.append(getString(R.string.following_entities_imported) + "\n\n");
		// classSeparator is empty for the first class, so groups are joined by one newline with
		// none in front. Two cameras and a lens give "Camera:\n\tA\n\tB\nLens:\n\tC" after the
		// heading.
		String classSeparator = "";
		for (Class<?> clazz : importedEntities.getClasses()) {
			importMessage.append(classSeparator);
			classSeparator = "\n";
			importMessage.append(ClassUtils.getShortName(clazz.getName()) + ":");
			String separator = "\n\t";
			for (Object entity : importedEntities.getEntities(clazz)) {
				importMessage.append(separator);
				importMessage.append(entity.toString());
			}
		}

		DialogFactory.createTextDialog(this, getString(R.string.import_report), importMessage.toString(),
				new DialogButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirming the report ends the activity.
						finish();
					}
				}), null).show();
	}

	@Override
	public void onArtifactReceived(SerializedArtifact artifact) {
		ImportTask task = new ImportTask(TASK_ID_IMPORT, this, new Importer(this, artifact, null), getString(R.string.importing));
		// This activity becomes the task's listener, so the task's result comes back through
		// onTaskFinished.
		task.setListener(this);
		task.execute((Void) null);
	}

	@Override
	public void onArtifactProviderCanceled() {
	}

	@Override
	public void onArtifactProviderFailed(Throwable cause) {
		Toast.makeText(this, String.format(getString(R.string.import_failed_s), cause.getMessage()), Toast.LENGTH_LONG).show();
	}

	@Override
	protected String getEmptyListText() {
		return String.format(getString(R.string.import_dir_s_empty), IOConstants.APPLICATION_IMPORT_DIR);
	}

	@Override
	protected String getPositiveActionButtonText() {
		return getString(R.string.import_);
	}
}
