/*
 * Builds the list adapter of installed packages for the application manager screen, as a
 * background task that reports progress through the monitor it is given. execute asks the package
 * manager for every installed package and wraps each one in an App or an Application depending on
 * the platform level. It drops system applications unless the include-system preference is set,
 * and it advances the monitor by one per package either way. The kept entries become an array for
 * ApplicationsListAdapter, which is returned wrapped in ReadApplicationsBackgroundTaskResult.
 */
package de.cyvatia.android.application.manager.tasks.background;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import de.cyvatia.android.application.manager.R;
import de.cyvatia.android.application.manager.adapter.ApplicationsListAdapter;
import de.cyvatia.android.application.manager.data.App;
import de.cyvatia.android.application.manager.utils.PreferencesUtilities;
import de.cyvatia.android.core.data.Application;
import de.cyvatia.android.core.monitor.IProgressMonitor;
import de.cyvatia.android.core.tasks.background.BackgroundTask;
import de.cyvatia.android.core.tasks.background.IBackgroundTaskResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * <code>ReadApplicationsBackgroundTask</code>.
 */
public class ReadApplicationsBackgroundTask extends BackgroundTask<ApplicationsListAdapter> {
	/**
	 * Set once in the constructor and used by every execute call for strings, the package manager
	 * and preferences, so it must be non-null before execute runs.
	 */
	private Context m_context = null;
	
	/**
	 * <code>ReadApplicationsBackgroundTask</code> constructor.
	 *
	 * @param taskId <code>String</code>.
	 * @param context Context.
	 */
	public ReadApplicationsBackgroundTask(String taskId, Context context) {
		super(taskId);
		
		m_context = context;
	}
	
	/**
	 * <code>execute</code>.
	 *
	 * @see de.cyvatia.android.core.tasks.background.BackgroundTask#execute(de.cyvatia.android.core.monitor.IProgressMonitor)
	 */
	@Override
	public IBackgroundTaskResult<ApplicationsListAdapter> execute(final IProgressMonitor monitor) {
		monitor.setMessage(String.format(Locale.US, "%s...", m_context.getString(R.string.application_manager_activity_applications_progress_message)));
		
		List<Application> applications = new ArrayList<Application>();
		
		PackageManager packageManager = m_context.getPackageManager();
		
		// Read once before the loop, so a preference change during the scan does not affect this
		// run; the default of false hides system applications.
		boolean system = PreferencesUtilities.includeSystemApplications(m_context);
		
		List<PackageInfo> packages = packageManager.getInstalledPackages(0);
		
		// One unit per package, because both branches below call update(1) and the monitor reaches
		// its maximum even when packages are filtered out; for example, 120 packages give a
		// maximum of 120 and messages from (1/120) to (120/120).
		monitor.setMaximum(packages.size());
		
		for (int i = 0; i < packages.size(); i++) {
			PackageInfo packageInformation = packages.get(i);
			
			String packageName = packageInformation.packageName;
			
			Application application = null;
			
			// App is only built on GINGERBREAD and later; older platforms fall back to the base
			// Application type.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				application = new App(m_context, packageName);
			} else {
				application = new Application(m_context, packageName);
			}
			
			// A system application is skipped only when the preference excludes system
			// applications; otherwise it is added like any other.
			if (!system && application.isSystemApplication()) {
				monitor.setMessage(String.format(Locale.US, "%s (%d/%d)...", m_context.getString(R.string.application_manager_activity_applications_progress_message), (i + 1), packages.size()));
				
				monitor.update(1);
			} else {
				applications.add(application);
				
				monitor.setMessage(String.format(Locale.US, "%s (%d/%d)...", m_context.getString(R.string.application_manager_activity_applications_progress_message), (i + 1), packages.size()));
				
				monitor.update(1);
			}
		}
		
		// If no package is kept, the array is empty and the adapter gets zero entries.
		Application[] apps = applications.toArray(new Application[0]);
		
		ApplicationsListAdapter applicationsListAdapter = new ApplicationsListAdapter(m_context, apps);
		
		return new ReadApplicationsBackgroundTaskResult(applicationsListAdapter);
	}
}
