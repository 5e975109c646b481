/*
 * Robolectric tests of the application list screen. setUp empties the process-wide
 * BackgroundTaskHolder and installs three packages: a plain one with two permissions, one flagged
 * as on external storage, and one flagged as system. Each test starts the activity, waits until
 * the list turns visible after the background read, then checks the title count, row order, row
 * indicators, menus, dialogs, toasts or started intents. Preferences are written to the default
 * shared preferences before start, so the activity has them on creation.
 */
package de.cyvatia.android.application.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.android.internal.view.menu.MenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import de.cyvatia.android.application.manager.adapter.ApplicationsListAdapter;
import de.cyvatia.android.core.data.Application;
import de.cyvatia.android.core.monitor.IProgressMonitor;
import de.cyvatia.android.core.tasks.background.BackgroundTask;
import de.cyvatia.android.core.tasks.background.BackgroundTaskHolder;
import de.cyvatia.android.core.tasks.background.IBackgroundTaskResult;

@RunWith(RobolectricTestRunner.class)
public class ApplicationManagerFragmentActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// The holder is static and outlives activities; without this, a finished list from the
		// previous test would be reused.
		BackgroundTaskHolder.destroyInstance();
		Device.install(context, "org.example.mail", "Mail", "2.4", 0, Manifest.permission.INTERNET,
				Manifest.permission.READ_CONTACTS);
		Device.install(context, "org.example.zip", "zip", "1.1", ApplicationInfo.FLAG_EXTERNAL_STORAGE);
		Device.install(context, "org.example.settings", "Settings", "15", ApplicationInfo.FLAG_SYSTEM);
	}

	private ApplicationManagerFragmentActivity start() {
		// setup drives the activity through creation until it is resumed and visible; the list
		// itself is filled later by a background thread.
		ApplicationManagerFragmentActivity activity = Robolectric.buildActivity(ApplicationManagerFragmentActivity.class)
				.setup().get();
		waitForList(activity);
		return activity;
	}

	private static ListView waitForList(Activity activity) {
		ListView list = (ListView) activity.findViewById(R.id.applicationsList);
		// The list turns visible only when loading ends, so waiting on it waits for the read to
		// finish.
		Device.waitFor(() -> list.getVisibility() == View.VISIBLE);
		return list;
	}

	private static String[] labels(Activity activity) {
		ApplicationsListAdapter adapter = (ApplicationsListAdapter) waitForList(activity).getAdapter();
		String[] labels = new String[adapter.getCount()];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = ((Application) adapter.getItem(i)).getApplicationLabel();
		}
		return labels;
	}

	private static View row(Activity activity, int position) {
		ListView list = waitForList(activity);
		// Builds a fresh row view from the adapter with no view to recycle, so it reflects the
		// current settings.
		return list.getAdapter().getView(position, null, list);
	}

	private void setPreference(String key, Object value) {
		android.content.SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			editor.putString(key, (String) value);
		}
		// commit writes synchronously, so the value is in place when the activity reads it.
		editor.commit();
	}

	@Test
	public void listsInstalledApplicationsSortedByLabelWithIndicators() {
		ApplicationManagerFragmentActivity activity = start();

		// Three entries: this app, Mail and zip; the system package stays out by default.
		assertEquals("Application Manager - 3", activity.getTitle().toString());
		assertArrayEquals(new String[] { "Application Manager", "Mail", "zip" }, labels(activity));
		// Row 1 is Mail, whose version and permission indicators are checked; it is neither a
		// system app nor on the card.
		View mail = row(activity, 1);
		assertEquals("2.4", ((TextView) mail.findViewById(R.id.versionName)).getText().toString());
		assertEquals(View.VISIBLE, mail.findViewById(R.id.secure).getVisibility());
		assertEquals(View.VISIBLE, mail.findViewById(R.id.sync).getVisibility());
		assertEquals(View.INVISIBLE, mail.findViewById(R.id.gps).getVisibility());
		assertEquals(View.INVISIBLE, mail.findViewById(R.id.system).getVisibility());
		assertEquals(View.GONE, mail.findViewById(R.id.onSdcard).getVisibility());
	}

	@Test
	public void presentationSettingsSwitchIndicators() {
		// With these three settings, the secure and system indicators are expected to be gone
		// while the card indicator shows.
		setPreference("presentation_list", false);
		setPreference("presentation_sd_card", true);
		setPreference("presentation_system", false);
		ApplicationManagerFragmentActivity activity = start();

		View zip = row(activity, 2);
		assertEquals(View.GONE, zip.findViewById(R.id.secure).getVisibility());
		assertEquals(View.GONE, zip.findViewById(R.id.system).getVisibility());
		assertEquals(View.VISIBLE, zip.findViewById(R.id.onSdcard).getVisibility());
		// The zip row carries the external-storage flag, so it gets the SD card icon.
		assertEquals(R.drawable.stat_notify_sdcard,
				shadowOf(((android.widget.ImageView) zip.findViewById(R.id.onSdcard)).getDrawable()).getCreatedFromResId());
		// Mail is not on the card, so its indicator stays INVISIBLE and keeps its space.
		assertEquals(View.INVISIBLE, row(activity, 1).findViewById(R.id.onSdcard).getVisibility());
	}

	@Test
	public void systemApplicationsOnlyWithApplicationType() {
		// Including system packages adds Settings at index 2 and marks it as system.
		setPreference("application_type", true);
		ApplicationManagerFragmentActivity activity = start();

		assertArrayEquals(new String[] { "Application Manager", "Mail", "Settings", "zip" }, labels(activity));
		assertEquals(View.VISIBLE, row(activity, 2).findViewById(R.id.system).getVisibility());
	}

	@Test
	public void emptyListShowsEmptyMessage() {
		ApplicationManagerFragmentActivity activity = start();
		// An empty adapter is handed in directly, skipping the background read.
		activity.updateActivity(new ApplicationsListAdapter(activity, new Application[0]));

		TextView message = (TextView) activity.findViewById(R.id.applicationsProgressMessage);
		assertEquals(View.VISIBLE, message.getVisibility());
		assertEquals(context.getString(R.string.application_manager_activity_applications_progress_message_empty),
				message.getText().toString());
		// The title count follows the adapter size, here 0.
		assertEquals("Application Manager - 0", activity.getTitle().toString());
	}

	@Test
	public void aFailedReadShowsItsMessage() {
		// Registered under the id the activity uses, before the activity starts.
		// BackgroundTask.run turns the exception into an ERROR status carrying its message.
		BackgroundTaskHolder.getInstance().addTask(new BackgroundTask<ApplicationsListAdapter>("ApplicationManagerFragmentActivity") {
			@Override
			public IBackgroundTaskResult<ApplicationsListAdapter> execute(IProgressMonitor monitor) {
				throw new IllegalStateException("no package manager");
			}
		});
		Robolectric.buildActivity(ApplicationManagerFragmentActivity.class).setup();

		// The status message is expected only as a toast, so the wait polls the latest toast text.
		Device.waitFor(() -> "no package manager".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void refreshReadsTheListAgain() {
		ApplicationManagerFragmentActivity activity = start();
		// Installed after the first read, so only the refresh can show it: 3 rows become 4.
		Device.install(context, "org.example.new", "New", "1", 0);

		shadowOf(activity).clickMenuItem(R.id.refreshApplications);

		Device.waitFor(() -> labels(activity).length == 4);
		assertEquals("Application Manager - 4", activity.getTitle().toString());
	}

	@Test
	public void recreatedScreenReusesTheFinishedTask() {
		ApplicationManagerFragmentActivity first = start();
		ApplicationsListAdapter adapter = (ApplicationsListAdapter) waitForList(first).getAdapter();

		// The second start finds the task already finished in the holder, whose addTaskListener
		// reports it at once, so the same adapter object is expected.
		ApplicationManagerFragmentActivity second = start();

		assertSame(adapter, waitForList(second).getAdapter());
	}

	@Test
	public void searchShowsTheFieldAndSelectsTheFirstMatch() {
		ApplicationManagerFragmentActivity activity = start();
		EditText search = (EditText) activity.findViewById(R.id.applicationsSearch);

		shadowOf(activity).clickMenuItem(R.id.searchApplications);
		assertEquals(View.VISIBLE, search.getVisibility());
		// The uppercase query "ZI" still selects zip at index 2, so the match is expected to
		// ignore case.
		search.setText("ZI");
		assertEquals(2, waitForList(activity).getSelectedItemPosition());

		// The same menu item hides the field again.
		shadowOf(activity).clickMenuItem(R.id.searchApplications);
		assertEquals(View.GONE, search.getVisibility());
	}

	@Test
	public void sortOrderFlipsTheListAndItsCheckMark() {
		ApplicationManagerFragmentActivity activity = start();

		shadowOf(activity).clickMenuItem(R.id.sortOrderApplications);

		// Descending order reverses the three labels.
		assertArrayEquals(new String[] { "zip", "Mail", "Application Manager" }, labels(activity));
		// A freshly built menu shows whether the check mark follows the sort order; descending
		// leaves it unchecked.
		MenuBuilder menu = new MenuBuilder(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		assertFalse(menu.findItem(R.id.sortOrderApplications).isChecked());
	}

	@Test
	public void presentationOrderResortsWhenTheScreenIsBackInFocus() {
		// Mail is updated later (2000 vs 1000) but installed earlier (1000 vs 2000), so the two
		// orders disagree.
		PackageInfo mail = Device.install(context, "org.example.mail", "Mail", "2.4", 0);
		mail.lastUpdateTime = 2000;
		mail.firstInstallTime = 1000;
		shadowOf(context.getPackageManager()).installPackage(mail);
		PackageInfo zip = Device.install(context, "org.example.zip", "zip", "1.1", 0);
		zip.lastUpdateTime = 1000;
		zip.firstInstallTime = 2000;
		shadowOf(context.getPackageManager()).installPackage(zip);
		ApplicationManagerFragmentActivity activity = start();

		// Order 1, by update time, puts zip (1000) before Mail (2000); order 2, by install time,
		// puts Mail (1000) before zip (2000).
		setPreference("presentation_order", "1");
		// The new order preference is applied when the screen regains focus.
		activity.onWindowFocusChanged(true);
		String[] byUpdate = labels(activity);
		setPreference("presentation_order", "2");
		activity.onWindowFocusChanged(true);
		String[] byInstall = labels(activity);
		// Flipping the direction then puts zip first again.
		shadowOf(activity).clickMenuItem(R.id.sortOrderApplications);
		String[] byInstallDescending = labels(activity);

		assertTrue(indexOf(byUpdate, "zip") < indexOf(byUpdate, "Mail"));
		assertTrue(indexOf(byInstall, "Mail") < indexOf(byInstall, "zip"));
		assertTrue(indexOf(byInstallDescending, "zip") < indexOf(byInstallDescending, "Mail"));
	}

	private static int indexOf(String[] values, String value) {
		return java.util.Arrays.asList(values).indexOf(value);
	}

	@Test
	public void rowTapOpensDetailsAndChangedReturnReloads() {
		ApplicationManagerFragmentActivity activity = start();
		ListView list = waitForList(activity);

		// Tapping row 1 opens Mail's system details page for a result.
		list.performItemClick(row(activity, 1), 1, 0);

		ShadowActivity.IntentForResult details = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.intent.getAction());
		assertEquals("package:org.example.mail", details.intent.getDataString());

		Device.install(context, "org.example.new", "New", "1", 0);
		// A result whose chg extra is false keeps the old list of 3 after focus returns, even
		// though New is installed.
		shadowOf(activity).receiveResult(details.intent, Activity.RESULT_OK, new Intent().putExtra("chg", false));
		activity.onWindowFocusChanged(true);
		assertEquals(3, waitForList(activity).getAdapter().getCount());

		// chg set to true makes the next focus reload, showing 4 rows.
		shadowOf(activity).receiveResult(details.intent, Activity.RESULT_OK, new Intent().putExtra("chg", true));
		activity.onWindowFocusChanged(true);
		Device.waitFor(() -> labels(activity).length == 4);
	}

	/**
	 * Built the way the list would open it, passing the row's position in the menu info.
	 */
	private static ContextMenu contextMenu(ApplicationManagerFragmentActivity activity, int position) {
		ContextMenu menu = new ContextMenuBuilder(activity);
		activity.onCreateContextMenu(menu, waitForList(activity), menuInfo(activity, position));
		return menu;
	}

	private static AdapterView.AdapterContextMenuInfo menuInfo(Activity activity, int position) {
		return new AdapterView.AdapterContextMenuInfo(row(activity, position), position, 0);
	}

	@Test
	public void contextMenuLaunchesAndUninstalls() {
		// A launcher activity for Mail lets the launch item resolve a component to start.
		ComponentName main = new ComponentName("org.example.mail", "org.example.mail.Main");
		shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, filter);
		// System packages are listed, so row 2 is Settings, whose uninstall item is expected to be
		// disabled.
		setPreference("application_type", true);
		ApplicationManagerFragmentActivity activity = start();

		assertEquals("Mail", ((ContextMenuBuilder) contextMenu(activity, 1)).getHeaderTitle().toString());
		assertTrue(contextMenu(activity, 1).findItem(R.id.uninstall).isEnabled());
		assertFalse(contextMenu(activity, 2).findItem(R.id.uninstall).isEnabled());

		activity.onContextItemSelected(Device.contextItem(R.id.launch, menuInfo(activity, 1)));
		assertEquals(main, shadowOf(activity).getNextStartedActivity().getComponent());

		activity.onContextItemSelected(Device.contextItem(R.id.details, menuInfo(activity, 1)));
		// Opening details through the context menu uses request code 2000.
		assertEquals(2000, shadowOf(activity).getNextStartedActivityForResult().requestCode);

		activity.onContextItemSelected(Device.contextItem(R.id.uninstall, menuInfo(activity, 1)));
		ShadowActivity.IntentForResult uninstall = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_DELETE, uninstall.intent.getAction());
		assertEquals("package:org.example.mail", uninstall.intent.getDataString());

		Device.install(context, "org.example.new", "New", "1", 0);
		// Even a cancelled uninstall reloads on focus: this app, Mail, Settings, zip and New make
		// 5 rows.
		shadowOf(activity).receiveResult(uninstall.intent, Activity.RESULT_CANCELED, null);
		activity.onWindowFocusChanged(true);
		Device.waitFor(() -> labels(activity).length == 5);
	}

	@Test
	public void exitClosesAtOnceWithoutAsking() {
		ApplicationManagerFragmentActivity activity = start();

		activity.onBackPressed();

		assertTrue(activity.isFinishing());
		// A holder made anew by getInstance after destroyInstance holds no tasks, so null is
		// expected because exit cleared the holder.
		assertEquals(null, BackgroundTaskHolder.getInstance().getTask("ApplicationManagerFragmentActivity"));
	}

	@Test
	public void exitAsksWhenSetAndTheTickedBoxStopsAsking() {
		// Asking is switched on, so exit shows a question dialog with its check box visible.
		setPreference("ask_before_exit", true);
		ApplicationManagerFragmentActivity activity = start();

		shadowOf(activity).clickMenuItem(R.id.exit);
		Device.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.questionCheckBox).getVisibility());
		// No leaves the activity open, as ExitDialogFragment.onNo does nothing.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Device.waitFor(() -> !dialog.isShowing());
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		Device.waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
		AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
		// Ticking the box before yes makes onYes store ask_before_exit as false, then finish.
		again.findViewById(R.id.questionCheckBox).performClick();
		again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		Device.waitFor(activity::isFinishing);
		// The read defaults to true, so false proves the preference was written.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("ask_before_exit", true));
	}
}
