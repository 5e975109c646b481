/*
 * Wraps one entry from the running task list for display and stopping. The constructor resolves
 * the package of the task's base activity to PackageInfo and ApplicationInfo once. Label, icon and
 * the system check come from the ApplicationInfo, and the details text comes from the task's
 * activity counts. Sorting is always ascending by lowercase label, with no preference consulted.
 */
package de.cyvatia.android.core.data;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import de.cyvatia.android.R;
import de.cyvatia.android.core.utils.ApplicationUtilities;

import java.util.Locale;

public class Task implements Comparable<Task> {

	private Context m_context;
	private ActivityManager.RunningTaskInfo m_runningTask;
	private PackageManager m_packageManager;
	private PackageInfo m_packageInfo;
	private ApplicationInfo m_applicationInfo;

	public Task(Context context, ActivityManager.RunningTaskInfo runningTask) {
		m_context = context;
		m_runningTask = runningTask;
		m_packageManager = context.getPackageManager();
		// The base activity is the root of the task, so its package identifies the application the
		// task belongs to.
		m_packageInfo = this.getPackageInfo(runningTask.baseActivity.getPackageName());
		m_applicationInfo = this.getApplicationInfo(runningTask.baseActivity.getPackageName());
	}

	/**
	 * Case-insensitive ascending comparison of labels; unlike the other wrappers here, no
	 * preference reverses it.
	 */
	public int compareTo(Task another) {
		return this.getTaskLabel().toLowerCase().compareTo(another.getTaskLabel().toLowerCase());
	}

	public String getPackageName() {
		return m_packageInfo.packageName;
	}

	public Drawable getTaskIcon() {
		return m_packageManager.getApplicationIcon(m_applicationInfo);
	}

	public String getTaskLabel() {
		return m_packageManager.getApplicationLabel(m_applicationInfo).toString();
	}

	public String getTaskDetails() {
		// Formats both activity counts with their localized words, e.g. numActivities 3 and
		// numRunning 1 give "3 <activities>, 1 <activities_running>".
		return String.format(Locale.US, "%d %s, %d %s", m_runningTask.numActivities, 
				m_context.getString(R.string.activities), m_runningTask.numRunning, 
				m_context.getString(R.string.activities_running));
	}

	public boolean isSystem() {
		return ApplicationUtilities.isSystemApplication(m_applicationInfo);
	}

	/**
	 * Kills background processes of the package resolved at construction.
	 */
	public void stop() {
		ActivityManager activityManager = (ActivityManager) m_context.getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.killBackgroundProcesses(this.getPackageName());
	}

	/**
	 * Returns null when the package is not found; no flags are requested, so only basic fields are
	 * filled.
	 */
	private PackageInfo getPackageInfo(String packageName) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = m_packageManager.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return packageInfo;
	}

	private ApplicationInfo getApplicationInfo(String packageName) {
		ApplicationInfo applicationInfo = null;
		try {
			applicationInfo = m_packageManager.getApplicationInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return applicationInfo;
	}

}
