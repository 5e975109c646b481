/*
 * Carries the DefaultApplicationsListAdapter produced by ReadDefaultApplicationsBackgroundTask
 * back to the background task framework; getResult returns the same reference given to the
 * constructor, with no copy and no null check.
 */
package de.cyvatia.android.application.manager.tasks.background;

import de.cyvatia.android.application.manager.adapter.DefaultApplicationsListAdapter;
import de.cyvatia.android.core.tasks.background.IBackgroundTaskResult;

/**
 * <code>ReadDefaultApplicationsBackgroundTaskResult</code>.
 */
public class ReadDefaultApplicationsBackgroundTaskResult implements IBackgroundTaskResult<DefaultApplicationsListAdapter> {
	/**
	 * <code>DefaultApplicationsListAdapter</code>.
	 */
	protected DefaultApplicationsListAdapter m_defaultApplicationsListAdapter = null;
	
	/**
	 * <code>ReadDefaultApplicationsBackgroundTaskResult</code> constructor.
	 *
	 * @param defaultApplicationsListAdapter <code>DefaultApplicationsListAdapter</code>.
	 */
	public ReadDefaultApplicationsBackgroundTaskResult(DefaultApplicationsListAdapter defaultApplicationsListAdapter) {
		// The field is protected, so subclasses can still replace the adapter after construction.
		m_defaultApplicationsListAdapter = defaultApplicationsListAdapter;
	}
	
	/**
	 * <code>getResult</code>.
	 *
	 * @see de.cyvatia.android.core.tasks.background.IBackgroundTaskResult#getResult()
	 */
	@Override
	public DefaultApplicationsListAdapter getResult() {
		return m_defaultApplicationsListAdapter;
	}
}
