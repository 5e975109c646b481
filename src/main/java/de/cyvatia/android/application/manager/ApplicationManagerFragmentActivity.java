/*
 * Main screen that lists installed applications. On creation it shows a progress state and reuses
 * or starts a shared background task that reads the applications. When the task finishes, the list
 * adapter it returns is stored and the views are rebuilt around it. Task callbacks are wrapped in
 * runOnUiThread, so views are only touched on the UI thread. Results from the install, details and
 * uninstall screens, and changes to certain preferences, only set m_needReload or m_needUpdate;
 * the work runs the next time the window gains focus. Exit either finishes at once or asks first,
 * depending on a preference.
 */
package de.cyvatia.android.application.manager;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import de.cyvatia.android.application.manager.activities.DefaultApplicationsFragmentActivity;
import de.cyvatia.android.application.manager.activities.HelpFragmentActivity;
import de.cyvatia.android.application.manager.activities.InstallFragmentActivity;
import de.cyvatia.android.application.manager.activities.LegendFragmentActivity;
import de.cyvatia.android.application.manager.activities.PreferencesActivity;
import de.cyvatia.android.application.manager.activities.PreferencesActivityV11;
import de.cyvatia.android.application.manager.adapter.ApplicationsListAdapter;
import de.cyvatia.android.application.manager.tasks.background.ReadApplicationsBackgroundTask;
import de.cyvatia.android.application.manager.utils.PreferencesUtilities;
import de.cyvatia.android.core.data.Application;
import de.cyvatia.android.core.status.IStatus;
import de.cyvatia.android.core.tasks.background.BackgroundTask;
import de.cyvatia.android.core.tasks.background.BackgroundTaskHolder;
import de.cyvatia.android.core.tasks.background.IBackgroundTaskListener;
import de.cyvatia.android.core.tasks.background.IBackgroundTaskResult;
import de.cyvatia.android.core.utils.PlatformUtilities;
import de.cyvatia.android.ui.activities.AboutFragmentActivity;
import de.cyvatia.android.ui.activities.MoreInfoFragmentActivity;
import de.cyvatia.android.ui.dialogs.ExitDialogFragment;
import de.cyvatia.android.ui.dialogs.QuestionDialogFragment;
import de.cyvatia.android.ui.utils.ActivityUtilities;

/**
 * Acts as listener both for preference changes and for the background task registered under TAG;
 * onDestroy undoes both registrations.
 */
public class ApplicationManagerFragmentActivity extends FragmentActivity implements SharedPreferences.OnSharedPreferenceChangeListener,
        IBackgroundTaskListener {
    /**
     * Serves both as the log tag and as the key of this screen's task and listener in
     * BackgroundTaskHolder, so a new instance of this activity finds the task an earlier instance
     * started.
     */
    private static final String TAG = "ApplicationManagerFragmentActivity";

    /**
     * Stays null until a finished task delivers an adapter, and taskRefreshed sets it back to
     * null; updateViews uses null to choose the progress state, and searchFor skips its work while
     * it is null.
     */
    protected ApplicationsListAdapter m_applicationsListAdapter = null;

    /**
     * Set when a preference that affects only presentation changes; onWindowFocusChanged consumes
     * it and clears it.
     */
    private boolean m_needUpdate = false;

    /**
     * Set after a successful install, a details screen that reports a change, any uninstall
     * attempt, or an application-type preference change; in onWindowFocusChanged it takes priority
     * over m_needUpdate.
     */
    private boolean m_needReload = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate and setContentView so that the inflated views pick up the
        // preferred theme.
        ActivityUtilities.applyPreferredTheme(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.application_manager);
        setDefaultKeyMode(DEFAULT_KEYS_SHORTCUT);
        // A new instance has no adapter yet, so this shows the progress bar and message and hides
        // the list.
        updateViews();

        BackgroundTaskHolder taskHolder = BackgroundTaskHolder.getInstance();
        // The holder is a singleton, so a task started by an earlier instance is still there; a
        // new read starts only when no task is registered under TAG.
        BackgroundTask<?> task = taskHolder.getTask(TAG);
        if (task == null) {
            taskHolder.addTask(new ReadApplicationsBackgroundTask(TAG, this));
        }
        // Each new instance registers itself; onDestroy removes it again so the holder does not
        // keep calling a destroyed activity. The same goes for the preference listener below.
        taskHolder.addTaskListener(TAG, this);

        // Needed so that onSharedPreferenceChanged can set the update and reload flags while other
        // screens change settings.
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        BackgroundTaskHolder.getInstance().removeTaskListener(TAG, this);
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.application_manager_options_menu, menu);

        Intent intent = new Intent(null, getIntent().getData());
        intent.addCategory(Intent.CATEGORY_ALTERNATIVE);
        // Adds menu entries from other activities that declare the alternative category for this
        // activity's intent data, which is the standard Android pattern for alternative actions.
        menu.addIntentOptions(Menu.CATEGORY_ALTERNATIVE, 0, 0,
                new ComponentName(this, ApplicationManagerFragmentActivity.class), null, intent, 0, null);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem sortItem = menu.findItem(R.id.sortOrderApplications);
        if (sortItem != null) {
            // Reads the preference each time the menu opens, so the check mark follows changes
            // made elsewhere.
            sortItem.setChecked(PreferencesUtilities.isApplicationSortOrder(this));
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        switch (item.getItemId()) {
            case R.id.refreshApplications:
                reloadApplications();
                break;
            case R.id.searchApplications:
                updateSearchView();
                break;
            case R.id.sortOrderApplications:
                // Flips the stored sort flag and redraws at once instead of waiting for a focus
                // change.
                PreferencesUtilities.setApplicationSortOrder(this, !PreferencesUtilities.isApplicationSortOrder(this));
                updateViews();
                break;
            case R.id.defaultApplications:
                startActivity(new Intent(this, DefaultApplicationsFragmentActivity.class));
                break;
            case R.id.install:
                // Request code 1000 marks the install screen; onActivityResult reloads the list
                // only if it returns RESULT_OK.
                startActivityForResult(new Intent(this, InstallFragmentActivity.class), 1000);
                break;
            case R.id.legend:
                startActivity(new Intent(this, LegendFragmentActivity.class));
                break;
            case R.id.preferences:
                // API level 11 (Honeycomb) and later get PreferencesActivityV11; older platforms
                // get PreferencesActivity.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    startActivity(new Intent(this, PreferencesActivityV11.class));
                } else {
                    startActivity(new Intent(this, PreferencesActivity.class));
                }
                break;
            case R.id.help:
                startActivity(new Intent(this, HelpFragmentActivity.class));
                break;
            case R.id.info:
                // The about screen receives its description, its recent-change lists and its
                // library lists as extras; the library extras use keys defined on
                // MoreInfoFragmentActivity.
                Intent intent = new Intent(this, AboutFragmentActivity.class);
                intent.putExtra(AboutFragmentActivity.EXTRA_DESCRIPTION,
                        getString(R.string.about_activity_description));
                intent.putExtra(AboutFragmentActivity.EXTRA_RECENT_CHANGES_VERSION,
                        getResources().getStringArray(R.array.recent_changes_version));
                intent.putExtra(AboutFragmentActivity.EXTRA_RECENT_CHANGES_TEXT,
                        getResources().getStringArray(R.array.recent_changes_text));
                intent.putExtra(MoreInfoFragmentActivity.EXTRA_LIBRARY_TYPE,
                        getResources().getStringArray(R.array.library_type));
                intent.putExtra(MoreInfoFragmentActivity.EXTRA_LIBRARY_NAME,
                        getResources().getStringArray(R.array.library_name));
                intent.putExtra(MoreInfoFragmentActivity.EXTRA_LIBRARY_VERSION,
                        getResources().getStringArray(R.array.library_version));
                intent.putExtra(MoreInfoFragmentActivity.EXTRA_LIBRARY_DESCRIPTION,
                        getResources().getStringArray(R.array.library_description));
                startActivity(intent);
                break;
            case R.id.exit:
                exitActivity();
                break;
            default:
                // Ids not handled here go to the superclass, and its answer becomes the return
                // value.
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        try {
            getMenuInflater().inflate(R.menu.application_manager_context_menu, menu);

            // If menuInfo is not an AdapterContextMenuInfo, the catch only logs the error, so the
            // menu stays inflated with no header and with uninstall left at its inflated state.
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            Application item = (Application) m_applicationsListAdapter.getItem(info.position);
            menu.setHeaderTitle(item.getApplicationLabel());
            MenuItem menuItem = menu.findItem(R.id.uninstall);
            // Uninstall is disabled for system applications.
            menuItem.setEnabled(!item.isSystemApplication());
        } catch (ClassCastException e) {
            Log.e(TAG, "bad menuInfo", e);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = true;

        try {
            // A failed cast here is logged, and the method reports the item as not handled.
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            Application application = (Application) m_applicationsListAdapter.getItem(info.position);

            switch (item.getItemId()) {
                case R.id.launch:
                    application.launch();
                    break;
                case R.id.details:
                    // Request code 2000 tells onActivityResult to reload only when the details
                    // screen returns RESULT_OK with the boolean extra "chg" set.
                    PlatformUtilities.showApplicationDetails(this, application, 2000);
                    break;
                case R.id.uninstall:
                    Intent intent = new Intent();
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setAction(Intent.ACTION_DELETE);
                    intent.setData(application.getApplicationUri());
                    // ACTION_DELETE with the application's URI hands removal to the system.
                    // Request code 3000 reloads the list whatever the result code, so both a
                    // confirmed and a cancelled uninstall lead to a reload.
                    startActivityForResult(intent, 3000);
                    break;
                default:
                    handled = super.onContextItemSelected(item);
                    break;
            }
        } catch (ClassCastException e) {
            Log.e(TAG, "bad menuInfo", e);
            handled = false;
        }

        return handled;
    }

    @Override
    public void onBackPressed() {
        // Sends the back key through exitActivity so that the ask-before-exit preference applies
        // to it as well.
        exitActivity();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            // A reload takes precedence, and both flags are cleared either way, so each request is
            // handled once. Example: after an uninstall and a sort change both flags are true, and
            // only reloadApplications runs.
            if (m_needReload) {
                reloadApplications();
            } else if (m_needUpdate) {
                updateViews();
            }
            m_needUpdate = false;
            m_needReload = false;

            super.onWindowFocusChanged(hasFocus);
        } else {
            super.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful install triggers a reload.
        if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
            m_needReload = true;
        }
        if (resultCode == Activity.RESULT_OK && requestCode == 2000) {
            // The details screen reports through the boolean extra "chg" whether the application
            // changed.
            boolean appChanged = data.getExtras().getBoolean("chg", false);
            if (appChanged) {
                m_needReload = true;
            }
        }
        // No check on resultCode here, unlike the other two request codes.
        if (requestCode == 3000) {
            m_needReload = true;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Any of these presentation keys marks the list for a redraw on the next focus gain.
        if (key.equals(PreferencesUtilities.PRESENTATION_ORDER) || key.equals(PreferencesUtilities.PRESENTATION_LIST)
                || key.equals(PreferencesUtilities.PRESENTATION_SD_CARD) || key.equals(PreferencesUtilities.PRESENTATION_SYSTEM)
                || key.equals(PreferencesUtilities.APPLICATION_TYPE)) {
            m_needUpdate = true;
        }
        // A change of application type needs a new read, not just a redraw, so it also sets the
        // reload flag.
        if (key.equals(PreferencesUtilities.APPLICATION_TYPE)) {
            m_needReload = true;
        }
    }

    @Override
    public void taskUpdated(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView textView = (TextView) findViewById(R.id.applicationsProgressMessage);
                // Puts the task's progress text in the message view that updateViews shows during
                // loading.
                textView.setText(message);
            }
        });
    }

    @Override
    public void taskRefreshed(BackgroundTask<?> task) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dropping the adapter makes updateViews show the progress state until
                // taskFinished delivers a new one.
                m_applicationsListAdapter = null;
                updateViews();
            }
        });

    }

    @Override
    public void taskFinished(final BackgroundTask<?> task) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IStatus taskStatus = task.getTaskStatus();
                // On failure a non-empty message is shown as a long toast, and the adapter is left
                // unchanged; if it is still null, the progress state stays on screen.
                if (!taskStatus.isOK()) {
                    String message = taskStatus.getMessage();
                    if (message != null && message.length() > 0) {
                        Toast.makeText(ApplicationManagerFragmentActivity.this, message, Toast.LENGTH_LONG).show();
                    }
                } else {
                    IBackgroundTaskResult<?> taskResult = task.getTaskResult();
                    // The task's result is cast to ApplicationsListAdapter, so the task registered
                    // under TAG must produce that type.
                    ApplicationsListAdapter result = (ApplicationsListAdapter) taskResult.getResult();
                    updateActivity(result);
                }
            }
        });
    }

    /**
     * Stores the new adapter and redraws; taskFinished calls it on the UI thread.
     */
    public void updateActivity(ApplicationsListAdapter applicationsListAdapter) {
        m_applicationsListAdapter = applicationsListAdapter;
        updateViews();
    }

    protected void updateViews() {
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.applicationsProgress);
        TextView textView = (TextView) findViewById(R.id.applicationsProgressMessage);
        ListView listView = (ListView) findViewById(R.id.applicationsList);

        // Every call starts from the loading state, and the block below undoes it only when an
        // adapter exists.
        textView.setText(getString(R.string.application_manager_activity_applications_progress_message));
        progressBar.setVisibility(View.VISIBLE);
        textView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);

        if (m_applicationsListAdapter != null) {
            progressBar.setVisibility(View.GONE);

            // With zero items the progress bar is hidden but the message stays, now showing the
            // empty-list text, while an empty list is shown below it.
            if (m_applicationsListAdapter.getCount() > 0) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setText(getString(R.string.application_manager_activity_applications_progress_message_empty));
            }

            // The title shows the item count, for example "label - 42", or "label - 0" for an
            // empty list.
            setTitle(String.format("%s - %d", getString(R.string.application_manager_activity_label),
                    m_applicationsListAdapter.getCount()));

            listView.setVisibility(View.VISIBLE);
            // Lets this activity build the context menu for long-pressed rows through
            // onCreateContextMenu.
            listView.setOnCreateContextMenuListener(this);
            listView.setAdapter(m_applicationsListAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Application application = (Application) parent.getItemAtPosition(position);
                    // A plain tap opens the same details screen as the context menu, with the same
                    // request code 2000.
                    PlatformUtilities.showApplicationDetails(ApplicationManagerFragmentActivity.this, application,
                            2000);
                }
            });

            EditText searchView = (EditText) findViewById(R.id.applicationsSearch);
            searchView.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Runs on every edit with the full field text, so the list follows the text as
                    // it is typed.
                    searchFor(s.toString());
                }
            });
        }
    }

    /**
     * Finds the first application whose label contains the text, ignoring case, and scrolls the
     * list to that index; the array index is used as the list position. With no match, the
     * selection does not change; empty text matches the first application.
     */
    protected void searchFor(String searchString) {
        if (m_applicationsListAdapter != null) {
            Application[] applications = m_applicationsListAdapter.getApplications();
            for (int i = 0; i < applications.length; i++) {
                Application application = applications[i];
                String applicationLabel = application.getApplicationLabel();
                if (applicationLabel.toLowerCase().contains(searchString.toLowerCase())) {
                    ListView listView = (ListView) findViewById(R.id.applicationsList);
                    listView.setSelection(i);
                    break;
                }
            }
        }
    }
    /**
     * Switches the search field between shown and gone; any text already typed stays in it.
     */
    private void updateSearchView() {
      EditText searchView = (EditText) findViewById(R.id.applicationsSearch);
      int visibility = searchView.getVisibility();
      if (visibility == View.VISIBLE) {
          searchView.setVisibility(View.GONE);
      } else {
          searchView.setVisibility(View.VISIBLE);
      }
    }
    
    private void reloadApplications() {
        // Hands the reload to the shared holder, which reruns the task registered under TAG
        // instead of starting a new one here.
        BackgroundTaskHolder.getInstance().refreshTask(TAG);
    }

    private void showExitDialog() {
        // ExitDialogFragment shows itself through showDialog and handles the user's answer; this
        // method only fills in its title, question and option flag.
        QuestionDialogFragment dialogFragment = new ExitDialogFragment();
        
        Bundle arguments = new Bundle();
        arguments.putString(QuestionDialogFragment.DIALOG_TITLE, getString(R.string.exit_dialog_title));
        arguments.putString(QuestionDialogFragment.DIALOG_QUESTION, getString(R.string.exit_dialog_question_text_text));
        arguments.putBoolean(QuestionDialogFragment.DIALOG_OPTION, true);
        dialogFragment.setArguments(arguments);
        dialogFragment.showDialog(this);
    }

    private void exitActivity() {
        // When asking is turned off, the shared task holder is destroyed before the activity
        // finishes.
        if (!de.cyvatia.android.ui.utils.PreferencesUtilities.askBeforeExit(this)) {
            BackgroundTaskHolder.destroyInstance();
            finish();
        } else {
            showExitDialog();
        }
    }
}
