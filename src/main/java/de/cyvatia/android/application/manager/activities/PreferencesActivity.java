/*
 * Single preference screen for older platforms: it sets the chosen theme, then fills itself from
 * one XML resource.
 */
package de.cyvatia.android.application.manager.activities;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import de.cyvatia.android.application.manager.R;
import de.cyvatia.android.ui.utils.ActivityUtilities;

/**
 * Preferences before Honeycomb: all of them on one screen.
 */
public class PreferencesActivity extends PreferenceActivity {

	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate and before the preferences inflate, so they take the chosen
		// theme.
		ActivityUtilities.applyPreferredTheme(this);
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
