/*
 * Decides whether to announce an update by comparing the given version with the last recorded one,
 * and leaves the given version recorded in every case.
 */
package de.cyvatia.android.ui.utils;

import android.content.Context;

public class UpdateUtilities {

	private UpdateUtilities() {
	}

	public static boolean shouldShowUpdateNotification(Context context, int currentApplicationVersion) {
		boolean result = false;
		int lastApplicationVersion = PreferencesUtilities.getLastApplicationVersion(context);

		// Example: stored 0 and current 5 records 5 and returns false, stored 3 and current 5
		// returns true, and stored 5 and current 3 records 3 without notifying.
		if (lastApplicationVersion <= 0) {
			PreferencesUtilities.setLastApplicationVersion(context, currentApplicationVersion);
		} else if (currentApplicationVersion < lastApplicationVersion) {
			PreferencesUtilities.setLastApplicationVersion(context, currentApplicationVersion);
		} else if (currentApplicationVersion != lastApplicationVersion) {
			result = true;

			PreferencesUtilities.setLastApplicationVersion(context, currentApplicationVersion);
		}
		return result;
	}
}
