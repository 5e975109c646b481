/*
 * Robolectric tests that click items in the main activity's options menu, check which screen each
 * click starts, then build that screen from the captured intent and inspect its views, preferences
 * or theme. open() is the shared first step: it clicks, takes the next started intent and asserts
 * its target class before handing the intent back. setUp resets the background task holder and
 * builds a fresh main activity for every test. Device.texts collects all text below a view for
 * loose contains-checks, and Device.waitFor idles the main looper until the help dialog shows up.
 */
package de.cyvatia.android.application.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import de.cyvatia.android.application.manager.activities.ApplicationManagerWidgetConfigureFragmentActivity;
import de.cyvatia.android.application.manager.activities.DefaultApplicationsFragmentActivity;
import de.cyvatia.android.application.manager.activities.HelpFragmentActivity;
import de.cyvatia.android.application.manager.activities.InstallFragmentActivity;
import de.cyvatia.android.application.manager.activities.LegendFragmentActivity;
import de.cyvatia.android.application.manager.activities.PreferencesActivity;
import de.cyvatia.android.application.manager.activities.PreferencesActivityV11;
import de.cyvatia.android.core.tasks.background.BackgroundTaskHolder;
import de.cyvatia.android.ui.activities.AboutFragmentActivity;
import de.cyvatia.android.ui.activities.MoreInfoFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens that the main menu opens.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

	/**
	 * Seven preference keys in the exact order the V11 test expects to find them across the
	 * headers. Adding a key, or moving one to another header, means reordering this array to
	 * match.
	 */
	private static final String[] KEYS = { "ask_before_exit", "application_type", "presentation_order",
			"presentation_theme", "presentation_list", "presentation_sd_card", "presentation_system" };

	private final Context context = RuntimeEnvironment.getApplication();
	private ApplicationManagerFragmentActivity main;

	@Before
	public void setUp() {
		// BackgroundTaskHolder state is static and so survives from one test to the next in the
		// same JVM. Destroying it before the main activity is built gives each test a fresh start.
		BackgroundTaskHolder.destroyInstance();
		main = Robolectric.buildActivity(ApplicationManagerFragmentActivity.class).setup().get();
	}

	/**
	 * If the click starts nothing, the next started intent is null and the test fails with a
	 * NullPointerException rather than an assertion message. The returned intent lets the caller
	 * build the screen exactly as the click would launch it.
	 */
	private Intent open(int menuItem, Class<? extends Activity> screen) {
		shadowOf(main).clickMenuItem(menuItem);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void legendTellsWhatEachRowIconMeans() {
		Activity legend = Robolectric.buildActivity(LegendFragmentActivity.class, open(R.id.legend, LegendFragmentActivity.class))
				.setup().get();

		// android.R.id.content is the root of the activity's content, so the list holds the text
		// of every TextView in the legend layout.
		List<String> texts = Device.texts(legend.findViewById(android.R.id.content));
		assertTrue(texts.contains(context.getString(R.string.legend_activity_system_application_text)));
		assertTrue(texts.contains(context.getString(R.string.legend_activity_access_internet_text)));
	}

	@Test
	public void preferencesOpenAsHeadersWithTheirFragments() throws Exception {
		PreferencesActivityV11 preferences = Robolectric.buildActivity(PreferencesActivityV11.class,
				open(R.id.preferences, PreferencesActivityV11.class)).setup().get();
		List<PreferenceActivity.Header> headers = new ArrayList<PreferenceActivity.Header>();
		// onBuildHeaders is called directly with an empty list so the headers can be counted and
		// walked as the activity builds them.
		preferences.onBuildHeaders(headers);
		assertEquals(3, headers.size());

		List<String> keys = new ArrayList<String>();
		for (PreferenceActivity.Header header : headers) {
			// Each header names its fragment class by string. The fragment is created by
			// reflection, and commitNow attaches it synchronously, so its lifecycle has run before
			// findPreference is queried.
			PreferenceFragment fragment = (PreferenceFragment) Class.forName(header.fragment).newInstance();
			preferences.getFragmentManager().beginTransaction().add(fragment, header.fragment).commitNow();
			// Keys are appended per header in KEYS order, so the final list equals KEYS only if
			// every key is found exactly once and the headers hold them in this sequence. For
			// example, if header 1 held presentation_theme and header 2 held application_type, the
			// two would come out swapped and the comparison would fail.
			for (String key : KEYS) {
				if (fragment.findPreference(key) != null) {
					keys.add(key);
				}
			}
		}
		assertEquals(java.util.Arrays.asList(KEYS), keys);
	}

	@Test
	@SuppressWarnings("deprecation")
	public void preferencesBeforeHoneycombAreOneScreen() {
		// The pre-Honeycomb activity is built without an intent and must expose every key itself,
		// on one screen.
		PreferencesActivity preferences = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
		for (String key : KEYS) {
			assertNotNull(key, preferences.findPreference(key));
		}
	}

	@Test
	public void themeSettingAppliesToEveryScreen() {
		// commit writes synchronously, so the value "1" is in place before any activity is
		// created. Every listed screen must then report the light theme.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("presentation_theme", "1").commit();
		Class<?>[] screens = { ApplicationManagerFragmentActivity.class, DefaultApplicationsFragmentActivity.class,
				InstallFragmentActivity.class, LegendFragmentActivity.class, HelpFragmentActivity.class,
				PreferencesActivity.class, PreferencesActivityV11.class,
				ApplicationManagerWidgetConfigureFragmentActivity.class };
		for (Class<?> screen : screens) {
			// create() alone is enough here, because only the theme resource id the activity ended
			// up with is read.
			@SuppressWarnings("unchecked")
			Activity activity = Robolectric.buildActivity((Class<Activity>) screen).create().get();
			assertEquals(screen.getName(), Integer.valueOf(R.style.Theme_CyvaTia_Light),
					shadowOf(activity).callGetThemeResId());
		}
		// Switching back to "0" and creating one more screen checks that a newly created screen
		// follows the changed value.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("presentation_theme", "0").commit();
		Activity legend = Robolectric.buildActivity(LegendFragmentActivity.class).create().get();
		assertEquals(Integer.valueOf(R.style.Theme_CyvaTia), shadowOf(legend).callGetThemeResId());
	}

	@Test
	public void helpListsTheMenuItemsAndOpensTheirText() {
		HelpFragmentActivity help = Robolectric.buildActivity(HelpFragmentActivity.class,
				open(R.id.help, HelpFragmentActivity.class)).setup().get();
		// Eight help rows are expected, the first labelled "Refresh".
		ViewGroup menu = (ViewGroup) help.findViewById(R.id.helpMenu);
		assertEquals(8, menu.getChildCount());
		assertEquals("Refresh", ((TextView) menu.getChildAt(0).findViewById(R.id.helpLabel)).getText().toString());

		// The click shows a dialog, and the test waits for it by idling the main looper until
		// ShadowDialog reports one. The dialog's messageText must then hold the refresh help
		// string.
		menu.getChildAt(0).performClick();
		Device.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(context.getString(R.string.application_manager_options_menu_refresh_help),
				((TextView) dialog.findViewById(R.id.messageText)).getText().toString());
	}

	@Test
	public void infoOpensAboutAndItsMoreInfoListsTheLibraries() {
		AboutFragmentActivity about = Robolectric.buildActivity(AboutFragmentActivity.class,
				open(R.id.info, AboutFragmentActivity.class)).setup().get();
		assertEquals("Application Manager", ((TextView) about.findViewById(R.id.applicationLabel)).getText().toString());
		assertEquals("1.0", ((TextView) about.findViewById(R.id.versionName)).getText().toString());
		assertEquals(context.getString(R.string.about_activity_description),
				((TextView) about.findViewById(R.id.aboutDescription)).getText().toString());
		// The texts of recentChanges come out in layout order: index 0 is the version heading
		// "1.0" and index 1 is the first entry of recent_changes_text.
		List<String> changes = Device.texts(about.findViewById(R.id.recentChanges));
		assertEquals("1.0", changes.get(0));
		assertEquals(context.getResources().getStringArray(R.array.recent_changes_text)[0], changes.get(1));

		// The About screen's own menu starts the more-info screen, and the started intent is used
		// as-is to build it.
		shadowOf(about).clickMenuItem(R.id.moreInfo);
		Intent moreInfoIntent = shadowOf(about).getNextStartedActivity();
		Activity moreInfo = Robolectric.buildActivity(MoreInfoFragmentActivity.class, moreInfoIntent).setup().get();
		List<String> libraries = Device.texts(moreInfo.findViewById(R.id.libraries));
		// Passing libraries.toString() as the message prints the whole list if the entry is
		// absent.
		assertTrue(libraries.toString(), libraries.contains("Android Support Library - r7"));
		assertTrue(libraries.contains("Apache Commons IO"));
	}
}
