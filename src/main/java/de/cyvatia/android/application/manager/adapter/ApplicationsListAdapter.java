/*
 * Binds an array of Application objects to list rows, each showing an icon, a label and a version,
 * with fallbacks for missing values. Preferences turn the SD-card, system and permission icons on
 * or off. The constructor caches the presentation order and sort flag from PreferencesUtilities
 * and sorts the array in place. Each BaseAdapter callback first calls checkOrder, which sorts
 * again once either cached value no longer matches what the preferences return. Rows are recycled
 * through convertView, so every show method resets its icons before making the matching ones
 * visible.
 */
package de.cyvatia.android.application.manager.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.cyvatia.android.application.manager.R;
import de.cyvatia.android.application.manager.utils.PreferencesUtilities;
import de.cyvatia.android.core.data.Application;

import java.util.Arrays;

public class ApplicationsListAdapter extends BaseAdapter {

  /**
   * Sorted in place, so the array the caller passed in is reordered too; getApplications hands
   * back this same array.
   */
  private Application[] m_applications;
  private Context       m_context;
  /**
   * Cached only to detect later preference changes; the values are never passed to Arrays.sort,
   * which relies on Application's natural ordering.
   */
  private String        m_presentationOrder;
  private boolean       m_applicationSortOrder;

  public ApplicationsListAdapter(Context context, Application[] applications) {
    m_context = context;
    m_applications = applications;
    m_presentationOrder = PreferencesUtilities.getPresentationOrder(context);
    m_applicationSortOrder = PreferencesUtilities.isApplicationSortOrder(context);
    // Sorts once up front so positions are already ordered before the first getView.
    Arrays.sort(m_applications);
  }

  @Override
  public int getCount() {
    // Every callback runs checkOrder before using a position, so a preference change reorders the
    // data before a row is looked up.
    checkOrder();
    return m_applications.length;
  }

  @Override
  public Object getItem(int position) {
    checkOrder();
    return m_applications[position];
  }

  @Override
  public long getItemId(int position) {
    checkOrder();
    // Every row reports the same id 0, so ids cannot tell rows apart.
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    checkOrder();
    // A recycled row still holds the previous item's values; setValues overwrites all of them,
    // including the visibility of each optional icon.
    if (convertView != null) {
      setValues(position, convertView);
    } else {
      // Inflated with a null parent, so the ListView attaches it itself.
      View applicationsRow = ((LayoutInflater)m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
          R.layout.applications_row, null);

      setValues(position, applicationsRow);

      convertView = applicationsRow;
    }

    return convertView;
  }

  /**
   * Returns the internal array itself, in its current sort order, so a change made through it also
   * changes what the adapter shows.
   */
  public Application[] getApplications() {
    return m_applications;
  }

  private void checkOrder() {
    // Compares both cached values with freshly read ones; on any mismatch it re-reads both and
    // sorts the whole array again.
    if (m_presentationOrder != PreferencesUtilities.getPresentationOrder(m_context)
        || m_applicationSortOrder != PreferencesUtilities.isApplicationSortOrder(m_context)) {
      m_presentationOrder = PreferencesUtilities.getPresentationOrder(m_context);
      m_applicationSortOrder = PreferencesUtilities.isApplicationSortOrder(m_context);
      Arrays.sort(m_applications);
    }
  }

  private void setValues(int position, View applicationsRow) {
    // position must lie in 0..length-1, or the array access throws.
    final Application application = m_applications[position];

    final ImageView applicationIcon = (ImageView)applicationsRow.findViewById(R.id.applicationIcon);
    final TextView applicationLabel = (TextView)applicationsRow.findViewById(R.id.applicationLabel);
    final TextView versionName = (TextView)applicationsRow.findViewById(R.id.versionName);

    // Values
    Drawable iconDrawable = application.getApplicationIcon();
    // A null icon falls back to the bundled unavailable-on-SD image, so the ImageView never keeps
    // a stale drawable.
    if (iconDrawable == null) {
      iconDrawable = m_context.getResources().getDrawable(R.drawable.sym_app_on_sd_unavailable_icon);
    }

    String labelText = application.getApplicationLabel();
    if (labelText == null || labelText.length() == 0) {
      // A null or empty label becomes the app_unknown string; the version text follows the same
      // rule below.
      labelText = m_context.getResources().getString(R.string.app_unknown);
    }

    String versionText = application.getVersionName();
    if (versionText == null || versionText.length() == 0) {
      versionText = m_context.getResources().getString(R.string.version_unknown);
    }

    applicationIcon.setImageDrawable(iconDrawable);
    applicationLabel.setText(labelText);
    versionName.setText(versionText);

    // These three preferences are read on every bind, so a change shows the next time rows are
    // drawn, without re-creating the adapter.
    if (PreferencesUtilities.showSDCardIcon(m_context)) {
      showSDCardIcon(applicationsRow, application);
    } else {
      hideSDCardIcon(applicationsRow);
    }

    if (PreferencesUtilities.showSystemIcon(m_context)) {
      showSystemIcon(applicationsRow, application);
    } else {
      hideSystemIcon(applicationsRow);
    }

    if (PreferencesUtilities.showPermissionsInList(m_context)) {
      showPermissions(applicationsRow, application);
    } else {
      hidePermissions(applicationsRow);
    }

  }

  private void showSDCardIcon(View applicationsRow, Application application) {
    ImageView onSdCardView = (ImageView)applicationsRow.findViewById(R.id.onSdcard);
    // Starts INVISIBLE so a recycled row loses an earlier icon but keeps its space; the icon shows
    // only if the app is on the SD card or can be moved there.
    onSdCardView.setVisibility(View.INVISIBLE);

    if (application.isInstalledOnSDCard()) {
      onSdCardView.setVisibility(View.VISIBLE);
      // An installed-on-SD app takes priority, so its icon shows even if it could also be moved.
      onSdCardView.setImageResource(R.drawable.stat_notify_sdcard);
    } else {
      if (application.canBeMovedToSDCard()) {
        onSdCardView.setVisibility(View.VISIBLE);
        onSdCardView.setImageResource(R.drawable.stat_notify_sdcard_prepare);
      }
    }
  }

  private void hideSDCardIcon(View applicationsRow) {
    ImageView onSdCardView = (ImageView)applicationsRow.findViewById(R.id.onSdcard);
    // GONE, unlike INVISIBLE, also removes the icon's space, so with the preference off the column
    // disappears from the row.
    onSdCardView.setVisibility(View.GONE);
  }

  private void showSystemIcon(View applicationsRow, Application application) {
    ImageView systemView = (ImageView)applicationsRow.findViewById(R.id.system);
    // Reset before the check for the same recycling reason as the SD-card icon.
    systemView.setVisibility(View.INVISIBLE);

    if (application.isSystemApplication()) {
      systemView.setVisibility(View.VISIBLE);
    }
  }

  private void hideSystemIcon(View applicationsRow) {
    ImageView systemView = (ImageView)applicationsRow.findViewById(R.id.system);
    systemView.setVisibility(View.GONE);
  }

  private void showPermissions(View applicationsRow, Application application) {
    ImageView secureView = (ImageView)applicationsRow.findViewById(R.id.secure);
    ImageView phoneCallView = (ImageView)applicationsRow.findViewById(R.id.phone_call);
    ImageView emailView = (ImageView)applicationsRow.findViewById(R.id.email);
    ImageView gpsView = (ImageView)applicationsRow.findViewById(R.id.gps);
    ImageView syncView = (ImageView)applicationsRow.findViewById(R.id.sync);
    ImageView sdCardView = (ImageView)applicationsRow.findViewById(R.id.sdcard);

    // Default: Hide all permission icons
    secureView.setVisibility(View.INVISIBLE);
    // All six icons start INVISIBLE, so with the preference on their columns stay aligned across
    // rows; each becomes visible only when its permission check passes.
    phoneCallView.setVisibility(View.INVISIBLE);
    emailView.setVisibility(View.INVISIBLE);
    gpsView.setVisibility(View.INVISIBLE);
    syncView.setVisibility(View.INVISIBLE);
    sdCardView.setVisibility(View.INVISIBLE);

    // Check each permission and display, if it matches.
    if (application.canAccessPrivateData()) {
      secureView.setVisibility(View.VISIBLE);
    }

    if (application.canMakeCalls()) {
      phoneCallView.setVisibility(View.VISIBLE);
    }

    if (application.canSendSms()) {
      emailView.setVisibility(View.VISIBLE);
    }

    if (application.canAccessLocation()) {
      gpsView.setVisibility(View.VISIBLE);
    }

    if (application.canAccessInternet()) {
      syncView.setVisibility(View.VISIBLE);
    }

    if (application.canAccessSdCard()) {
      sdCardView.setVisibility(View.VISIBLE);
    }
  }

  private void hidePermissions(View applicationsRow) {
    ImageView secureView = (ImageView)applicationsRow.findViewById(R.id.secure);
    ImageView phoneCallView = (ImageView)applicationsRow.findViewById(R.id.phone_call);
    ImageView emailView = (ImageView)applicationsRow.findViewById(R.id.email);
    ImageView gpsView = (ImageView)applicationsRow.findViewById(R.id.gps);
    ImageView syncView = (ImageView)applicationsRow.findViewById(R.id.sync);
    ImageView sdCardView = (ImageView)applicationsRow.findViewById(R.id.sdcard);

    // Hide all permission icons
    secureView.setVisibility(View.GONE);
    // Set to GONE for all six so that, with permissions turned off, the row takes no space for
    // them.
    phoneCallView.setVisibility(View.GONE);
    emailView.setVisibility(View.GONE);
    gpsView.setVisibility(View.GONE);
    syncView.setVisibility(View.GONE);
    sdCardView.setVisibility(View.GONE);
  }
}
