/*
 * Header-based preference screen: it sets the theme, shows the home button and builds its header
 * list from XML. It opens only fragments from the application's fragments package, and home closes
 * it.
 */
package de.cyvatia.android.application.manager.activities;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuItem;

import de.cyvatia.android.application.manager.R;
import de.cyvatia.android.core.utils.PlatformUtilities;
import de.cyvatia.android.ui.utils.ActivityUtilities;

import java.util.List;

/**
 * Preferences from Honeycomb on: headers that open the preference fragments.
 */
public class PreferencesActivityV11 extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityUtilities.applyPreferredTheme(this);
		super.onCreate(savedInstanceState);
		PlatformUtilities.configureActionBar(this);
	}

	@Override
	public void onBuildHeaders(List<Header> target) {
		loadHeadersFromResource(R.xml.preference_headers, target);
	}

	/**
	 * A header whose fragment class lies outside that package prefix is refused, so this screen
	 * cannot open it.
	 */
	@Override
	protected boolean isValidFragment(String fragmentName) {
		return fragmentName.startsWith("de.cyvatia.android.application.manager.fragments.");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home only finishes this screen, which returns to the screen that started it.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
