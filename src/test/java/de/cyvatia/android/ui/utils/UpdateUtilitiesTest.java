/*
 * Checks that `shouldShowUpdateNotification` answers true only when the version passed exceeds the
 * one stored at the last call. The version passed is stored each time.
 */
package de.cyvatia.android.ui.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateUtilitiesTest {

	@Test
	public void showsOnlyWhenTheVersionGrewSinceTheLastStart() {
		Context context = RuntimeEnvironment.getApplication();

		// With no version stored yet, the first call records 5 without showing a notice.
		assertFalse(UpdateUtilities.shouldShowUpdateNotification(context, 5));
		assertFalse(UpdateUtilities.shouldShowUpdateNotification(context, 5));
		assertTrue(UpdateUtilities.shouldShowUpdateNotification(context, 7));
		// A lower version shows nothing, yet it is still stored, as the final check of 3 proves.
		assertFalse(UpdateUtilities.shouldShowUpdateNotification(context, 3));
		assertEquals(3, PreferencesUtilities.getLastApplicationVersion(context));
	}
}
