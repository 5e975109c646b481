/*
 * About screen. onCreate sets the theme, layout and home button, fills the header from the
 * package's own info plus the description extra, then adds one separator and one text per recent
 * change. The menu's more-info item forwards the library arrays of the starting intent to
 * MoreInfoFragmentActivity.
 */
package de.cyvatia.android.ui.activities;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.cyvatia.android.R;
import de.cyvatia.android.core.utils.PlatformUtilities;
import de.cyvatia.android.ui.utils.ActivityUtilities;

/**
 * Shows the application's icon, label, version, description and recent changes, all passed in
 * through the starting intent but the first three. More info lists the libraries.
 */
public class AboutFragmentActivity extends FragmentActivity {

	/**
	 * Intent extra keys; the two recent-changes extras are parallel string arrays.
	 */
	public static final String EXTRA_DESCRIPTION = "about_activity_description";
	public static final String EXTRA_RECENT_CHANGES_VERSION = "recent_changes_version";
	public static final String EXTRA_RECENT_CHANGES_TEXT = "recent_changes_text";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Before super.onCreate and setContentView, so the layout inflates with the chosen theme.
		ActivityUtilities.applyPreferredTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);

		PlatformUtilities.configureActionBar(this);

		initializeHeader();
		initializeRecentChanges();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.about_options_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.moreInfo:
			Intent intent = new Intent(this, MoreInfoFragmentActivity.class);
			// All four library arrays are copied as they are, and a missing one is passed on as
			// null.
			String[] keys = { MoreInfoFragmentActivity.EXTRA_LIBRARY_TYPE, MoreInfoFragmentActivity.EXTRA_LIBRARY_NAME,
					MoreInfoFragmentActivity.EXTRA_LIBRARY_VERSION, MoreInfoFragmentActivity.EXTRA_LIBRARY_DESCRIPTION };
			for (String key : keys) {
				intent.putExtra(key, getIntent().getStringArrayExtra(key));
			}
			startActivity(intent);
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		// true for handled items, otherwise whatever the superclass returns.
		return result;
	}

	private void initializeHeader() {
		PackageManager packageManager = getPackageManager();
		ApplicationInfo applicationInfo = getApplicationInfo();

		((ImageView) findViewById(R.id.applicationIcon)).setImageDrawable(packageManager.getApplicationIcon(applicationInfo));
		((TextView) findViewById(R.id.applicationLabel)).setText(packageManager.getApplicationLabel(applicationInfo));
		try {
			// Looks up this app's own package. On failure the version field keeps whatever the
			// layout gives it.
			String versionName = packageManager.getPackageInfo(getPackageName(), 0).versionName;
			((TextView) findViewById(R.id.versionName)).setText(versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.aboutDescription)).setText(getIntent().getStringExtra(EXTRA_DESCRIPTION));
	}

	/**
	 * Version i belongs to text i.
	 */
	private void initializeRecentChanges() {
		ViewGroup recentChanges = (ViewGroup) findViewById(R.id.recentChanges);
		// Both extras must be set: a null versions array fails at length, and texts needs at least
		// as many entries as versions.
		String[] versions = getIntent().getStringArrayExtra(EXTRA_RECENT_CHANGES_VERSION);
		String[] texts = getIntent().getStringArrayExtra(EXTRA_RECENT_CHANGES_TEXT);
		LayoutInflater inflater = getLayoutInflater();

		// Rows come in pairs: versions {"1.1", "1.0"} give separator 1.1, its text, then separator
		// 1.0, its text.
		for (int i = 0; i < versions.length; i++) {
			// Inflated against the parent for its layout params but not attached, then added by
			// hand to keep the order.
			TextView separator = (TextView) inflater.inflate(R.layout.about_separator, recentChanges, false);
			separator.setText(versions[i]);
			recentChanges.addView(separator);

			View item = inflater.inflate(R.layout.about_item, recentChanges, false);
			((TextView) item.findViewById(R.id.recentChangeText)).setText(texts[i]);
			recentChanges.addView(item);
		}
	}
}
