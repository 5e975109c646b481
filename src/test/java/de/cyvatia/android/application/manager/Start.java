/*
 * Installs five sample packages into Robolectric's package manager, starts the main activity, and
 * idles the main looper until the application list turns visible. It then asks the adapter for
 * each row and prints its label, its version and the words for whichever indicator icons are
 * visible. There are no assertions. It fails only if the list stays hidden past Device.waitFor's
 * limit or if a view lookup returns null.
 */
package de.cyvatia.android.application.manager;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.cyvatia.android.application.manager.adapter.ApplicationsListAdapter;

/**
 * Starts the main screen as the launcher does, with a few sample packages on the device, and
 * prints what it lists. Run: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		Context context = RuntimeEnvironment.getApplication();
		Device.install(context, "org.example.mail", "Mail", "2.4", 0, Manifest.permission.INTERNET,
				Manifest.permission.READ_CONTACTS, Manifest.permission.SEND_SMS);
		Device.install(context, "org.example.maps", "Maps", "7.1", 0, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.INTERNET);
		Device.install(context, "org.example.phone", "Phone", "1.0", 0, Manifest.permission.CALL_PHONE);
		Device.install(context, "org.example.gallery", "Gallery", "3.2", 0,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// This is the only one of the five packages given FLAG_SYSTEM in its ApplicationInfo
		// flags; the others pass 0.
		Device.install(context, "org.example.settings", "Settings", "15", ApplicationInfo.FLAG_SYSTEM,
				Manifest.permission.WRITE_SETTINGS);

		ApplicationManagerFragmentActivity activity = Robolectric.buildActivity(ApplicationManagerFragmentActivity.class)
				.setup().get();
		ListView list = (ListView) activity.findViewById(R.id.applicationsList);
		// The list turning visible is taken as the end of the background read of packages.
		Device.waitFor(() -> list.getVisibility() == View.VISIBLE);

		System.out.println(activity.getTitle());
		ApplicationsListAdapter adapter = (ApplicationsListAdapter) list.getAdapter();
		// icons and names are parallel arrays: names[j] is printed when icons[j] is visible, so
		// both must keep the same length and order. A row with only the sync and system views
		// visible ends in "[internet, system]".
		int[] icons = { R.id.secure, R.id.phone_call, R.id.email, R.id.gps, R.id.sync, R.id.sdcard, R.id.onSdcard,
				R.id.system };
		String[] names = { "private data", "calls", "SMS", "location", "internet", "SD card access", "SD card",
				"system" };
		for (int i = 0; i < adapter.getCount(); i++) {
			// Passing a null convertView asks the adapter for a new row for each position,
			// independent of what the ListView has laid out.
			View row = adapter.getView(i, null, list);
			StringBuilder line = new StringBuilder();
			line.append(((TextView) row.findViewById(R.id.applicationLabel)).getText()).append("  ")
					.append(((TextView) row.findViewById(R.id.versionName)).getText()).append("  [");
			// separator stays empty until the first visible icon and is ", " after it, so there is
			// no leading comma. A row with no visible icons prints "[]".
			String separator = "";
			for (int j = 0; j < icons.length; j++) {
				if (row.findViewById(icons[j]).getVisibility() == View.VISIBLE) {
					line.append(separator).append(names[j]);
					separator = ", ";
				}
			}
			System.out.println(line.append("]"));
		}
	}
}
