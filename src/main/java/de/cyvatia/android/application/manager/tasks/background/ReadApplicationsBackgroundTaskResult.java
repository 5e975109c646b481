/*
 * Holds the ApplicationsListAdapter built by ReadApplicationsBackgroundTask so that the background
 * task framework can hand it back through getResult, which returns exactly the reference passed to
 * the constructor, null included.
 */
package de.cyvatia.android.application.manager.tasks.background;

import de.cyvatia.android.application.manager.adapter.ApplicationsListAdapter;
import de.cyvatia.android.core.tasks.background.IBackgroundTaskResult;

/**
 * <code>ReadApplicationsBackgroundTaskResult</code>.
 */
public class ReadApplicationsBackgroundTaskResult implements IBackgroundTaskResult<ApplicationsListAdapter> {
	/**
	 * <code>ApplicationsListAdapter</code>.
	 */
	protected ApplicationsListAdapter m_applicationsListAdapter = null;
	
	/**
	 * <code>ReadApplicationsBackgroundTaskResult</code> constructor.
	 *
	 * @param applicationsListAdapter <code>ApplicationsListAdapter</code>.
	 */
	public ReadApplicationsBackgroundTaskResult(ApplicationsListAdapter applicationsListAdapter) {
		// Stored as is; the field is protected, so only subclasses can change it afterwards.
		m_applicationsListAdapter = applicationsListAdapter;
	}
	
	/**
	 * <code>getResult</code>.
	 *
	 * @see de.cyvatia.android.core.tasks.background.IBackgroundTaskResult#getResult()
	 */
	@Override
	public ApplicationsListAdapter getResult() {
		return m_applicationsListAdapter;
	}
}
