/*
 * Loads the bundled film database once, before the main roll list opens. onCreate checks a stored
 * flag, and if it is unset it shows an info dialog. Dismissing that dialog starts the import: an
 * artifact provider reads the raw resource, and the artifact it returns is imported by an
 * ImportTask. The flag is set only when that task finishes without an exception, so a cancelled or
 * failed import is tried again on the next launch. Every path ends by opening
 * ExposedRollsListActivity and finishing this activity.
 */
package dk.melrenor.exif4film.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import dk.melrenor.exif4film.R;
import dk.melrenor.exif4film.common.SharedPreferencesProxy;
import dk.melrenor.exif4film.data.imp.Importer;
import dk.melrenor.exif4film.data.imp.provider.ArtifactProvider;
import dk.melrenor.exif4film.data.imp.provider.IArtifactProviderListener;
import dk.melrenor.exif4film.data.imp.provider.RawResourceArtifactProvider;
import dk.melrenor.exif4film.data.serialize.SerializedArtifact;
import dk.melrenor.exif4film.task.AbstractAsyncTaskWithId;
import dk.melrenor.exif4film.task.ImportTask;
import dk.melrenor.exif4film.task.TaskListener;
import dk.melrenor.exif4film.ui.DialogButton;
import dk.melrenor.exif4film.ui.DialogFactory;

/**
 * This activity controls populating film db with information from embedded data
 */
public class EnsureFilmsDbActivity extends Activity
		implements
			IArtifactProviderListener,
			TaskListener, DialogInterface.OnDismissListener {

	static final int TASK_ID_IMPORT = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		if (isFilmsDbImported()) {
			proceedToMainActivity();
		} else {
			promptUserInfoMessageAndImport();
		}
	}

	private void proceedToMainActivity() {
		Intent i = new Intent(this, ExposedRollsListActivity.class);
		startActivity(i);
		// Finishing removes this screen from the back stack, so pressing Back in the roll list
		// does not return here.
		this.finish();
	}

	private boolean isFilmsDbImported() {

		return SharedPreferencesProxy.getBooleanPreference(
				"PREF_BOOL_FILMS_DB_IMPORTED", false);

	}

	private void promptUserInfoMessageAndImport() {
		Dialog importInfoDialog = DialogFactory.createTextDialog(this,
				getString(R.string.howdy),
				getString(R.string.initial_import_info_msg), new DialogButton(
						getString(R.string.ok),
						new DialogInterface.OnClickListener() {

							// The button only closes the dialog; the import starts from onDismiss,
							// so it also runs when the dialog is closed some other way.
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Do nothing.

							}
						}), null);

		importInfoDialog.setOnDismissListener(this);
		importInfoDialog.show();

	}

	private void importFilmsDb() {
		ArtifactProvider artifactProvider = new RawResourceArtifactProvider(
				this, R.raw.films_db);
		artifactProvider.setArtifactProviderListener(this);
		artifactProvider.requestArtifact();
	}

	@Override
	public void onArtifactReceived(SerializedArtifact artifact) {
		ImportTask task = new ImportTask(TASK_ID_IMPORT, this, new Importer(
				this, artifact, null), getString(R.string.setting_up_db));
		task.setListener(this);
		// The cast makes this a varargs call with one null element rather than a null array.
		task.execute((Void) null);

	}

	@Override
	public void onArtifactProviderCanceled() {

		proceedToMainActivity();
	}

	@Override
	public void onArtifactProviderFailed(Throwable cause) {

		proceedToMainActivity();
	}

	@Override
	public void onTaskFinished(AbstractAsyncTaskWithId<?, ?> task,
			Throwable exception) {
		// Only a clean finish marks the import as done; the main activity opens either way.
		if (exception == null) {
			SharedPreferencesProxy.setBooleanPreference(
					"PREF_BOOL_FILMS_DB_IMPORTED", true);
		}
		
		proceedToMainActivity();

	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		importFilmsDb();

	}


}
