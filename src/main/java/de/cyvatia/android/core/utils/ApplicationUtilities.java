/*
 * Static checks on installed packages. The permission checks test whether a requested-permission
 * array names any of a few permissions, the flag checks read ApplicationInfo.flags, and the
 * preferred-activity helpers ask the PackageManager for the defaults a package has set.
 * canBeMovedToSDCard combines the flag checks with the package's declared install location.
 */
package de.cyvatia.android.core.utils;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Permission, flag and preferred activity checks of installed packages. The permission checks take
 * a package's requested permissions, which are null when it asks for none.
 */
public class ApplicationUtilities {

	private ApplicationUtilities() {
	}

	public static boolean canAccessPhoneSettings(String[] permissions) {
		return holdsAny(permissions, Manifest.permission.WRITE_SETTINGS);
	}

	/**
	 * True if any one of the five is requested; for example, an app asking only for VIBRATE
	 * counts.
	 */
	public static boolean canAccessPhoneHardware(String[] permissions) {
		return holdsAny(permissions, Manifest.permission.CAMERA, Manifest.permission.VIBRATE,
				Manifest.permission.FLASHLIGHT, Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH);
	}

	public static boolean canAccessPrivateData(String[] permissions) {
		return holdsAny(permissions, Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALENDAR,
				Manifest.permission.READ_SMS);
	}

	public static boolean canMakeCalls(String[] permissions) {
		return holdsAny(permissions, Manifest.permission.CALL_PHONE);
	}

	public static boolean canSendSms(String[] permissions) {
		return holdsAny(permissions, Manifest.permission.SEND_SMS);
	}

	public static boolean canAccessLocation(String[] permissions) {
		return holdsAny(permissions, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	public static boolean canAccessInternet(String[] permissions) {
		return holdsAny(permissions, Manifest.permission.INTERNET);
	}

	public static boolean canAccessSdCard(String[] permissions) {
		return holdsAny(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE);
	}

	/**
	 * A bit test on flags: FLAG_SYSTEM set means true, whatever other bits are set.
	 */
	public static boolean isSystemApplication(ApplicationInfo applicationInfo) {
		return (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
	}

	/**
	 * Only a non-system application that is not on the SD card yet and whose install location is
	 * automatic or external can be moved there.
	 */
	public static boolean canBeMovedToSDCard(Context context, ApplicationInfo applicationInfo) {
		// System apps and apps already on the SD card are ruled out before the PackageManager is
		// asked.
		if (isSystemApplication(applicationInfo) || PlatformUtilities.isInstalledOnSDCard(context, applicationInfo)) {
			return false;
		}
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(applicationInfo.packageName, 0);
			// Only AUTO and PREFER_EXTERNAL qualify; an internal-only location returns false.
			return packageInfo.installLocation == PackageInfo.INSTALL_LOCATION_AUTO
					|| packageInfo.installLocation == PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL;
		} catch (PackageManager.NameNotFoundException e) {
			// A package that disappeared after its ApplicationInfo was read counts as not movable.
			return false;
		}
	}

	/**
	 * Filter i belongs to the activity i of {@link #getPreferredActivities}.
	 */
	public static IntentFilter[] getPreferredFilters(Context context, ApplicationInfo applicationInfo) {
		List<IntentFilter> filters = new ArrayList<IntentFilter>();
		// The call fills the filters and activities in parallel; the activities list is discarded
		// here.
		context.getPackageManager().getPreferredActivities(filters, new ArrayList<ComponentName>(), applicationInfo.packageName);
		return filters.toArray(new IntentFilter[0]);
	}

	public static ComponentName[] getPreferredActivities(Context context, ApplicationInfo applicationInfo) {
		List<ComponentName> activities = new ArrayList<ComponentName>();
		// The same call with the filter list thrown away, so the two arrays come from separate
		// queries.
		context.getPackageManager().getPreferredActivities(new ArrayList<IntentFilter>(), activities, applicationInfo.packageName);
		return activities.toArray(new ComponentName[0]);
	}

	public static int getPreferredActivitiesNumber(Context context, ApplicationInfo applicationInfo) {
		// Counts through a full query, so hasPreferredActivities is true when the count is at
		// least 1.
		return getPreferredActivities(context, applicationInfo).length;
	}

	public static boolean hasPreferredActivities(Context context, ApplicationInfo applicationInfo) {
		return getPreferredActivitiesNumber(context, applicationInfo) > 0;
	}

	public static int getApplicationsNumber(Context context) {
		// Counts every installed package, system ones included, with no flags.
		return context.getPackageManager().getInstalledPackages(0).size();
	}

	@SuppressWarnings("deprecation")
	public static int getRunningTasksNumber(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for all the tasks the platform will report.
		return activityManager.getRunningTasks(Integer.MAX_VALUE).size();
	}

	private static boolean holdsAny(String[] permissions, String... wanted) {
		// null means the package requests no permissions, so no group matches.
		if (permissions == null) {
			return false;
		}
		List<String> held = Arrays.asList(permissions);
		// Stops at the first hit. For example, {INTERNET, READ_CONTACTS} makes canAccessInternet
		// and canAccessPrivateData true and canAccessLocation false.
		for (String permission : wanted) {
			if (held.contains(permission)) {
				return true;
			}
		}
		return false;
	}
}
