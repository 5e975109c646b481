/*
 * Wraps the value that a background task's execute returns.
 */
package de.cyvatia.android.core.tasks.background;

public interface IBackgroundTaskResult<T> {

	public T getResult();
}
