/*
 * Reads and writes the app's settings in the default SharedPreferences, with one static accessor
 * per key. Each getter supplies its own default when the key is absent: true for both sort orders,
 * false for asking before exit and 0 for the last application version. The setters read the
 * current value first and only write and commit when it differs, so an unchanged value causes no
 * write.
 */
package de.cyvatia.android.ui.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import de.cyvatia.android.R;

public class PreferencesUtilities {

	/**
	 * Changing a key string leaves any value already stored under the old name unread.
	 */
	public static final String PROCESS_AND_SERVICE_SORT_ORDER = "process_and_service_sort_order";
	public static final String APPLICATION_SORT_ORDER = "application_sort_order";

	public static final String PRESENTATION_THEME = "presentation_theme";
	public static final String ASK_BEFORE_EXIT = "ask_before_exit";

	public static final String LAST_APPLICATION_VERSION = "last_application_version";

	private PreferencesUtilities() {
	}

	public static boolean isProcessAndServiceSortOrder(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

		return preferences.getBoolean(PROCESS_AND_SERVICE_SORT_ORDER, true);
	}

	public static boolean isApplicationSortOrder(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

		return preferences.getBoolean(APPLICATION_SORT_ORDER, true);
	}

	/**
	 * The theme is stored as a string. Only "1" selects the light theme. "0", a missing value or
	 * any other value gives Theme_CyvaTia.
	 */
	public static int getThemeId(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		String preference = preferences.getString(PRESENTATION_THEME, "0");
		int result;

		if ("0".equals(preference)) {
			result = R.style.Theme_CyvaTia;
		} else if ("1".equals(preference)) {
			result = R.style.Theme_CyvaTia_Light;
		} else {
			result = R.style.Theme_CyvaTia;
		}
		return result;
	}

	public static boolean askBeforeExit(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

		return preferences.getBoolean(ASK_BEFORE_EXIT, false);
	}

	public static void setAskBeforeExit(Context context, boolean askBeforeExit) {
		// Because the comparison is made against the stored value, which defaults to false,
		// setting false on a fresh install writes nothing and leaves the key absent.
		if (askBeforeExit(context) != askBeforeExit) {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = preferences.edit();

			editor.putBoolean(ASK_BEFORE_EXIT, askBeforeExit);
			// commit writes to storage synchronously before returning, unlike apply.
			editor.commit();
		}
	}

	public static int getLastApplicationVersion(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

		// 0 means no version has been recorded yet; UpdateUtilities treats any value at or below 0
		// as a first run.
		return preferences.getInt(LAST_APPLICATION_VERSION, 0);
	}

	public static void setLastApplicationVersion(Context context, int lastApplicationVersion) {
		if (getLastApplicationVersion(context) != lastApplicationVersion) {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = preferences.edit();

			editor.putInt(LAST_APPLICATION_VERSION, lastApplicationVersion);
			editor.commit();
		}
	}
}
