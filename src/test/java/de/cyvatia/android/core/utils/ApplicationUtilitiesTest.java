/*
 * Tests the permission indicators in `ApplicationUtilities`, and the SD card and
 * preferred-activity queries of `Application`, against packages installed into Robolectric's
 * package manager.
 */
package de.cyvatia.android.core.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.cyvatia.android.application.manager.Device;
import de.cyvatia.android.core.data.Application;

@RunWith(RobolectricTestRunner.class)
public class ApplicationUtilitiesTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void permissionsMapToTheirIndicators() {
		// A null permission array yields false rather than an exception.
		assertFalse(ApplicationUtilities.canAccessInternet(null));
		// `READ_PHONE_STATE` alone does not count as making calls; `CALL_PHONE` does.
		assertFalse(ApplicationUtilities.canMakeCalls(new String[] { Manifest.permission.READ_PHONE_STATE }));
		assertTrue(ApplicationUtilities.canMakeCalls(new String[] { Manifest.permission.CALL_PHONE }));
		// Each indicator is shown with a single permission that turns it on.
		assertTrue(ApplicationUtilities.canSendSms(new String[] { Manifest.permission.SEND_SMS }));
		assertTrue(ApplicationUtilities.canAccessLocation(new String[] { Manifest.permission.ACCESS_COARSE_LOCATION }));
		assertTrue(ApplicationUtilities.canAccessInternet(new String[] { Manifest.permission.INTERNET }));
		assertTrue(ApplicationUtilities.canAccessSdCard(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }));
		assertTrue(ApplicationUtilities.canAccessPrivateData(new String[] { Manifest.permission.READ_SMS }));
		assertTrue(ApplicationUtilities.canAccessPhoneSettings(new String[] { Manifest.permission.WRITE_SETTINGS }));
		assertTrue(ApplicationUtilities.canAccessPhoneHardware(new String[] { Manifest.permission.CAMERA }));
	}

	/**
	 * Installs a package labelled with its own name, then reinstalls its `PackageInfo` with the
	 * given install location so the shadow package manager reports it.
	 */
	private Application install(String packageName, int flags, int installLocation) {
		PackageInfo info = Device.install(context, packageName, packageName, "1", flags);
		info.installLocation = installLocation;
		shadowOf(context.getPackageManager()).installPackage(info);
		return new Application(context, packageName);
	}

	@Test
	public void onlyMovableApplicationsCanGoToTheSdCard() {
		// Auto and prefer-external locations are movable, while internal-only is not.
		assertTrue(install("org.example.auto", 0, PackageInfo.INSTALL_LOCATION_AUTO).canBeMovedToSDCard());
		assertTrue(install("org.example.external", 0, PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL).canBeMovedToSDCard());
		assertFalse(install("org.example.internal", 0, PackageInfo.INSTALL_LOCATION_INTERNAL_ONLY).canBeMovedToSDCard());
		// The system flag blocks moving even when the location is auto.
		assertFalse(install("org.example.system", ApplicationInfo.FLAG_SYSTEM, PackageInfo.INSTALL_LOCATION_AUTO)
				.canBeMovedToSDCard());
		// `FLAG_EXTERNAL_STORAGE` marks the app as already on the SD card, so it cannot be moved
		// there again.
		Application onSdCard = install("org.example.moved", ApplicationInfo.FLAG_EXTERNAL_STORAGE,
				PackageInfo.INSTALL_LOCATION_AUTO);
		assertTrue(onSdCard.isInstalledOnSDCard());
		assertFalse(onSdCard.canBeMovedToSDCard());
	}

	@Test
	@SuppressWarnings("deprecation")
	public void preferredFiltersPairWithTheirActivitiesOfThatPackage() {
		Device.install(context, "org.example.browser", "Browser", "1", 0);
		ComponentName view = new ComponentName("org.example.browser", "org.example.browser.View");
		ComponentName other = new ComponentName("org.example.other", "org.example.other.View");
		context.getPackageManager().addPreferredActivity(new IntentFilter(Intent.ACTION_VIEW), 0, null, view);
		// The second preferred entry belongs to another package, so only the browser's own entry
		// should be reported.
		context.getPackageManager().addPreferredActivity(new IntentFilter(Intent.ACTION_SEND), 0, null, other);
		Application browser = new Application(context, "org.example.browser");

		assertArrayEquals(new ComponentName[] { view }, browser.getPreferredActivities());
		// Filters line up with activities by index, so index 0 holds the VIEW filter.
		assertEquals(Intent.ACTION_VIEW, browser.getPreferredFilters()[0].getAction(0));
		// Details report the number of preferred activities.
		assertEquals("1 preferred activities", browser.getApplicationDetails());
		assertFalse(new Application(context, context.getPackageName()).hasPreferredActivities());
	}
}
