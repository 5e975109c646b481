/*
 * Shows the intent filters for which one package, passed in the PACKAGE_NAME extra, is the
 * preferred handler. onCreate fills a header with the package's icon, label and version from
 * PackageManager. initializeAllDetails then builds an Application for the package and appends, for
 * each preferred filter, a heading with the activity's class name and the block made by
 * addIntentDetailsView. All rows go into the single m_allDetails container, so a refresh from the
 * options menu must empty it before rebuilding.
 */
package de.cyvatia.android.application.manager.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.cyvatia.android.application.manager.R;
import de.cyvatia.android.core.data.Application;
import de.cyvatia.android.core.utils.PlatformUtilities;
import de.cyvatia.android.ui.utils.ActivityUtilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Default application details activity
 */
public class DefaultApplicationDetailsFragmentActivity extends FragmentActivity {
	/**
	 * Extra key under which callers put the package name; both initialization methods read it from
	 * the launching intent.
	 */
	public static final String PACKAGE_NAME = "package_name";

	/**
	 * Container that receives every generated row; it is filled only by appending, so its order is
	 * the order of the calls below.
	 */
	private ViewGroup m_allDetails = null;
	/**
	 * Created anew by each initializeAllDetails call and read by addIntentDetailsView for the
	 * icon.
	 */
	private Application m_application = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityUtilities.applyPreferredTheme(this);

		super.onCreate(savedInstanceState);

		// Configure layout
		setContentView(R.layout.default_application_details);

		// Configure action bar
		PlatformUtilities.configureActionBar(this);

		// Set default key mode to menu shortcuts
		setDefaultKeyMode(DEFAULT_KEYS_SHORTCUT);

		// Get views
		m_allDetails = (ViewGroup) findViewById(R.id.allDetails);

		// Initialize
		initializeDefaultApplicationDetailsHeader();
		initializeAllDetails();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.default_application_details_options_menu, menu);

		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.refreshDefaultApplication:
			// Clearing first keeps the rebuilt rows from landing below the old ones; the header
			// sits outside this container and is not rebuilt.
			m_allDetails.removeAllViews();
			initializeAllDetails();
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	/**
	 * When the package cannot be found, the exception is only printed and the header keeps
	 * whatever its layout shows.
	 */
	private void initializeDefaultApplicationDetailsHeader() {
		try {
			Intent intent = getIntent();
			String packageName = intent.getExtras().getString(PACKAGE_NAME);
			if (packageName != null) {
				PackageManager packageManager = getPackageManager();
				PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);

				if (packageInfo != null) {
					ImageView defaultApplicationIcon = (ImageView) findViewById(R.id.defaultApplicationIcon);
					TextView defaultApplicationLabel = (TextView) findViewById(R.id.defaultApplicationLabel);
					TextView defaultApplicationVersion = (TextView) findViewById(R.id.defaultApplicationVersion);

					Drawable defaultApplicationIconDrawable = packageInfo.applicationInfo.loadIcon(packageManager);
					String defaultApplicationLabelText = packageInfo.applicationInfo.loadLabel(packageManager).toString();

					String defaultApplicationVersionText = "";
					if (packageInfo != null) {
						defaultApplicationVersionText = packageInfo.versionName;
					}

					defaultApplicationIcon.setImageDrawable(defaultApplicationIconDrawable);
					defaultApplicationLabel.setText(defaultApplicationLabelText);
					defaultApplicationVersion.setText(defaultApplicationVersionText);
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void initializeAllDetails() {
		Intent intent = getIntent();
		String packageName = intent.getExtras().getString(PACKAGE_NAME);

		if (packageName != null) {
			m_application = new Application(this, packageName);

			LayoutInflater layoutInflater = getLayoutInflater();

			// The two arrays are read as parallel: the filter at index i belongs to the activity
			// at index i.
			IntentFilter[] preferredFilters = m_application.getPreferredFilters();
			ComponentName[] preferredActivities = m_application.getPreferredActivities();

			for (int i = 0; i < preferredFilters.length; i++) {
				IntentFilter intentFilter = preferredFilters[i];
				ComponentName componentName = preferredActivities[i];

				TextView textView = (TextView) layoutInflater.inflate(R.layout.separator_label, m_allDetails, false);
				textView.setText(componentName.getClassName());
				m_allDetails.addView(textView);

				// Add intent details view
				addIntentDetailsView(intentFilter, componentName);

				// A spacer row goes between entries but not after the last; with three preferred
				// filters, spacers follow only the first and the second.
				if (i < preferredActivities.length - 1) {
					View view = layoutInflater.inflate(R.layout.text_label, m_allDetails, false);

					m_allDetails.addView(view);
				}
			}
		}
	}

	/**
	 * Appends one item row for the filter, showing the app icon, the activity's short class name
	 * and two counts, and then, under their own headings, one row per action and one per category.
	 */
	private void addIntentDetailsView(IntentFilter filter, ComponentName activity) {
		LayoutInflater layoutInflater = getLayoutInflater();

		View rootView = layoutInflater.inflate(R.layout.default_application_details_item, m_allDetails, false);
		m_allDetails.addView(rootView);

		ImageView intentIcon = (ImageView) rootView.findViewById(R.id.intentIcon);
		TextView intentName = (TextView) rootView.findViewById(R.id.intentName);
		TextView intentDetails = (TextView) rootView.findViewById(R.id.intentDetails);

		// The iterators are copied into lists so both counts are known before any rows are
		// written.
		List<String> actions = new ArrayList<String>();
		Iterator<String> actionsIterator = filter.actionsIterator();
		while (actionsIterator.hasNext()) {
			actions.add(actionsIterator.next());
		}

		List<String> categories = new ArrayList<String>();
		// A filter without categories, such as one for ACTION_SEND, gives no iterator at all.
		Iterator<String> categoriesIterator = filter.categoriesIterator();
		while (categoriesIterator != null && categoriesIterator.hasNext()) {
			categories.add(categoriesIterator.next());
		}

		intentIcon.setImageDrawable(m_application.getApplicationIcon());
		intentName.setText(activity.getShortClassName());
		// Locale.US keeps the counts in Western digits; with two actions and no categories the
		// text is 2, the actions label, 0, then the categories label.
		intentDetails.setText(String.format(Locale.US, "%d %s, %d %s", actions.size(), getString(R.string.actions),
				categories.size(), getString(R.string.categories)));

		// The spacer and heading appear only when there is something to list under them, so a
		// filter with no actions gets neither.
		if (actions.size() > 0) {
			View view = layoutInflater.inflate(R.layout.text_label, m_allDetails, false);
			m_allDetails.addView(view);

			TextView textView = (TextView) layoutInflater.inflate(R.layout.separator_label, m_allDetails, false);
			textView.setText(getString(R.string.actions));
			m_allDetails.addView(textView);
		}
		for (int i = 0; i < actions.size(); i++) {
			String action = actions.get(i);

			TextView textView = (TextView) layoutInflater.inflate(R.layout.text_label, m_allDetails, false);
			textView.setText(action);
			m_allDetails.addView(textView);
		}

		// Same layout as for actions: a spacer and heading only when at least one category exists.
		if (categories.size() > 0) {
			View view = layoutInflater.inflate(R.layout.text_label, m_allDetails, false);
			m_allDetails.addView(view);

			TextView textView = (TextView) layoutInflater.inflate(R.layout.separator_label, m_allDetails, false);
			textView.setText(getString(R.string.categories));
			m_allDetails.addView(textView);
		}
		for (int i = 0; i < categories.size(); i++) {
			String category = categories.get(i);

			TextView textView = (TextView) layoutInflater.inflate(R.layout.text_label, m_allDetails, false);
			textView.setText(category);
			m_allDetails.addView(textView);
		}
	}
}
