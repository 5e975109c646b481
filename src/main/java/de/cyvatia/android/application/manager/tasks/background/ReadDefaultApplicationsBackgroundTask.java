/*
 * Collects the installed packages that have preferred activities and shows them through
 * DefaultApplicationsListAdapter, as a background task that reports to a progress monitor. execute
 * lists every installed package, wraps each one in an Application, and keeps only those for which
 * hasPreferredActivities returns true. It advances the monitor by one per package whether the
 * package is kept or not. Unlike the full application list, it applies no system-application
 * preference and no platform check, and it returns the adapter wrapped in
 * ReadDefaultApplicationsBackgroundTaskResult.
 */
package de.cyvatia.android.application.manager.tasks.background;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import de.cyvatia.android.application.manager.R;
import de.cyvatia.android.application.manager.adapter.DefaultApplicationsListAdapter;
import de.cyvatia.android.core.data.Application;
import de.cyvatia.android.core.monitor.IProgressMonitor;
import de.cyvatia.android.core.tasks.background.BackgroundTask;
import de.cyvatia.android.core.tasks.background.IBackgroundTaskResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * <code>ReadDefaultApplicationsBackgroundTask</code>.
 */
public class ReadDefaultApplicationsBackgroundTask extends BackgroundTask<DefaultApplicationsListAdapter> {
	/**
	 * Set once in the constructor and read by execute for strings and the package manager.
	 */
	private Context m_context = null;
	
	/**
	 * <code>ReadDefaultApplicationsBackgroundTask</code> constructor.
	 *
	 * @param taskId <code>String</code>.
	 * @param context Context.
	 */
	public ReadDefaultApplicationsBackgroundTask(String taskId, Context context) {
		super(taskId);
		
		m_context = context;
	}
	
	/**
	 * <code>execute</code>.
	 *
	 * @see de.cyvatia.android.core.tasks.background.BackgroundTask#execute(de.cyvatia.android.core.monitor.IProgressMonitor)
	 */
	@Override
	public IBackgroundTaskResult<DefaultApplicationsListAdapter> execute(final IProgressMonitor monitor) {
		monitor.setMessage(String.format(Locale.US, "%s...", m_context.getString(R.string.default_applications_activity_default_applications_progress_message)));
		
		List<Application> defaultApplications = new ArrayList<Application>();
		
		PackageManager packageManager = m_context.getPackageManager();
		
		List<PackageInfo> packages = packageManager.getInstalledPackages(0);
		
		// The maximum equals the package count and every iteration calls update(1) in both
		// branches, so 40 packages end at 40/40 even if only 3 of them have defaults.
		monitor.setMaximum(packages.size());
		
		for (int i = 0; i < packages.size(); i++) {
			PackageInfo packageInformation = packages.get(i);
			
			String packageName = packageInformation.packageName;
			
			Application application = new Application(m_context, packageName);
			
			// Packages without preferred activities only move the progress forward and are left
			// out of the list.
			if (!application.hasPreferredActivities()) {
				monitor.setMessage(String.format(Locale.US, "%s (%d/%d)...", m_context.getString(R.string.default_applications_activity_default_applications_progress_message), (i + 1), packages.size()));
				
				monitor.update(1);
			} else {
				defaultApplications.add(application);
				
				monitor.setMessage(String.format(Locale.US, "%s (%d/%d)...", m_context.getString(R.string.default_applications_activity_default_applications_progress_message), (i + 1), packages.size()));
				
				monitor.update(1);
			}
		}
		
		// Entries keep the order returned by getInstalledPackages, because no sorting happens
		// here.
		Application[] defaultApps = defaultApplications.toArray(new Application[0]);
		
		DefaultApplicationsListAdapter defaultApplicationsListAdapter = new DefaultApplicationsListAdapter(m_context, defaultApps);
		
		return new ReadDefaultApplicationsBackgroundTaskResult(defaultApplicationsListAdapter);
	}
}
