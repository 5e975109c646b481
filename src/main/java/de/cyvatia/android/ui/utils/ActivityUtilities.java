package de.cyvatia.android.ui.utils;

import android.app.Activity;

public class ActivityUtilities {

	private ActivityUtilities() {
	}

	/**
	 * Sets the theme of the "presentation_theme" setting; call it before the layout is inflated.
	 */
	public static void applyPreferredTheme(Activity activity) {
		activity.setTheme(PreferencesUtilities.getThemeId(activity));
	}
}
