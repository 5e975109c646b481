/*
 * Robolectric tests of the application manager home-screen widget and its configure activity.
 * Widgets are created through the shadow AppWidgetManager, and each is configured in an activity
 * launched with its widget id by ticking check boxes and pressing save. The test then reads the
 * views the provider drew for that id back from the same shadow. The shared `widgets` field is the
 * single place where both the drawn views and the providers are looked up.
 */
package de.cyvatia.android.application.manager.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import de.cyvatia.android.application.manager.R;
import de.cyvatia.android.application.manager.activities.ApplicationManagerWidgetConfigureFragmentActivity;

@RunWith(RobolectricTestRunner.class)
public class ApplicationManagerWidgetTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));

	/**
	 * Launches the configure activity the way a launcher would, with `ACTION_APPWIDGET_CONFIGURE`
	 * and the widget id as an extra. `setup()` drives it through create, start and resume, so its
	 * check boxes and buttons exist before the test clicks them.
	 */
	private ApplicationManagerWidgetConfigureFragmentActivity configure(int widgetId) {
		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		return Robolectric.buildActivity(ApplicationManagerWidgetConfigureFragmentActivity.class, intent).setup().get();
	}

	/**
	 * Reads the widget's currently drawn view, so the result reflects whatever the provider last
	 * rendered for that id. It fails with a cast error if the view is not a `TextView`.
	 */
	private String text(int widgetId, int viewId) {
		return ((TextView) widgets.getViewFor(widgetId).findViewById(viewId)).getText().toString();
	}

	@Test
	public void saveStoresTheChoiceForThatWidgetAndDrawsIt() {
		// Two widgets are created so the test can show that a choice saved for one does not leak
		// onto the other.
		int first = widgets.createWidget(ApplicationManagerWidgetProvider.class, R.layout.application_manager_widget);
		int second = widgets.createWidget(ApplicationManagerWidgetProvider.class, R.layout.application_manager_widget);
		// Before any configuration, the memory line is drawn as used/total, for example "12/512
		// MB", and the installed count is hidden.
		assertTrue(text(first, R.id.memoryText).matches("\\d+/\\d+ MB"));
		assertEquals(View.GONE, widgets.getViewFor(first).findViewById(R.id.installedText).getVisibility());

		ApplicationManagerWidgetConfigureFragmentActivity activity = configure(first);
		((CheckBox) activity.findViewById(R.id.installed)).setChecked(true);
		((CheckBox) activity.findViewById(R.id.running)).setChecked(true);
		((CheckBox) activity.findViewById(R.id.openManageApplications)).setChecked(true);
		activity.findViewById(R.id.save).performClick();

		// Save must answer `RESULT_OK`, return the same widget id in the result intent and finish
		// the activity.
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(first, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		assertTrue(activity.isFinishing());
		// The drawn counts reflect the test environment, which here reports one installed package
		// and none running.
		assertEquals("1 installed", text(first, R.id.installedText));
		assertEquals("0 running", text(first, R.id.runningText));
		// Clicking the widget root opens the manage-applications settings screen because that box
		// was ticked.
		widgets.getViewFor(first).findViewById(R.id.widget).performClick();
		assertEquals(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS,
				shadowOf((android.app.Application) context).getNextStartedActivity().getAction());

		// Re-running `onUpdate` for both ids redraws each widget from its stored choice. The first
		// widget keeps its count, and the second, never saved, stays hidden.
		widgets.getAppWidgetProviderFor(first).onUpdate(context, AppWidgetManager.getInstance(context), new int[] { first, second });
		assertEquals("1 installed", text(first, R.id.installedText));
		assertEquals(View.GONE, widgets.getViewFor(second).findViewById(R.id.installedText).getVisibility());

		// Saving the second widget with only one box ticked must not overwrite the first widget's
		// choice, which the click below confirms.
		activity = configure(second);
		((CheckBox) activity.findViewById(R.id.openManageApplications)).setChecked(true);
		activity.findViewById(R.id.save).performClick();
		widgets.getViewFor(first).findViewById(R.id.widget).performClick();
		assertEquals(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS,
				shadowOf((android.app.Application) context).getNextStartedActivity().getAction());
	}

	/**
	 * Cancel and back must both answer `RESULT_CANCELED`. Id 7 is never created through the
	 * shadow, so only the activity's result is checked.
	 */
	@Test
	public void cancelOrBackReturnsCanceled() {
		ApplicationManagerWidgetConfigureFragmentActivity activity = configure(7);
		activity.findViewById(R.id.cancel).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());

		activity = configure(7);
		activity.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}
}
