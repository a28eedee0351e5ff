/*
 * Base for background tasks whose result is the Throwable they caught, or null on success. An int
 * id and an optional TaskListener let a shared listener tell which task finished when
 * onPostExecute runs on the UI thread.
 */
package dk.melrenor.exif4film.task;

import android.os.AsyncTask;

public abstract class AbstractAsyncTaskWithId<Params, Progress> extends AsyncTask<Params, Progress, Throwable> {
	protected TaskListener listener;
	protected int id;
	
	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public void setListener(TaskListener listener) {
		this.listener = listener;
	}
	
	public AbstractAsyncTaskWithId(int id) {
		this.id = id;
	}
	
	public TaskListener getListener() {
		return this.listener;
	}
	
	@Override
	protected void onPostExecute(Throwable result) {
		super.onPostExecute(result);
		
		// Without a listener, the finished task's outcome is not reported anywhere.
		if (listener != null)
			listener.onTaskFinished(this, result);

	}
}
