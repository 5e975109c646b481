/*
 * Walks every installed package and keeps only those with preferred activities, then sends them to
 * its handler inside a DefaultApplicationsListAdapter and signals a success finish. System
 * applications are not filtered out, and each entry is a plain Application without install or
 * update times. Progress advances by one for every package checked, kept or not.
 */
package de.cyvatia.android.application.manager.tasks;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import de.cyvatia.android.application.manager.R;
import de.cyvatia.android.application.manager.adapter.DefaultApplicationsListAdapter;
import de.cyvatia.android.core.data.Application;
import de.cyvatia.android.core.status.Status;
import de.cyvatia.android.core.tasks.AndroidTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ReadDefaultApplicationsTask extends AndroidTask {
    
	public ReadDefaultApplicationsTask(Context context, Handler handler) {
		super(context, handler);
	}
	
	@Override
	public void run() {
		try {
			Context context = getContext();
			sendTask(String.format(Locale.US, "%s...", context.getString(R.string.default_applications_activity_default_applications_progress_message)));

			List<Application> applicationsList = new ArrayList<Application>(); // Create a list which will accept the applications with preferred activities

			PackageManager packageManager = context.getPackageManager();

			List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0); // Get all installed packages
			for (int i = 0; i < packageInfos.size(); i++) {
				PackageInfo packageInfo = packageInfos.get(i);
				String packageName = packageInfo.packageName;

				// A plain Application is used on every API level, since only preferred activities
				// matter here.
				Application application = new Application(context, packageName);

				// Both branches post the same counted label and one progress step, so with 80
				// packages the last one shows (80/80) whether it is kept or not.
				if (!application.hasPreferredActivities()) {
					sendTask(String.format(Locale.US, "%s (%d/%d)...", context.getString(R.string.default_applications_activity_default_applications_progress_message), i + 1, packageInfos.size()));
					sendProgress(1);
				} else {
					applicationsList.add(application);
					sendTask(String.format(Locale.US, "%s (%d/%d)...", context.getString(R.string.default_applications_activity_default_applications_progress_message), i + 1, packageInfos.size()));
					sendProgress(1);
				}
			}

			Application[] applications = applicationsList.toArray(new Application[0]);

			DefaultApplicationsListAdapter defaultApplicationsListAdapter = new DefaultApplicationsListAdapter(context, applications);
			// Sent before notifyFinish so the handler already holds the adapter when the finish
			// passes it to the activity.
			sendResult(defaultApplicationsListAdapter);

			notifyFinish(new Status());
		} catch (Exception e) {
			// Any exception ends the task with an error status and no result, so the handler's
			// adapter stays null.
			notifyFinish(new Status(Status.ERROR, e.getLocalizedMessage(), e));
		}
	}
	
}
