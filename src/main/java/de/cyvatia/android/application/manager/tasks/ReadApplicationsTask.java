/*
 * Walks every installed package, builds an Application entry for each, drops system applications
 * unless the preference includes them, and sends the rest to its handler inside an
 * ApplicationsListAdapter. For each package it posts a label with a running count and advances
 * progress by one, whether or not the package is kept, so progress ends at the package total. The
 * adapter is sent before the success finish, so the handler already holds it when the finish
 * arrives.
 */
package de.cyvatia.android.application.manager.tasks;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;

import de.cyvatia.android.application.manager.R;
import de.cyvatia.android.application.manager.adapter.ApplicationsListAdapter;
import de.cyvatia.android.application.manager.data.App;
import de.cyvatia.android.application.manager.utils.PreferencesUtilities;
import de.cyvatia.android.core.data.Application;
import de.cyvatia.android.core.status.Status;
import de.cyvatia.android.core.tasks.AndroidTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ReadApplicationsTask extends AndroidTask {
    
    public ReadApplicationsTask(Context context, Handler handler) {
        super(context, handler);
    }
    
    @Override
    public void run() {
        try {
            Context context = getContext();
            // The first label carries no count, since the package list has not been read yet.
            sendTask(String.format(Locale.US, "%s...", context.getString(R.string.application_manager_activity_applications_progress_message)));
            
            List<Application> applicationsList = new ArrayList<Application>(); // Create a list which will accept the list of installed applications
            
            PackageManager packageManager = context.getPackageManager();
            
            // Read once before the loop, so a preference change during the run does not affect
            // this pass.
            boolean includeSystemApplications = PreferencesUtilities.includeSystemApplications(context);
            
            // Flags of zero ask only for basic package info; the loop needs nothing but the
            // package name.
            List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0); // Get all installed packages
            for (int i = 0; i < packageInfos.size(); i++) {
                PackageInfo packageInfo = packageInfos.get(i);
                String packageName = packageInfo.packageName;
                
                // From API level 9 on "App" is used, which also holds the install and update times; below that the plain "Application" is used
                Application application;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
                    application = new Application(context, packageName);
                } else {
                    application = new App(context, packageName);
                }
                
                // Both branches report the same way, so with 120 packages the first one shows
                // (1/120) and adds one step whether it is skipped or kept.
                if (!includeSystemApplications && application.isSystemApplication()) {
                    sendTask(String.format(Locale.US, "%s (%d/%d)...", context.getString(R.string.application_manager_activity_applications_progress_message), i + 1,
                            packageInfos.size()));
                    sendProgress(1);
                } else {
                    applicationsList.add(application);
                    sendTask(String.format(Locale.US, "%s (%d/%d)...", context.getString(R.string.application_manager_activity_applications_progress_message), i + 1,
                            packageInfos.size()));
                    sendProgress(1);
                }
            }
            
            // An empty list gives an empty array, and an adapter is still built and sent for it.
            Application[] applications = applicationsList.toArray(new Application[0]);
            
            ApplicationsListAdapter applicationsListAdapter = new ApplicationsListAdapter(context, applications);
            // Sent before notifyFinish so the handler stores the adapter before it passes it on at
            // the finish.
            sendResult(applicationsListAdapter);
            
            notifyFinish(new Status());
        } catch (Exception e) {
            // Any exception ends the task with an error status and no result, so the handler's
            // adapter stays null.
            notifyFinish(new Status(Status.ERROR, e.getLocalizedMessage(), e));
        }
    }
    
}
