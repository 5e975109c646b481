package de.cyvatia.android.core.status;

/**
 * Outcome of a task: OK, or a severity with a message and the exception that caused it.
 */
public interface IStatus {

	public boolean isOK();

	public String getMessage();
}
