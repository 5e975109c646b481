/*
 * Robolectric tests for the default-applications list and its details screen, driven by preferred
 * activities registered on the package manager in setUp. Two packages are installed, but only
 * Browser gets preferences at first: one filter with two actions and two categories, and one
 * filter with a single action. The list therefore starts with one row. The list test then adds a
 * preference for Notes, refreshes, and opens details both by item click and through the context
 * menu. The details test builds the details screen directly with a package-name extra.
 */
package de.cyvatia.android.application.manager.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.cyvatia.android.application.manager.Device;
import de.cyvatia.android.application.manager.R;
import de.cyvatia.android.core.tasks.background.BackgroundTaskHolder;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DefaultApplicationsFragmentActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		BackgroundTaskHolder.destroyInstance();
		Device.install(context, "org.example.browser", "Browser", "3.0", 0);
		Device.install(context, "org.example.notes", "Notes", "1.0", 0);
		// This filter carries two actions and two categories, which the details test reports as "2
		// actions, 2 categories". The ACTION_SEND filter below gives "1 actions, 0 categories".
		IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
		view.addAction(Intent.ACTION_WEB_SEARCH);
		view.addCategory(Intent.CATEGORY_BROWSABLE);
		view.addCategory(Intent.CATEGORY_DEFAULT);
		prefer(view, new ComponentName("org.example.browser", "org.example.browser.ViewActivity"));
		prefer(new IntentFilter(Intent.ACTION_SEND), new ComponentName("org.example.browser", "org.example.browser.Share"));
	}

	/**
	 * Registers the component as preferred for the filter with MATCH_CATEGORY_EMPTY and no set of
	 * alternatives. The suppression covers the deprecated addPreferredActivity.
	 */
	@SuppressWarnings("deprecation")
	private void prefer(IntentFilter filter, ComponentName activity) {
		context.getPackageManager().addPreferredActivity(filter, IntentFilter.MATCH_CATEGORY_EMPTY, null, activity);
	}

	/**
	 * Looks the list up again on every call and idles the main looper until it is visible, which
	 * the tests take as the end of the background load.
	 */
	private static ListView waitForList(DefaultApplicationsFragmentActivity activity) {
		ListView list = (ListView) activity.findViewById(R.id.defaultApplicationsList);
		Device.waitFor(() -> list.getVisibility() == View.VISIBLE);
		return list;
	}

	@Test
	public void listsThePackagesWithPreferredActivitiesAndRefreshes() {
		DefaultApplicationsFragmentActivity activity = Robolectric.buildActivity(DefaultApplicationsFragmentActivity.class)
				.setup().get();
		ListView list = waitForList(activity);

		// Browser, with two preferred activities, is the only row, and the title carries the row
		// count after " - ".
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Browser", ((TextView) row.findViewById(R.id.defaultApplicationLabel)).getText().toString());
		assertEquals("2 preferred activities", ((TextView) row.findViewById(R.id.defaultApplicationDetails)).getText().toString());
		assertEquals("Default applications - 1", activity.getTitle().toString());

		// The new Notes preference shows only after the refresh menu item. The wait re-fetches the
		// list view on each round until it holds two rows.
		prefer(new IntentFilter(Intent.ACTION_EDIT), new ComponentName("org.example.notes", "org.example.notes.Edit"));
		shadowOf(activity).clickMenuItem(R.id.refreshDefaultApplications);
		Device.waitFor(() -> waitForList(activity).getAdapter().getCount() == 2);

		// The click passes position 0, and the started details intent must name Browser's package.
		list.performItemClick(row, 0, 0);
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(DefaultApplicationDetailsFragmentActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("org.example.browser", details.getStringExtra(DefaultApplicationDetailsFragmentActivity.PACKAGE_NAME));

		// The context-menu path takes its position, 1, from the menu info rather than from the row
		// view, so it must open Notes. Device.contextItem attaches that info the way Android hands
		// it to onContextItemSelected.
		AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(row, 1, 0);
		activity.onContextItemSelected(Device.contextItem(R.id.details, info));
		assertEquals("org.example.notes", shadowOf(activity).getNextStartedActivity()
				.getStringExtra(DefaultApplicationDetailsFragmentActivity.PACKAGE_NAME));
	}

	@Test
	public void detailsShowEachPreferredActivityWithItsActionsAndCategories() {
		// PACKAGE_NAME is the only extra given, so the screen must find label, version and
		// preferred activities from the package name alone.
		Intent intent = new Intent(context, DefaultApplicationDetailsFragmentActivity.class)
				.putExtra(DefaultApplicationDetailsFragmentActivity.PACKAGE_NAME, "org.example.browser");
		DefaultApplicationDetailsFragmentActivity activity = Robolectric
				.buildActivity(DefaultApplicationDetailsFragmentActivity.class, intent).setup().get();

		assertEquals("Browser", ((TextView) activity.findViewById(R.id.defaultApplicationLabel)).getText().toString());
		assertEquals("3.0", ((TextView) activity.findViewById(R.id.defaultApplicationVersion)).getText().toString());
		ViewGroup details = (ViewGroup) activity.findViewById(R.id.allDetails);
		List<String> texts = Device.texts(details);
		assertTrue(texts.toString(), texts.contains("org.example.browser.ViewActivity"));
		assertTrue(texts.contains("2 actions, 2 categories"));
		assertTrue(texts.contains(Intent.ACTION_WEB_SEARCH));
		assertTrue(texts.contains(Intent.CATEGORY_BROWSABLE));
		assertTrue(texts.contains("1 actions, 0 categories"));

		// Refreshing must rebuild the same entries, not append to them, so the child count of
		// allDetails is compared before and after the refresh.
		int count = details.getChildCount();
		shadowOf(activity).clickMenuItem(R.id.refreshDefaultApplication);
		assertEquals(count, details.getChildCount());
	}
}
