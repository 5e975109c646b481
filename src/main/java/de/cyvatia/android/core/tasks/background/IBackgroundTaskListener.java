package de.cyvatia.android.core.tasks.background;

/**
 * Callbacks of {@link BackgroundTaskHolder}. They may come from the task's background thread.
 */
public interface IBackgroundTaskListener {

	public void taskUpdated(String message);

	public void taskRefreshed(BackgroundTask<?> task);

	public void taskFinished(BackgroundTask<?> task);
}
