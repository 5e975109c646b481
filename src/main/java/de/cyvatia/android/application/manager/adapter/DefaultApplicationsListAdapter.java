/*
 * Binds an array of Application objects to default-application rows, filling in icon, label and
 * details with fallbacks and marking system applications. It sorts once in the constructor, reads
 * no preferences and always shows the system marker column. getView reuses convertView when given
 * and otherwise inflates default_applications_row.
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
import de.cyvatia.android.core.data.Application;

import java.util.Arrays;

public class DefaultApplicationsListAdapter extends BaseAdapter {

  private Application[] m_defaultApplications;
  private Context       m_context;

  public DefaultApplicationsListAdapter(Context context, Application[] defaultApplications) {
    m_context = context;
    m_defaultApplications = defaultApplications;
    // Sorts the caller's array in place using Application's natural ordering; unlike the main list
    // adapter, it never sorts again.
    Arrays.sort(m_defaultApplications);
  }

  @Override
  public int getCount() {
    return m_defaultApplications.length;
  }

  @Override
  public Object getItem(int position) {
    return m_defaultApplications[position];
  }

  @Override
  public long getItemId(int position) {
    // Every row reports id 0.
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // A recycled row is rebound in full by setValues, so no value from its previous item is left
    // behind.
    if (convertView != null) {
      setValues(position, convertView);
    } else {
      View defaultApplicationsRow = ((LayoutInflater)m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
          R.layout.default_applications_row, null);

      setValues(position, defaultApplicationsRow);

      convertView = defaultApplicationsRow;
    }

    return convertView;
  }

  private void setValues(int position, View defaultApplicationsRow) {
    final Application defaultApplication = m_defaultApplications[position];

    final ImageView defaultApplicationIcon = (ImageView)defaultApplicationsRow.findViewById(R.id.defaultApplicationIcon);
    final TextView defaultApplicationLabel = (TextView)defaultApplicationsRow.findViewById(R.id.defaultApplicationLabel);
    final TextView defaultApplicationDetails = (TextView)defaultApplicationsRow.findViewById(R.id.defaultApplicationDetails);

    // Values
    Drawable iconDrawable = defaultApplication.getApplicationIcon();
    if (iconDrawable == null) {
      // A missing icon falls back to the same unavailable-on-SD image the main list uses.
      iconDrawable = m_context.getResources().getDrawable(R.drawable.sym_app_on_sd_unavailable_icon);
    }

    String labelText = defaultApplication.getApplicationLabel();
    if (labelText == null || labelText.length() == 0) {
      labelText = m_context.getResources().getString(R.string.app_unknown);
    }

    String detailsText = defaultApplication.getApplicationDetails();
    if (detailsText == null || detailsText.length() == 0) {
      // A null details string becomes empty so setText shows nothing rather than failing; unlike
      // the label, there is no placeholder text.
      detailsText = "";
    }

    defaultApplicationIcon.setImageDrawable(iconDrawable);
    defaultApplicationLabel.setText(labelText);
    defaultApplicationDetails.setText(detailsText);

    // Called on every bind, with no preference check.
    showSystemIcon(defaultApplicationsRow, defaultApplication);
  }

  private void showSystemIcon(View applicationRow, Application defaultApplication) {
    ImageView systemView = (ImageView)applicationRow.findViewById(R.id.system);
    // Reset to INVISIBLE before the check because rows are recycled; INVISIBLE keeps the column
    // width the same for system and non-system rows.
    systemView.setVisibility(View.INVISIBLE);

    if (defaultApplication.isSystemApplication()) {
      systemView.setVisibility(View.VISIBLE);
    }
  }
}
