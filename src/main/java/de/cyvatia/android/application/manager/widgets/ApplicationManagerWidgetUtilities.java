/*
 * Fills a widget's RemoteViews from that widget's preferences and from current device figures. The
 * installed and running rows show counts from ApplicationUtilities when their flags are on;
 * otherwise they are hidden and their text is cleared. Memory usage is read and written on every
 * call. When the open-manage-applications flag is set, a click on the widget root opens the system
 * manage applications settings.
 */
package de.cyvatia.android.application.manager.widgets;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.RemoteViews;

import de.cyvatia.android.application.manager.R;
import de.cyvatia.android.application.manager.utils.PreferencesUtilities;
import de.cyvatia.android.core.data.MemoryInfo;
import de.cyvatia.android.core.utils.ApplicationUtilities;

import java.util.Locale;

/**
 * <code>ApplicationManagerWidgetUtilities</code>.
 */
public class ApplicationManagerWidgetUtilities {
	/**
	 * <code>ApplicationManagerWidgetUtilities</code> constructor.
	 */
	private ApplicationManagerWidgetUtilities() {
	}
	
	/**
	 * <code>updateRemoteViews</code>
	 *
	 * @param context
	 *            Context
	 * @param widgetId
	 *            Widget id
	 * @param remoteViews
	 *            RemoteViews
	 */
	public static void updateRemoteViews(Context context, int widgetId, RemoteViews remoteViews) {
		// Installed
		if (PreferencesUtilities.isInstalled(context, widgetId)) {
			// The count is fetched only when the row is shown, so a disabled row makes no count
			// call.
			long installed = ApplicationUtilities.getApplicationsNumber(context);
			
			remoteViews.setViewVisibility(R.id.installedIcon, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.installedText, View.VISIBLE);
			// The resource format string receives one long value, the count.
			remoteViews.setTextViewText(R.id.installedText, String.format(Locale.US, context.getString(R.string.application_manager_widget_installed_text_text), installed));
		} else {
			remoteViews.setViewVisibility(R.id.installedIcon, View.GONE);
			remoteViews.setViewVisibility(R.id.installedText, View.GONE);
			// The text is blanked as well as hidden, so no old count stays in the view.
			remoteViews.setTextViewText(R.id.installedText, ""); //$NON-NLS-1$
		}
		
		// Running
		if (PreferencesUtilities.isRunning(context, widgetId)) {
			long running = ApplicationUtilities.getRunningTasksNumber(context);
			
			remoteViews.setViewVisibility(R.id.runningIcon, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.runningText, View.VISIBLE);
			remoteViews.setTextViewText(R.id.runningText, String.format(Locale.US, context.getString(R.string.application_manager_widget_running_text_text), running));
		} else {
			remoteViews.setViewVisibility(R.id.runningIcon, View.GONE);
			remoteViews.setViewVisibility(R.id.runningText, View.GONE);
			remoteViews.setTextViewText(R.id.runningText, ""); //$NON-NLS-1$
		}
		
		// Memory
		MemoryInfo memoryInfo = new MemoryInfo();
		// The values are taken right after read, so each update shows a fresh reading.
		memoryInfo.read();
		
		long usedMemory = memoryInfo.getUsed();
		long totalMemory = memoryInfo.getTotal();
		
		// Used and total memory go into the resource format in that order.
		remoteViews.setTextViewText(R.id.memoryText, String.format(Locale.US, context.getString(R.string.application_manager_widget_memory_text_text), usedMemory, totalMemory));
		
		// Manage Applications
		if (PreferencesUtilities.isOpenManageApplications(context, widgetId)) {
			Intent intent = new Intent();
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.setAction(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
			// NEW_TASK is needed because the activity is started from a widget rather than from
			// inside an activity's task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			// The widget id is the request code, so FLAG_CANCEL_CURRENT replaces only this
			// widget's earlier PendingIntent and leaves the other widgets' intents working.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, widgetId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			
			// With the flag off, this method sets no click handler.
			remoteViews.setOnClickPendingIntent(R.id.widget, pendingIntent);
		}
	}
}
