/*
 * Robolectric tests for the install screen. The install button is enabled only when unknown
 * sources are allowed and the typed path names an existing file; pressing it starts a VIEW intent
 * with the package-archive MIME type. setUp builds a fresh activity for each test and keeps its
 * path field and install button. Settings.Secure INSTALL_NON_MARKET_APPS is written directly to
 * stand for the user's choice, and the files come from a JUnit temporary folder. The last test
 * checks that the main screen's list picks up a package installed while the install screen was
 * open.
 */
package de.cyvatia.android.application.manager.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import de.cyvatia.android.application.manager.ApplicationManagerFragmentActivity;
import de.cyvatia.android.application.manager.Device;
import de.cyvatia.android.application.manager.R;
import de.cyvatia.android.core.tasks.background.BackgroundTaskHolder;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class InstallFragmentActivityTest {

	/**
	 * TemporaryFolder creates a fresh directory before each test and deletes it afterwards. Files
	 * made with newFile therefore really exist on disk for the screen's existence checks.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final Context context = RuntimeEnvironment.getApplication();
	private InstallFragmentActivity activity;
	private EditText apkFile;
	private Button installButton;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(InstallFragmentActivity.class).setup().get();
		apkFile = (EditText) activity.findViewById(R.id.apkFile);
		installButton = (Button) activity.findViewById(R.id.installButton);
	}

	@SuppressWarnings("deprecation")
	private void allowUnknownSources(int allowed) {
		// Writing 1 turns the secure setting on, and 0 turns it off.
		Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, allowed);
	}

	private void type(String path) {
		// The button state is asserted straight after setText, so the screen must re-check the
		// path as the text changes, with no further event.
		apkFile.setText(path);
	}

	private TextView option() {
		return (TextView) activity.findViewById(R.id.applicationSettingsOption);
	}

	@Test
	public void installsAnExistingFileOnceUnknownSourcesAreAllowed() throws Exception {
		File apk = folder.newFile("app.apk");
		// In a fresh environment the setting reads as not allowed. An existing file alone
		// therefore leaves the button disabled.
		assertEquals("Not allowed", option().getText().toString());
		type(apk.getPath());
		assertFalse(installButton.isEnabled());

		// The settings button opens security settings for a result. The setting is switched on
		// before the result is delivered, and even RESULT_CANCELED makes the screen re-read it,
		// turning the option to "Allowed" and enabling install.
		activity.findViewById(R.id.applicationSettingsButton).performClick();
		ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_SECURITY_SETTINGS, settings.intent.getAction());
		allowUnknownSources(1);
		shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
		assertEquals("Allowed", option().getText().toString());
		assertTrue(installButton.isEnabled());

		// Install starts a VIEW intent with a file Uri and the package-archive type, sets
		// RESULT_OK for the caller and finishes the activity.
		installButton.performClick();
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void installIsEnabledOnlyWhileThePathNamesAnExistingFile() throws Exception {
		// With the setting on, only an existing file enables install; a missing file, the folder
		// itself and empty text each disable it again.
		allowUnknownSources(1);
		type(folder.newFile("typed.apk").getPath());
		assertTrue(installButton.isEnabled());
		type(new File(folder.getRoot(), "missing.apk").getPath());
		assertFalse(installButton.isEnabled());
		type(folder.getRoot().getPath());
		assertFalse(installButton.isEnabled());
		type("");
		assertFalse(installButton.isEnabled());
	}

	@Test
	public void pickerFillsThePathOrToastsWhatIsMissing() throws Exception {
		allowUnknownSources(1);
		activity.findViewById(R.id.apkFileButton).performClick();
		ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
		assertEquals("file/*", picker.intent.getType());

		// A null result intent and an intent without data each raise their own toast. Only a data
		// Uri fills the field, and the field takes the Uri's file path.
		shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, null);
		assertEquals(context.getString(R.string.install_activity_toast_error_intent_missing), ShadowToast.getTextOfLatestToast());
		shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent());
		assertEquals(context.getString(R.string.install_activity_toast_error_uri_missing), ShadowToast.getTextOfLatestToast());

		File apk = folder.newFile("picked.apk");
		shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(apk)));
		assertEquals(apk.getPath(), apkFile.getText().toString());
		assertTrue(installButton.isEnabled());
	}

	@Test
	public void mainListReloadsAfterAnInstall() {
		// This test builds the main activity, so the holder is reset first, as in the other test
		// classes.
		BackgroundTaskHolder.destroyInstance();
		ApplicationManagerFragmentActivity main = Robolectric.buildActivity(ApplicationManagerFragmentActivity.class)
				.setup().get();
		android.widget.ListView list = (android.widget.ListView) main.findViewById(R.id.applicationsList);
		Device.waitFor(() -> list.getVisibility() == android.view.View.VISIBLE);

		shadowOf(main).clickMenuItem(R.id.install);
		ShadowActivity.IntentForResult install = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(InstallFragmentActivity.class.getName(), install.intent.getComponent().getClassName());
		// The package is installed while the install screen is out, so the list can only show it
		// after a reload. RESULT_OK is delivered and window focus is regained, and the wait then
		// requires the list to be visible with two rows.
		Device.install(context, "org.example.installed", "Installed", "1", 0);
		shadowOf(main).receiveResult(install.intent, Activity.RESULT_OK, null);
		main.onWindowFocusChanged(true);

		Device.waitFor(() -> list.getVisibility() == android.view.View.VISIBLE && list.getAdapter().getCount() == 2);
	}
}
