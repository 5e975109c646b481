package de.cyvatia.android.application.manager.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import de.cyvatia.android.application.manager.R;
import de.cyvatia.android.core.data.Application;
import de.cyvatia.android.core.utils.PlatformUtilities;
import de.cyvatia.android.ui.utils.ActivityUtilities;

import java.io.File;

/**
 * Screen for picking an APK path and passing it to the system installer. It reports RESULT_OK only
 * after the installer intent has been started.
 */
public class InstallFragmentActivity extends FragmentActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    // The theme is applied before super.onCreate and setContentView so that the inflated layout
    // uses it.
    ActivityUtilities.applyPreferredTheme(this);
    super.onCreate(savedInstanceState);

    // Cancel is the default result. Only the install button switches it to RESULT_OK, so leaving
    // by back or home reports a cancel.
    setResult(RESULT_CANCELED);

    setContentView(R.layout.install);

    PlatformUtilities.configureActionBar(this);

    // These calls come after setContentView because each one looks up views by ID. The two updates
    // need the views to exist.
    initializeViews();
    updateApplicationSettingsOption();
    updateInstallButton();
  }


  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean returnValue = true;

    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        break;
      default:
        returnValue = super.onOptionsItemSelected(item);
        break;
    }

    return returnValue;
  }


  /**
   * Request 4000 is processed only when the result is RESULT_OK. Request 5000 refreshes the state
   * for any result code, because the setting may have changed however the user left the settings
   * screen.
   */
  @SuppressWarnings("deprecation")
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {

    // 4000: the user selected an APK, 5000: the user returned from the application settings
    if (resultCode == RESULT_OK && requestCode == 4000) {
      if (data == null) {
        // Error - No intent returned
        Toast.makeText(this, getString(R.string.install_activity_toast_error_intent_missing), Toast.LENGTH_LONG).show();

        super.onActivityResult(requestCode, resultCode, data);
      } else {
        // Get the selected APK's URI
        Uri uri = data.getData();

        if (uri == null) {
          // Error - No URI
          Toast.makeText(this, getString(R.string.install_activity_toast_error_uri_missing), Toast.LENGTH_LONG).show();

          super.onActivityResult(requestCode, resultCode, data);
        } else {
          // Get the URI's path
          String uriPath = uri.getPath();

          // Only the URI's path is kept. The install button stays disabled unless that path names
          // an existing local file.
          EditText apkFile = (EditText)findViewById(R.id.apkFile);
          apkFile.setText(uriPath);

          updateInstallButton();

          super.onActivityResult(requestCode, resultCode, data);
        }
      }
    } else if (requestCode == 5000) {
      updateApplicationSettingsOption();
      updateInstallButton();
      super.onActivityResult(requestCode, resultCode, data);
    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }


  private void initializeViews() {

    // "Path to APK" edit box
    EditText apkFile = (EditText)findViewById(R.id.apkFile);

    // APK selection button
    Button apkFileButton = (Button)findViewById(R.id.apkFileButton);

    // Application settings button
    Button applicationSettingsButton = (Button)findViewById(R.id.applicationSettingsButton);

    // Install button
    Button installButton = (Button)findViewById(R.id.installButton);


    // Handle changes to the "Path to APK" field
    apkFile.addTextChangedListener(new TextWatcher() {

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // Update the install button's state when there is a change to the field
        updateInstallButton();
      }
    });

    // Handle button clicks
    apkFileButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Start the file selection activity (when available) using the "file/*" MIME type
        try {
          Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
          intent.setType("file/*");
          // The picked file comes back in onActivityResult under request code 4000. If starting
          // the picker throws, for example because no app handles this intent, the error is shown
          // as a toast instead.
          startActivityForResult(intent, 4000);
        } catch (Exception ex) {
          Toast.makeText(InstallFragmentActivity.this, ex.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }
      }
    });

    applicationSettingsButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Code 5000 matches the branch in onActivityResult that refreshes the option label and the
        // install button.
        PlatformUtilities.showApplicationSettings(InstallFragmentActivity.this, 5000);
      }
    });

    installButton.setOnClickListener(new View.OnClickListener() {

      @Override
      @SuppressWarnings("all")
      public void onClick(View v) {
        try {
          // Get the "Path to APK" field
          EditText apkFile = (EditText)findViewById(R.id.apkFile);

          // Get the content of the field
          Editable apkURL = apkFile.getText();

          // Perform the installation
          Intent intent = new Intent();
          intent.addCategory(Intent.CATEGORY_DEFAULT);
          intent.setAction(Intent.ACTION_VIEW);
          // The field text is treated as a local file path and wrapped in a file URI with the
          // package archive MIME type.
          intent.setDataAndType(Uri.fromFile(new File(apkURL.toString())), Application.MIME_TYPE);
          startActivity(intent);

          // startActivity does not wait, so this result means the installer was launched, not that
          // the installation succeeded.
          setResult(RESULT_OK);
          finish();
        } catch (Exception ex) {
          Toast.makeText(InstallFragmentActivity.this, ex.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }
      }
    });
  }


  /**
   * A missing setting reads as 0 and is shown as disabled.
   */
  private void updateApplicationSettingsOption() {

    // Get the label displaying the state of the application settings option
    TextView applicationSettingsOption = (TextView)findViewById(R.id.applicationSettingsOption);

    // Check the state of the option for installation of applications from unknown sources
    int result = Settings.Secure.getInt(getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0);

    if (result == 0) {
      // Installation from unknown sources is disabled
      applicationSettingsOption.setText(getString(R.string.install_activity_application_settings_option_text_view_text_disabled));
    } else {
      // Installation from unknown sources is enabled
      applicationSettingsOption.setText(getString(R.string.install_activity_application_settings_option_text_view_text_enabled));
    }
  }


  /**
   * The install button is enabled only when all of these hold: the path is non-empty, it names an
   * existing regular file, and installs from unknown sources are enabled.
   */
  protected void updateInstallButton() {

    // Get the "Path to APK" field
    EditText apkFile = (EditText)findViewById(R.id.apkFile);

    // Get the install button
    Button installButton = (Button)findViewById(R.id.installButton);

    // Get the content of the field
    Editable apkURL = apkFile.getText();

    if (apkURL == null || apkURL.length() == 0) {
      // apkURL is null or empty
      installButton.setEnabled(false);
    } else {
      // Check if apkURL represents an existing file
      File apk = new File(apkURL.toString());

      // isFile rejects directories, which exist but cannot be installed.
      if (!apk.exists() || !apk.isFile()) {
        // apk does not exist
        installButton.setEnabled(false);
      } else {
        // apk does exist, now check the status of the option for the installation of applications from unknown sources
        int result = Settings.Secure.getInt(getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0);

        if (result == 0) {
          // Installation from unknown sources is disabled
          installButton.setEnabled(false);
        } else {
          // Installation from unknown sources is enabled
          installButton.setEnabled(true);
        }
      }
    }
  }
}
