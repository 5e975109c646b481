/*
 * Shows the legend layout in the user's preferred theme and closes when the action bar's home item
 * is tapped. The theme is applied before super.onCreate so that it is in place when the window is
 * built. Any other menu item is handed to the superclass.
 */
package de.cyvatia.android.application.manager.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

import de.cyvatia.android.application.manager.R;
import de.cyvatia.android.core.utils.PlatformUtilities;
import de.cyvatia.android.ui.utils.ActivityUtilities;

public class LegendFragmentActivity extends FragmentActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    ActivityUtilities.applyPreferredTheme(this);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.legend);

    PlatformUtilities.configureActionBar(this);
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
}
