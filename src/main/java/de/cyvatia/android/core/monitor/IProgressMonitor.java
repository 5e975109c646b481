package de.cyvatia.android.core.monitor;

/**
 * Receives the progress of a running task.
 */
public interface IProgressMonitor {

	public void setMessage(String message);

	public void setMaximum(int maximum);

	/**
	 * Advances the progress by the given number of steps.
	 */
	public void update(int steps);
}
