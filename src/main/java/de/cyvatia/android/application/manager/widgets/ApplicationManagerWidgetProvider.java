/*
 * Redraws placed widgets: each id gets its own RemoteViews built from the widget layout, filled
 * for that id, then pushed to the AppWidgetManager.
 */
package de.cyvatia.android.application.manager.widgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.widget.RemoteViews;

import de.cyvatia.android.application.manager.R;

/**
 * Draws each placed widget with the settings that its configuration stored.
 */
public class ApplicationManagerWidgetProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		for (int widgetId : appWidgetIds) {
			// A new RemoteViews for each id, so values filled for one widget never reach another.
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.application_manager_widget);
			ApplicationManagerWidgetUtilities.updateRemoteViews(context, widgetId, remoteViews);
			appWidgetManager.updateAppWidget(widgetId, remoteViews);
		}
	}
}
