/*
 * Runs an Exporter off the UI thread and shows its progress in a spinner dialog. The task
 * registers itself both as the exporter's listener and as the listener of the scenario's
 * publisher. Their callbacks become publishProgress calls, and each string becomes the dialog
 * message. The dialog first appears on the first progress update and is dismissed when the task
 * finishes. Any exception thrown by the export becomes the task result handed to the listener.
 */
package dk.melrenor.exif4film.task;

import android.app.ProgressDialog;
import android.content.Context;

import dk.melrenor.exif4film.R;
import dk.melrenor.exif4film.data.exp.Exporter;
import dk.melrenor.exif4film.data.exp.IExportListener;
import dk.melrenor.exif4film.data.exp.publish.IPublishListener;

import java.util.Collection;

public class ExportTask extends AbstractAsyncTaskWithId<Void, String> implements IExportListener, IPublishListener {

	final Context context;
	private Exporter exporter;
	private Collection<?> entities;
	private ProgressDialog progressDialog;

	public ExportTask(int id, Context context, Exporter exporter, Collection<?> entities) {
		super(id);
		this.context = context;
		this.exporter = exporter;
		this.entities = entities;

		this.progressDialog = new ProgressDialog(context);
		this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    	this.progressDialog.setTitle(context.getString(R.string.exporting));
	}
	
	@Override
	protected Throwable doInBackground(Void... params) {
		Throwable ex = null;
		try {
			// Both listeners are attached before export starts, so callbacks fired during the
			// export are routed to this task.
			exporter.setListener(this);
			exporter.getExportScenario().getExportPublisher().setPublishListener(this);

			exporter.export(entities);
		} catch (Exception e) {
			ex = e;
		}
		
		return ex;
	}

	@Override
	protected void onProgressUpdate(String... message) {
		super.onProgressUpdate(message);
		
		if(progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.show();								
		}
		// Only the first string is used; every publishProgress call in this class passes exactly
		// one.
		progressDialog.setMessage(message[0]);
	}
	
	@Override
	protected void onPostExecute(Throwable result) {
		super.onPostExecute(result);
		if(progressDialog != null && progressDialog.isShowing())			
			progressDialog.dismiss();
	}

	
	@Override
	public void onEntitiesPrepareStart() {
		publishProgress(context.getString(R.string.preparing_entities_for_export));		
	}

	@Override
	public void onEntitiesPrepareEnd(int totalEntities) {
		publishProgress(exporter.getExportScenario().getExportPublisher().getProgressMessage());
	}

	@Override
	public void onPublishProgress(int percentage) {
		// Example: a progress message "Uploading" and 40 give "Uploading: 40 %"; "%%" yields a
		// literal percent sign.
		publishProgress(String.format("%s: %d %%", exporter.getExportScenario().getExportPublisher().getProgressMessage(), percentage));
	}
}
