package de.cyvatia.android.core.utils;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.provider.Settings;

import de.cyvatia.android.core.data.Application;

/**
 * Calls into the platform: its flags, its settings screens and the action bar.
 */
public class PlatformUtilities {

	private PlatformUtilities() {
	}

	public static boolean isInstalledOnSDCard(Context context, ApplicationInfo applicationInfo) {
		return (applicationInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0;
	}

	public static void showApplicationDetails(Activity activity, Application application, int requestCode) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, application.getApplicationUri());
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * The security settings hold the switch for installations from unknown sources.
	 */
	public static void showApplicationSettings(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(Settings.ACTION_SECURITY_SETTINGS), requestCode);
	}

	/**
	 * Shows the home button, which every screen handles as android.R.id.home.
	 */
	public static void configureActionBar(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ActionBar actionBar = activity.getActionBar();
			if (actionBar != null) {
				actionBar.setDisplayHomeAsUpEnabled(true);
			}
		}
	}
}
