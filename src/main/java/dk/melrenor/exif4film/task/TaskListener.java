/*
 * Callback that receives a finished task and the Throwable it caught, which is null on success.
 */
package dk.melrenor.exif4film.task;

public interface TaskListener {
	void onTaskFinished(AbstractAsyncTaskWithId<?, ?> task, Throwable ex);
}
