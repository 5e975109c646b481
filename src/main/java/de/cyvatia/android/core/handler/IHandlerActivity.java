package de.cyvatia.android.core.handler;

import de.cyvatia.android.core.status.IStatus;

/**
 * Activity that shows a progress dialog of an {@link AndroidHandler} and takes its results.
 */
public interface IHandlerActivity {

	public void taskFinished(Object[] results, IStatus status);
}
