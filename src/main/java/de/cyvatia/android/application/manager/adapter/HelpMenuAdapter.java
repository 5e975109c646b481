/*
 * Supplies a fixed list of eight help entries, one for each options-menu command, to a list of
 * help cells. The entries are built once in the constructor from drawable and string resources, in
 * the order they appear in the menu. getView either reuses convertView or inflates help_item, and
 * setValues fills in the cell's icon and label. Only the icon and label are bound to the cell; the
 * third text given to each HelpItem is not read here.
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
import de.cyvatia.android.core.data.HelpItem;

public class HelpMenuAdapter extends BaseAdapter {

  private Context  m_context;
  /**
   * Filled once in the constructor and never changed, so getCount is always eight.
   */
  private HelpItem m_items[];

  public HelpMenuAdapter(Context context) {
    m_context = context;

    // The array order sets the display order: refresh, default applications, install, legend,
    // preferences, help, info, exit. The legend and help entries share the same icon.
    m_items = new HelpItem[] {
        new HelpItem(context.getResources().getDrawable(R.drawable.ic_menu_refresh), context.getString(R.string.application_manager_options_menu_refresh),
            context.getString(R.string.application_manager_options_menu_refresh_help)),
        new HelpItem(context.getResources().getDrawable(R.drawable.ic_menu_star), context.getString(R.string.application_manager_options_menu_default_applications),
            context.getString(R.string.application_manager_options_menu_default_applications_help)),
        new HelpItem(context.getResources().getDrawable(R.drawable.ic_menu_add), context.getString(R.string.application_manager_options_menu_install),
            context.getString(R.string.application_manager_options_menu_install_help)),
        new HelpItem(context.getResources().getDrawable(R.drawable.ic_menu_help), context.getString(R.string.application_manager_options_menu_legend),
            context.getString(R.string.application_manager_options_menu_legend_help)),
        new HelpItem(context.getResources().getDrawable(R.drawable.ic_menu_preferences), context.getString(R.string.application_manager_options_menu_preferences),
            context.getString(R.string.application_manager_options_menu_preferences_help)),
        new HelpItem(context.getResources().getDrawable(R.drawable.ic_menu_help), context.getString(R.string.application_manager_options_menu_help),
            context.getString(R.string.application_manager_options_menu_help_help)),
        new HelpItem(context.getResources().getDrawable(R.drawable.ic_menu_info_details), context.getString(R.string.application_manager_options_menu_info),
            context.getString(R.string.application_manager_options_menu_info_help)),
        new HelpItem(context.getResources().getDrawable(R.drawable.ic_menu_home), context.getString(R.string.application_manager_options_menu_exit),
            context.getString(R.string.application_manager_options_menu_exit_help)) };
  }

  @Override
  public int getCount() {
    return m_items.length;
  }

  @Override
  public Object getItem(int position) {
    return m_items[position];
  }

  @Override
  public long getItemId(int position) {
    // Every entry reports id 0.
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // A recycled cell has both of its fields overwritten, so it shows no leftover content.
    if (convertView != null) {
      setValues(position, convertView);
    } else {
      View helpCell = ((LayoutInflater)m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.help_item, null);

      setValues(position, helpCell);

      convertView = helpCell;
    }

    return convertView;
  }

  private void setValues(int position, View helpCell) {
    // position must be within 0..7, the size of the fixed array.
    final HelpItem helpItem = m_items[position];

    final ImageView helpIcon = (ImageView)helpCell.findViewById(R.id.helpIcon);
    final TextView helpLabel = (TextView)helpCell.findViewById(R.id.helpLabel);

    // Values
    Drawable iconDrawable = helpItem.getHelpIcon();
    if (iconDrawable == null) {
      // A null icon falls back to the app icon.
      iconDrawable = m_context.getResources().getDrawable(R.drawable.app_icon);
    }

    String labelText = helpItem.getHelpLabel();
    if (labelText == null || labelText.length() == 0) {
      // A null label is replaced by an empty string, so the TextView is cleared instead of keeping
      // an earlier label.
      labelText = "";
    }

    helpIcon.setImageDrawable(iconDrawable);
    helpLabel.setText(labelText);
  }
}
