/*
 * Lists the applications set as default handlers, loading them through a
 * ReadDefaultApplicationsBackgroundTask kept in the shared BackgroundTaskHolder under TAG. The
 * activity registers as the task's listener: taskRefreshed clears the adapter and taskFinished
 * installs the adapter the task produced. Both hand off to updateViews, which switches between the
 * progress display and the list. Picking an entry, by tap or through the context menu, opens
 * DefaultApplicationDetailsFragmentActivity for its package, and the listeners added in onCreate
 * are removed in onDestroy.
 */
package de.cyvatia.android.application.manager.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import de.cyvatia.android.application.manager.R;
import de.cyvatia.android.application.manager.adapter.DefaultApplicationsListAdapter;
import de.cyvatia.android.application.manager.tasks.background.ReadDefaultApplicationsBackgroundTask;
import de.cyvatia.android.core.data.Application;
import de.cyvatia.android.core.status.IStatus;
import de.cyvatia.android.core.tasks.background.BackgroundTask;
import de.cyvatia.android.core.tasks.background.BackgroundTaskHolder;
import de.cyvatia.android.core.tasks.background.IBackgroundTaskListener;
import de.cyvatia.android.core.tasks.background.IBackgroundTaskResult;
import de.cyvatia.android.core.utils.PlatformUtilities;
import de.cyvatia.android.ui.utils.ActivityUtilities;

/**
 * Default applications activity
 */
public class DefaultApplicationsFragmentActivity extends FragmentActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener, IBackgroundTaskListener {
	/**
	 * Serves both as the log tag and as the key of the task in BackgroundTaskHolder, so every
	 * instance of this activity shares one task.
	 */
	private static final String TAG = "DefaultApplicationsFragmentActivity";

	/**
	 * Null means there is no result yet; updateViews shows the loading state until this is set.
	 */
	protected DefaultApplicationsListAdapter m_defaultApplicationsListAdapter = null;
	/**
	 * Checked and cleared when the window regains focus; when it is set, that focus change starts
	 * a reload.
	 */
	private boolean m_needReload = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityUtilities.applyPreferredTheme(this);

		super.onCreate(savedInstanceState);

		// Configure layout
		setContentView(R.layout.default_applications);

		// Configure action bar
		PlatformUtilities.configureActionBar(this);

		// Set default key mode to menu shortcuts
		setDefaultKeyMode(DEFAULT_KEYS_SHORTCUT);

		// Called while there is no adapter yet, so the screen opens in its loading state.
		updateViews();

		BackgroundTaskHolder backgroundTaskHolder = BackgroundTaskHolder.getInstance();

		BackgroundTask<?> backgroundTask = backgroundTaskHolder.getTask(TAG);
		// A task already held under TAG, for example after the activity was recreated, is reused
		// instead of starting a second load.
		if (backgroundTask == null) {
			ReadDefaultApplicationsBackgroundTask defaultApplicationsBackgroundTask = new ReadDefaultApplicationsBackgroundTask(
					TAG, this);
			backgroundTaskHolder.addTask(defaultApplicationsBackgroundTask);
		}
		// Registered whether the task is new or reused, so this instance receives its callbacks.
		backgroundTaskHolder.addTaskListener(TAG, this);

		// Register on shared preference change listener
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		sharedPreferences.registerOnSharedPreferenceChangeListener(this);
	}

	/**
	 * Removing the listeners keeps the holder and the preferences from calling back into this
	 * destroyed instance.
	 */
	@Override
	protected void onDestroy() {
		// Remove this activity as a listener for the background task holder
		BackgroundTaskHolder.getInstance().removeTaskListener(TAG, this);
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);

		super.onDestroy();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.default_applications_options_menu, menu);

		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.refreshDefaultApplications:
			reloadDefaultApplications();
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		try {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.default_applications_context_menu, menu);

			// A menuInfo that is not an adapter entry makes the cast throw; it is logged and the
			// menu stays without a header title.
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			Application application = (Application) m_defaultApplicationsListAdapter.getItem(info.position);
			menu.setHeaderTitle(application.getApplicationLabel());
		} catch (ClassCastException e) {
			Log.e(TAG, "bad menuInfo", e);
		}
	}

	public boolean onContextItemSelected(MenuItem item) {
		boolean result;

		try {
			// Same cast as in onCreateContextMenu; when it fails, the selection is reported as not
			// handled.
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

			Application application = (Application) m_defaultApplicationsListAdapter.getItem(info.position);

			switch (item.getItemId()) {
			case R.id.details:
				Intent intent = new Intent(this, DefaultApplicationDetailsFragmentActivity.class);
				intent.putExtra(DefaultApplicationDetailsFragmentActivity.PACKAGE_NAME, application.getPackageName());
				startActivity(intent);
				result = true;
				break;
			default:
				result = super.onContextItemSelected(item);
			}
		} catch (ClassCastException e) {
			Log.e(TAG, "bad menuInfo", e);
			result = false;
		}

		return result;
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		if (!hasFocus) {
			super.onWindowFocusChanged(hasFocus);
		} else {
			// The flag is cleared after the check, so one focus gain triggers at most one reload.
			if (m_needReload) {
				reloadDefaultApplications();
			}

			m_needReload = false;

			super.onWindowFocusChanged(hasFocus);
		}
	}

	/**
	 * Registered in onCreate, but no key is acted on here.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
	}

	@Override
	public void taskUpdated(final String message) {
		// Task callbacks go through runOnUiThread because views may be changed only on the UI
		// thread.
		runOnUiThread(new Runnable() {
			public void run() {
				TextView text = (TextView) findViewById(R.id.defaultApplicationsProgressMessage);
				text.setText(message);
			}
		});
	}

	@Override
	public void taskRefreshed(final BackgroundTask<?> task) {
		// Reset layout while the default applications are reloaded
		runOnUiThread(new Runnable() {
			public void run() {
				// Update view
				m_defaultApplicationsListAdapter = null;
				updateViews();
			}
		});
	}

	@Override
	public void taskFinished(final BackgroundTask<?> task) {
		// Update layout with new default applications
		runOnUiThread(new Runnable() {
			public void run() {
				IStatus status = task.getTaskStatus();
				// On failure the previous content stays; a toast appears only when the status
				// carries a non-empty message.
				if (!status.isOK()) {
					String message = status.getMessage();

					if (message != null && message.length() > 0) {
						// An error has occured
						Toast.makeText(DefaultApplicationsFragmentActivity.this, message, Toast.LENGTH_LONG).show();
					}
				} else {
					IBackgroundTaskResult<?> backgroundTaskResult = task.getTaskResult();
					// The task's result is taken to be the list adapter; updateActivity stores it
					// and redraws.
					DefaultApplicationsListAdapter defaultApplicationsListAdapter = (DefaultApplicationsListAdapter) backgroundTaskResult
							.getResult();
					updateActivity(defaultApplicationsListAdapter);
				}
			}
		});
	}

	public void updateActivity(DefaultApplicationsListAdapter defaultApplicationsListAdapter) {
		m_defaultApplicationsListAdapter = defaultApplicationsListAdapter;

		// Update view
		updateViews();
	}

	/**
	 * Every call first resets to the loading state and then, only when an adapter exists, hides
	 * the progress bar and shows the list, so it can be called repeatedly for either state.
	 */
	protected void updateViews() {
		// Get progress
		ProgressBar progressBar = (ProgressBar) findViewById(R.id.defaultApplicationsProgress);
		TextView text = (TextView) findViewById(R.id.defaultApplicationsProgressMessage);
		ListView defaultApplicationsList = (ListView) findViewById(R.id.defaultApplicationsList);

		// Set progress
		text.setText(getString(R.string.default_applications_activity_default_applications_progress_message));

		// Initial visibility
		progressBar.setVisibility(View.VISIBLE);
		text.setVisibility(View.VISIBLE);
		defaultApplicationsList.setVisibility(View.GONE);

		if (m_defaultApplicationsListAdapter != null) {
			progressBar.setVisibility(View.GONE);

			// Add default applications list to activity
			if (m_defaultApplicationsListAdapter.getCount() > 0) {
				text.setVisibility(View.GONE);
			} else {
				text.setText(getString(R.string.default_applications_activity_default_applications_progress_message_empty));
			}

			// The title carries the entry count, for example the label followed by " - 4" for four
			// default applications.
			setTitle(String.format("%s - %d", getString(R.string.default_applications_activity_label),
					m_defaultApplicationsListAdapter.getCount()));

			defaultApplicationsList.setVisibility(View.VISIBLE);
			// This activity supplies the long-press menu, handled in onCreateContextMenu and
			// onContextItemSelected.
			defaultApplicationsList.setOnCreateContextMenuListener(this);
			defaultApplicationsList.setAdapter(m_defaultApplicationsListAdapter);
			defaultApplicationsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Application application = (Application) parent.getItemAtPosition(position);

					// Open the details of the selected application
					Intent intent = new Intent(DefaultApplicationsFragmentActivity.this,
							DefaultApplicationDetailsFragmentActivity.class);
					intent.putExtra(DefaultApplicationDetailsFragmentActivity.PACKAGE_NAME, application.getPackageName());
					startActivityForResult(intent, 6000);
				}
			});
		}
	}

	/**
	 * Only asks the holder to rerun the task under TAG; the visible list changes through the
	 * listener callbacks above, not here.
	 */
	private void reloadDefaultApplications() {
		BackgroundTaskHolder backgroundTaskHolder = BackgroundTaskHolder.getInstance();
		backgroundTaskHolder.refreshTask(TAG);
	}
}
