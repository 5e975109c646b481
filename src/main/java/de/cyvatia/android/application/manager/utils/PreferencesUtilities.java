/*
 * Wraps the default SharedPreferences with typed getters and setters for list presentation, the
 * application filter and per-widget options. Global settings use fixed keys, while widget settings
 * append an underscore and the widget id to a base key, so each widget instance keeps its own
 * flags. Each getter supplies its own default when the key is absent. Each setter first reads the
 * current value and writes with commit only when the new value differs. Presentation order is
 * stored as a string code that the three sortBy methods compare against.
 */
package de.cyvatia.android.application.manager.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * <code>PreferencesUtilities</code>.
 */
public class PreferencesUtilities {
	/**
	 * <code>APPLICATION_TYPE</code>.
	 */
	public static final String APPLICATION_TYPE = "application_type";
	
	/**
	 * <code>APPLICATION_SORT_ORDER</code>.
	 */
	public static final String APPLICATION_SORT_ORDER = "application_sort_order";
	
	/**
	 * <code>PRESENTATION_ORDER</code>.
	 */
	public static final String PRESENTATION_ORDER = "presentation_order";
	
	/**
	 * <code>PRESENTATION_LIST</code>.
	 */
	public static final String PRESENTATION_LIST = "presentation_list";
	
	/**
	 * <code>PRESENTATION_SD_CARD</code>.
	 */
	public static final String PRESENTATION_SD_CARD = "presentation_sd_card";
	
	/**
	 * <code>PRESENTATION_SYSTEM</code>.
	 */
	public static final String PRESENTATION_SYSTEM = "presentation_system";
	
	/**
	 * <code>INSTALLED</code>.
	 */
	public static final String INSTALLED = "app_widget_installed";
	
	/**
	 * <code>RUNNING</code>.
	 */
	public static final String RUNNING = "app_widget_running";
	
	/**
	 * <code>OPEN_MANAGE_APPLICATIONS</code>.
	 */
	public static final String OPEN_MANAGE_APPLICATIONS = "app_widget_open_manage_applications";
	
	/**
	 * <code>PreferencesUtilities</code> constructor.
	 */
	private PreferencesUtilities() {
	}
	
	/**
	 * <code>sortByName</code>.
	 *
	 * @param context <code>Context</code>.
	 * @return <code>Boolean</code>.
	 */
	public static boolean sortByName(Context context) {
		String presentation_order = getPresentationOrder(context);
		
		// Code "0" means name order; because getPresentationOrder defaults to "0", a missing
		// preference also sorts by name.
		return "0".equals(presentation_order); //$NON-NLS-1$
	}
	
	/**
	 * <code>sortByLastUpdateTime</code>.
	 *
	 * @param context <code>Context</code>.
	 * @return <code>Boolean</code>.
	 */
	public static boolean sortByLastUpdateTime(Context context) {
		String presentation_order = getPresentationOrder(context);
		
		// True only for the stored code "1"; any other value, including unknown codes, gives
		// false.
		return "1".equals(presentation_order); //$NON-NLS-1$
	}
	
	/**
	 * <code>sortByFirstInstallTime</code>.
	 *
	 * @param context <code>Context</code>.
	 * @return <code>Boolean</code>.
	 */
	public static boolean sortByFirstInstallTime(Context context) {
		String presentation_order = getPresentationOrder(context);
		
		// Matches "2"; at most one of the three sortBy methods is true, and none is true for a
		// value outside "0" to "2".
		return "2".equals(presentation_order); //$NON-NLS-1$
	}
	
	/**
	 * <code>getPresentationOrder</code>.
	 *
	 * @param context Context.
	 * @return <code>String</code>.
	 */
	public static String getPresentationOrder(Context context) {
		// Returns the raw stored string, or "0" when the key was never written; callers compare it
		// with equals, so no parsing or range check happens.
		return PreferenceManager.getDefaultSharedPreferences(context).getString(PreferencesUtilities.PRESENTATION_ORDER, "0");
	}
	
	/**
	 * <code>showPermissionsInList</code>.
	 *
	 * @param context <code>Context</code>.
	 * @return <code>Boolean</code>.
	 */
	public static boolean showPermissionsInList(Context context) {
		// Defaults to true when the key is unset.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PreferencesUtilities.PRESENTATION_LIST, true);
	}
	
	/**
	 * <code>showSDCardIcon</code>.
	 *
	 * @param context <code>Context</code>.
	 * @return <code>Boolean</code>.
	 */
	public static boolean showSDCardIcon(Context context) {
		// Defaults to false, so the SD card icon stays hidden until the preference is turned on.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PreferencesUtilities.PRESENTATION_SD_CARD, false);
	}
	
	/**
	 * <code>showSystemIcon</code>.
	 *
	 * @param context <code>Context</code>.
	 * @return <code>Boolean</code>.
	 */
	public static boolean showSystemIcon(Context context) {
		// Defaults to true when the key is absent.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PreferencesUtilities.PRESENTATION_SYSTEM, true);
	}
	
	/**
	 * <code>includeSystemApplications</code>.
	 *
	 * @param context <code>Context</code>.
	 * @return <code>Boolean</code>.
	 */
	public static boolean includeSystemApplications(Context context) {
		// Read under the application_type key; false when unset, which makes
		// ReadApplicationsBackgroundTask drop system applications.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PreferencesUtilities.APPLICATION_TYPE, false);
	}
	
	/**
	 * <code>isInstalled</code>.
	 *
	 * @param context <code>Context</code>.
	 * @param widgetId <code>Integer</code>.
	 * @return <code>Boolean</code>.
	 */
	public static boolean isInstalled(Context context, int widgetId) {
		// The key is the base key plus an underscore and the id, so widget id 7 reads
		// app_widget_installed_7; Locale.US keeps the digits ASCII, and an id with no stored value
		// reads false.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PreferencesUtilities.INSTALLED + String.format(Locale.US, "_%d", widgetId), false);
	}
	
	/**
	 * <code>setInstalled</code>.
	 *
	 * @param context <code>Context</code>.
	 * @param widgetId <code>Integer</code>.
	 * @param widgetInstalled <code>Boolean</code>.
	 */
	public static void setInstalled(Context context, int widgetId, boolean widgetInstalled) {
		// Skipping the write when the stored value, or its false default, already matches avoids
		// an editor and a synchronous commit; setting false on a missing key therefore writes
		// nothing.
		if (PreferencesUtilities.isInstalled(context, widgetId) != widgetInstalled) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			
			SharedPreferences.Editor editor = prefs.edit();
			// Must build the same key string as isInstalled, or the read and the write would use
			// different entries.
			editor.putBoolean(PreferencesUtilities.INSTALLED + String.format(Locale.US, "_%d", widgetId), widgetInstalled);
			
			// commit writes synchronously on the calling thread, and its boolean result is
			// ignored.
			editor.commit();
		}
	}
	
	/**
	 * <code>isRunning</code>.
	 *
	 * @param context <code>Context</code>.
	 * @param widgetId <code>Integer</code>.
	 * @return <code>Boolean</code>.
	 */
	public static boolean isRunning(Context context, int widgetId) {
		// Uses the same per-widget key scheme as isInstalled with the running base key, and reads
		// false when the key is absent.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PreferencesUtilities.RUNNING + String.format(Locale.US, "_%d", widgetId), false);
	}
	
	/**
	 * <code>setRunning</code>.
	 *
	 * @param context <code>Context</code>.
	 * @param widgetId <code>Integer</code>.
	 * @param widgetRunning <code>Boolean</code>.
	 */
	public static void setRunning(Context context, int widgetId, boolean widgetRunning) {
		// Writes only on a change, using the same key format as isRunning.
		if (PreferencesUtilities.isRunning(context, widgetId) != widgetRunning) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(PreferencesUtilities.RUNNING + String.format(Locale.US, "_%d", widgetId), widgetRunning);
			
			editor.commit();
		}
	}
	
	/**
	 * <code>isOpenManageApplications</code>.
	 *
	 * @param context <code>Context</code>.
	 * @param widgetId <code>Integer</code>.
	 * @return <code>Boolean</code>.
	 */
	public static boolean isOpenManageApplications(Context context, int widgetId) {
		// Per-widget flag with a default of false; the widget utilities use it to decide whether
		// the widget gets a click intent.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PreferencesUtilities.OPEN_MANAGE_APPLICATIONS + String.format(Locale.US, "_%d", widgetId), false);
	}
	
	/**
	 * <code>setOpenManageApplications</code>.
	 *
	 * @param context <code>Context</code>.
	 * @param appWidgetId Widget id.
	 * @param openManageApplications Open Manage Applications.
	 */
	public static void setOpenManageApplications(Context context, int appWidgetId, boolean openManageApplications) {
		// Compares first and then commits, like the other setters; the key again combines the base
		// key and the widget id.
		if (PreferencesUtilities.isOpenManageApplications(context, appWidgetId) != openManageApplications) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(PreferencesUtilities.OPEN_MANAGE_APPLICATIONS + String.format(Locale.US, "_%d", appWidgetId), openManageApplications);
			
			editor.commit();
		}
	}
	
	/**
	 * <code>isApplicationSortOrder</code>.
	 *
	 * @param context <code>Context</code>.
	 * @return The application sort order.
	 */
	public static boolean isApplicationSortOrder(Context context) {
		// A global setting, not a per-widget one, and true when unset.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PreferencesUtilities.APPLICATION_SORT_ORDER, true);
	}
	
	/**
	 * <code>setApplicationSortOrder</code>.
	 *
	 * @param context <code>Context</code>.
	 * @param applicationSortOrder The application sort order to set.
	 */
	public static void setApplicationSortOrder(Context context, boolean applicationSortOrder) {
		// Writes and commits only when the new value differs from the stored value or the true
		// default.
		if (PreferencesUtilities.isApplicationSortOrder(context) != applicationSortOrder) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(PreferencesUtilities.APPLICATION_SORT_ORDER, applicationSortOrder);
			
			editor.commit();
		}
	}
}
