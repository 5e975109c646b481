/*
 * Wraps one installed package, looked up by name, for display and actions. The constructor fetches
 * the package's PackageInfo (with permissions) and ApplicationInfo once. It also builds a package:
 * URI and evaluates eight permission flags from the requested permissions, so those flags are a
 * snapshot taken at construction. Label, icon, preferred-activity data and SD card state are
 * re-queried through PackageManager or the utility classes on every call. Instances sort by
 * lowercase label, and a stored preference picks the direction.
 */
package de.cyvatia.android.core.data;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import de.cyvatia.android.R;
import de.cyvatia.android.core.utils.ApplicationUtilities;
import de.cyvatia.android.core.utils.PlatformUtilities;
import de.cyvatia.android.ui.utils.PreferencesUtilities;

import java.util.Locale;

public class Application implements Comparable<Application> {

	/**
	 * MIME type Android uses for APK files, exposed for callers that open or share package
	 * archives.
	 */
	public static final String MIME_TYPE = "application/vnd.android.package-archive";

	private Context m_context;
	private PackageManager m_packageManager;
	private PackageInfo m_packageInfo;
	private ApplicationInfo m_applicationInfo;
	private Uri m_uri;
	private boolean m_accessPhoneSettings;
	private boolean m_accessPhoneHardware;
	private boolean m_accessPrivateData;
	private boolean m_makeCalls;
	private boolean m_sendSms;
	private boolean m_accessLocation;
	private boolean m_accessInternet;
	private boolean m_accessSdCard;

	public Application(Context context, String packageName) {
		m_context = context;
		m_packageManager = context.getPackageManager();
		// PackageInfo is requested with GET_PERMISSIONS so that requestedPermissions is populated
		// for the permission checks below; ApplicationInfo is fetched separately with no flags.
		m_packageInfo = this.getPackageInfo(packageName);
		m_applicationInfo = this.getApplicationInfo(packageName);
		// Builds the URI in the package:<name> form used by settings intents, e.g. package:a.b for
		// package a.b.
		m_uri = Uri.parse(String.format(Locale.US,"package:%s", packageName));
		// Each flag passes the same requestedPermissions array to an ApplicationUtilities check;
		// the results are stored and never recomputed.
		m_accessPhoneSettings = ApplicationUtilities.canAccessPhoneSettings(m_packageInfo.requestedPermissions);
		m_accessPhoneHardware = ApplicationUtilities.canAccessPhoneHardware(m_packageInfo.requestedPermissions);
		m_accessPrivateData = ApplicationUtilities.canAccessPrivateData(m_packageInfo.requestedPermissions);
		m_makeCalls = ApplicationUtilities.canMakeCalls(m_packageInfo.requestedPermissions);
		m_sendSms = ApplicationUtilities.canSendSms(m_packageInfo.requestedPermissions);
		m_accessLocation = ApplicationUtilities.canAccessLocation(m_packageInfo.requestedPermissions);
		m_accessInternet = ApplicationUtilities.canAccessInternet(m_packageInfo.requestedPermissions);
		m_accessSdCard = ApplicationUtilities.canAccessSdCard(m_packageInfo.requestedPermissions);
	}

	@Override
	public int compareTo(Application another) {

		// The preference is read from this object's context on every comparison. When it returns
		// true the case-insensitive label order is kept. Otherwise the sign is flipped, so
		// comparing "Alpha" with "beta" gives a positive result and the list sorts descending.
		int mod = -1;
		if (PreferencesUtilities.isApplicationSortOrder(m_context)) {
			mod = 1;
		}

		return this.getApplicationLabel().toLowerCase().compareTo(another.getApplicationLabel().toLowerCase())
				* mod;
	}

	public String getPackageName() {
		return m_packageInfo.packageName;
	}

	public Drawable getApplicationIcon() {
		return m_packageManager.getApplicationIcon(m_applicationInfo);
	}

	public String getApplicationLabel() {
		return m_packageManager.getApplicationLabel(m_applicationInfo).toString();
	}

	/**
	 * Produces the count followed by the localized preferred_activities text, e.g. 3 and that text
	 * joined by a space; the count is recomputed on each call.
	 */
	public String getApplicationDetails() {
		return String.format(Locale.US,"%d %s",  this.getPreferredActivitiesNumber(),
				m_context.getString(R.string.preferred_activities));
	}

	public String getVersionName() {
		return m_packageInfo.versionName;
	}

	public int getVersionCode() {
		return m_packageInfo.versionCode;
	}

	public int getPreferredActivitiesNumber() {
		return ApplicationUtilities.getPreferredActivitiesNumber(m_context, m_applicationInfo);
	}

	public boolean hasPreferredActivities() {
		return ApplicationUtilities.hasPreferredActivities(m_context, m_applicationInfo);
	}

	public boolean isSystemApplication() {
		return ApplicationUtilities.isSystemApplication(m_applicationInfo);
	}

	public boolean isInstalledOnSDCard() {
		return PlatformUtilities.isInstalledOnSDCard(m_context, m_applicationInfo);
	}

	public boolean canBeMovedToSDCard() {
		return ApplicationUtilities.canBeMovedToSDCard(m_context, m_applicationInfo);
	}

	public Uri getApplicationUri() {
		return m_uri;
	}

	/**
	 * Packages without a launchable activity get a null intent from PackageManager, so nothing is
	 * started and no error is reported.
	 */
	public void launch() {
		Intent launchIntent = m_packageManager.getLaunchIntentForPackage(this.getPackageName());
		if (launchIntent != null) {
			m_context.startActivity(launchIntent);
		}
	}

	public IntentFilter[] getPreferredFilters() {
		return ApplicationUtilities.getPreferredFilters(m_context, m_applicationInfo);
	}

	public ComponentName[] getPreferredActivities() {
		return ApplicationUtilities.getPreferredActivities(m_context, m_applicationInfo);
	}

	public boolean canAccessPhoneSettings() {
		return m_accessPhoneSettings;
	}

	public boolean canAccessPhoneHardware() {
		return m_accessPhoneHardware;
	}

	public boolean canAccessPrivateData() {
		return m_accessPrivateData;
	}

	public boolean canMakeCalls() {
		return m_makeCalls;
	}

	public boolean canSendSms() {
		return m_sendSms;
	}

	public boolean canAccessLocation() {
		return m_accessLocation;
	}

	public boolean canAccessInternet() {
		return m_accessInternet;
	}

	public boolean canAccessSdCard() {
		return m_accessSdCard;
	}

	/**
	 * Exposes the context for subclasses.
	 */
	protected Context getContext() {
		return m_context;
	}

	/**
	 * Returns null when the package is not installed; the lookup error is swallowed. Subclasses
	 * may override this to supply package information differently.
	 */
	protected PackageInfo getPackageInfo(String packageName) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = m_packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return packageInfo;
	}

	/**
	 * Same lookup pattern for ApplicationInfo with no extra flags; null when the package is not
	 * found.
	 */
	private ApplicationInfo getApplicationInfo(String packageName) {
		ApplicationInfo applicationInfo = null;
		try {
			applicationInfo = m_packageManager.getApplicationInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return applicationInfo;
	}

}
