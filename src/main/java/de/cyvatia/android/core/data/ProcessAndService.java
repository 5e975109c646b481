/*
 * Groups the running processes and services that belong to one package name so they can be shown
 * and stopped as a unit. A caller constructs it with the package name, then feeds entries through
 * addProcess and addService. Summary text, the memory figure and the returned arrays all derive
 * from those lists. When the package cannot be resolved to an ApplicationInfo, the label falls
 * back to the raw package name, the icon is null and the entry counts as non-system. A selection
 * flag is kept for list UI.
 */
package de.cyvatia.android.core.data;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import de.cyvatia.android.R;
import de.cyvatia.android.core.utils.ApplicationUtilities;
import de.cyvatia.android.core.utils.MemoryUtilities;
import de.cyvatia.android.ui.utils.PreferencesUtilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class ProcessAndService implements Comparable<ProcessAndService> {

	private Context m_context;
	private String m_packageName;
	private PackageManager m_packageManager;
	/**
	 * May be null when the package is not installed or not visible; every accessor below checks
	 * for that case.
	 */
	private ApplicationInfo m_applicationInfo;
	private List<ActivityManager.RunningAppProcessInfo> m_processes;
	private List<ActivityManager.RunningServiceInfo> m_services;
	/**
	 * Starts false; only changed through setSelected.
	 */
	private boolean m_selected;

	public ProcessAndService(Context context, String packageName) {
		m_context = context;
		m_packageName = packageName;
		m_packageManager = context.getPackageManager();
		m_applicationInfo = this.getApplicationInfo(packageName);
		m_processes = new ArrayList<ActivityManager.RunningAppProcessInfo>();
		m_services = new ArrayList<ActivityManager.RunningServiceInfo>();
		m_selected = false;
	}

	public int compareTo(ProcessAndService another) {

		// Direction comes from a stored preference read on each call: true keeps ascending
		// case-insensitive label order; otherwise the result is negated, giving descending order.
		int mod = -1;
		if (PreferencesUtilities.isProcessAndServiceSortOrder(m_context)) {
			mod = 1;
		}

		return this.getProcessAndServiceLabel().toLowerCase().compareTo(another.getProcessAndServiceLabel().toLowerCase()) * mod;
	}

	public String getPackageName() {
		return m_packageName;
	}

	public Drawable getProcessAndServiceIcon() {
		return m_applicationInfo == null ? null : m_packageManager.getApplicationIcon(m_applicationInfo);
	}

	public String getProcessAndServiceLabel() {
		return m_applicationInfo == null ? m_packageName : m_packageManager.getApplicationLabel(m_applicationInfo).toString();
	}

	/**
	 * Counts are included only when non-zero, while the memory figure is always appended. For
	 * example, 2 processes and no services yield "2 <processes text>, N Kilobyte".
	 */
	public String getProcessAndServiceDetails() {

		List<String> details = new ArrayList<String>();

		if (m_processes.size() > 0) {
			details.add(String.format(Locale.US, "%d %s", m_processes.size(), 
					m_context.getString(R.string.processes)));
		}

		if (m_services.size() > 0) {
			details.add(String.format(Locale.US, "%d %s", m_services.size(), 
					m_context.getString(R.string.services)));
		}

		// The memory figure is computed by MemoryUtilities from both recorded lists as arrays, so
		// it reflects only entries added so far.
		details.add(String.format(Locale.US, "%d Kilobyte", 
				MemoryUtilities.getUsedMemory(m_context, m_processes.toArray(new ActivityManager.RunningAppProcessInfo[0]), 
						m_services.toArray(new ActivityManager.RunningServiceInfo[0]))));

		return StringUtils.join(details, ", ");
	}

	public boolean isSystem() {
		return m_applicationInfo == null ? false : ApplicationUtilities.isSystemApplication(m_applicationInfo);
	}

	public void addProcess(ActivityManager.RunningAppProcessInfo runningAppProcess) {
		m_processes.add(runningAppProcess);
	}

	public void addService(ActivityManager.RunningServiceInfo runningService) {
		m_services.add(runningService);
	}

	/**
	 * Kills background processes by package name through ActivityManager, independent of which
	 * processes or services were added here.
	 */
	public void stop() {
		ActivityManager activityManager = (ActivityManager) m_context.getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.killBackgroundProcesses(m_packageName);
	}

	/**
	 * Returns a new array each call, so changing it does not alter the stored list.
	 */
	public ActivityManager.RunningAppProcessInfo[] getProcesses() {
		return m_processes.toArray(new ActivityManager.RunningAppProcessInfo[0]);
	}

	public ActivityManager.RunningServiceInfo[] getServices() {
		return m_services.toArray(new ActivityManager.RunningServiceInfo[0]);
	}

	public boolean isSelected() {
		return m_selected;
	}

	public void setSelected(boolean selected) {
		m_selected = selected;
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
