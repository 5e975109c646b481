/*
 * Lets the user choose the options a home screen widget shows, then saves them for that widget's
 * id and redraws the widget. onCreate reads the widget id from the launching intent, and only when
 * one is present does it wire up the Save and Cancel buttons. Save writes the three check box
 * states through PreferencesUtilities, calls updateWidget, and returns the id with RESULT_OK.
 */
package de.cyvatia.android.application.manager.activities;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RemoteViews;

import de.cyvatia.android.application.manager.R;
import de.cyvatia.android.application.manager.utils.PreferencesUtilities;
import de.cyvatia.android.application.manager.widgets.ApplicationManagerWidgetUtilities;
import de.cyvatia.android.ui.utils.ActivityUtilities;

/**
 * Widget configure activity
 */
public class ApplicationManagerWidgetConfigureFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityUtilities.applyPreferredTheme(this);

		super.onCreate(savedInstanceState);

		// Set before anything else, so that finishing by back, by Cancel or because no id arrived
		// reports a cancelled configuration, which makes the widget host drop the new widget.
		setResult(RESULT_CANCELED);

		setContentView(R.layout.application_manager_widget_configure);

		// Get the intent
		final Intent intent = getIntent();
		final Bundle extras = intent.getExtras();
		// Without extras there is no widget id to configure, so the activity closes at once with
		// the cancelled result set above.
		if (extras == null) {
			finish();
		} else {
			final int widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
			// How did we get called
			if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
				finish();
			} else {
				final Button saveButton = (Button) findViewById(R.id.save);
				saveButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(final View v) {

						CheckBox installed = (CheckBox) findViewById(R.id.installed);
						CheckBox running = (CheckBox) findViewById(R.id.running);
						CheckBox openManageApplications = (CheckBox) findViewById(R.id.openManageApplications);

						// Each option is stored under this widget id, so several widgets can keep
						// separate settings.
						PreferencesUtilities.setInstalled(ApplicationManagerWidgetConfigureFragmentActivity.this, widgetId,
								installed.isChecked());
						PreferencesUtilities.setRunning(ApplicationManagerWidgetConfigureFragmentActivity.this, widgetId,
								running.isChecked());
						PreferencesUtilities.setOpenManageApplications(ApplicationManagerWidgetConfigureFragmentActivity.this,
								widgetId, openManageApplications.isChecked());

						// Update widget
						updateWidget(widgetId);

						// Return success
						final Intent resultValue = new Intent();
						// The host expects the same widget id back in the result before it accepts
						// the widget.
						resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
						setResult(RESULT_OK, resultValue);
						finish();
					}
				});
				final Button cancelButton = (Button) findViewById(R.id.cancel);
				cancelButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(final View v) {
						finish();
					}
				});
			}
		}
	}

	/**
	 * Builds a fresh RemoteViews from the widget layout, lets ApplicationManagerWidgetUtilities
	 * fill it for this id, and pushes it to the widget, since the configure step is responsible
	 * for the widget's first drawing.
	 */
	protected void updateWidget(int widgetId) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);

		RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.application_manager_widget);

		ApplicationManagerWidgetUtilities.updateRemoteViews(this, widgetId, remoteViews);

		appWidgetManager.updateAppWidget(widgetId, remoteViews);
	}
}
