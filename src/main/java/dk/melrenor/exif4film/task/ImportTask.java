/*
 * Runs an Importer in the background and shows its progress in a horizontal progress dialog.
 * Import callbacks become publishProgress calls whose first string acts as a command. "MAX" sets
 * the bar's maximum from the entity count. "UPDATE_PROGRESS" advances the bar by one and shows the
 * info message. Any other string is shown as plain message text. The dialog appears on the first
 * update and is dismissed on completion, and any caught exception is passed on to the listener.
 */
package dk.melrenor.exif4film.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import dk.melrenor.exif4film.R;
import dk.melrenor.exif4film.data.imp.IImportListener;
import dk.melrenor.exif4film.data.imp.Importer;
import dk.melrenor.exif4film.db.EntityContainer;
import dk.melrenor.exif4film.util.Convert;

public class ImportTask extends AbstractAsyncTaskWithId<Void, String> implements IImportListener {
	private Importer importer;
	private ProgressDialog progressDialog;

	public Importer getImporter() {
		return importer;
	}
	
	public ImportTask(int id, Context context, Importer importer, String dialogTitle) {
		super(id);
		this.importer = importer;
		
		this.progressDialog = new ProgressDialog(context);
    	this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    	this.progressDialog.setMessage(context.getString(R.string.parsing_input));
    	this.progressDialog.setTitle(dialogTitle);
	    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {				
			@Override
			public void onCancel(DialogInterface dialog) {
				
			}
		});
	}
	
	@Override
	protected Throwable doInBackground(Void... params) {
		// Registered inside doInBackground, so the callbacks run on the worker thread and reach
		// the dialog only through publishProgress.
		importer.setImportListener(this);
		
		Throwable ex = null;
		try {
			importer.runImport();
		} catch (Exception e) {
			ex = e;
		}
		return ex;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected void onProgressUpdate(String... message) {
		super.onProgressUpdate(message);
		
		if(progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.show();								
		}

		if ("UPDATE_PROGRESS".equals(message[0])) {
			// Progress counts processed entities one at a time: with MAX set to 10, the tenth
			// UPDATE_PROGRESS fills the bar.
			progressDialog.setProgress(progressDialog.getProgress() + 1);
			progressDialog.setMessage(message[1]);
		} else if ("MAX".equals(message[0])) {
			progressDialog.setMax(Convert.toInteger(message[1]));
		} else {
			progressDialog.setMessage(message[0]);
		}
	}
	
	@Override
	protected void onPostExecute(Throwable result) {
		super.onPostExecute(result);

		dismissProgress();
	}

	@Override
	public void onParsingStarted() {
	}

	@Override
	public void onDbImportStarted(EntityContainer entitiesToImport) {
		publishProgress("MAX", Convert.toString(entitiesToImport.size()));
	}
	
	private void dismissProgress() {
		if(progressDialog != null && progressDialog.isShowing())			
			progressDialog.dismiss();	
	}

	@Override
	public void onEntityProcessed(String infoMessage) {
		publishProgress("UPDATE_PROGRESS", infoMessage);
	}
}
