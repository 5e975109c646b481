/*
 * Lists the libraries passed in through the launching intent. For each one it draws a separator
 * headed by name and version, followed by a detail item with icon, name, version and description.
 * The four extras are parallel string arrays read by index. The action bar's home button simply
 * finishes the activity.
 */
package de.cyvatia.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.cyvatia.android.R;
import de.cyvatia.android.core.utils.PlatformUtilities;
import de.cyvatia.android.ui.utils.ActivityUtilities;

import java.util.Locale;

public class MoreInfoFragmentActivity extends FragmentActivity {

	public static final String EXTRA_LIBRARY_TYPE = "library_type";
	public static final String EXTRA_LIBRARY_NAME = "library_name";
	public static final String EXTRA_LIBRARY_VERSION = "library_version";
	public static final String EXTRA_LIBRARY_DESCRIPTION = "library_description";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate and setContentView so that the inflated layout is built with
		// the chosen theme.
		ActivityUtilities.applyPreferredTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_info);

		PlatformUtilities.configureActionBar(this);

		initializeLibraries();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	private void initializeLibraries() {
		ViewGroup libraries = (ViewGroup) findViewById(R.id.libraries);
		Intent intent = getIntent();
		String[] libraryTypes = intent.getStringArrayExtra(EXTRA_LIBRARY_TYPE);
		String[] libraryNames = intent.getStringArrayExtra(EXTRA_LIBRARY_NAME);
		String[] libraryVersions = intent.getStringArrayExtra(EXTRA_LIBRARY_VERSION);
		String[] libraryDescriptions = intent.getStringArrayExtra(EXTRA_LIBRARY_DESCRIPTION);
		LayoutInflater inflater = getLayoutInflater();

		// The type array sets the loop length, and the name, version and description arrays are
		// read with the same index. Each of them must therefore be at least as long as the type
		// array, holding one entry per library at matching positions.
		for (int i = 0; i < libraryTypes.length; i++) {
			String libraryType = libraryTypes[i];
			String libraryName = libraryNames[i];
			String libraryVersion = libraryVersions[i];
			String libraryDescription = libraryDescriptions[i];

			// Inflating with the parent but attachToRoot false gives the view the parent's layout
			// parameters without adding it; addView does that explicitly afterwards.
			LinearLayout moreInfoSeparator = (LinearLayout) inflater.inflate(R.layout.more_info_separator, libraries, false);
			TextView moreInfo = (TextView) moreInfoSeparator.findViewById(R.id.moreInfo);

			moreInfo.setText(String.format(Locale.US, "%s - %s", libraryName, libraryVersion));
			libraries.addView(moreInfoSeparator);

			View moreInfoItem = inflater.inflate(R.layout.more_info_item, libraries, false);

			libraries.addView(moreInfoItem);

			ImageView icon = (ImageView) moreInfoItem.findViewById(R.id.libraryIcon);
			TextView name = (TextView) moreInfoItem.findViewById(R.id.libraryName);
			TextView version = (TextView) moreInfoItem.findViewById(R.id.libraryVersion);
			TextView description = (TextView) moreInfoItem.findViewById(R.id.libraryDescription);

			// Only the "graphics" type changes the icon; other types keep whatever drawable the
			// item layout declares.
			if (libraryType.equals("graphics"))
				icon.setImageDrawable(getResources().getDrawable(R.drawable.krita));
			name.setText(libraryName);
			version.setText(libraryVersion);
			description.setText(libraryDescription);
		}
	}
}
