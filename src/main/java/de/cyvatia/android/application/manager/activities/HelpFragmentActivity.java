/*
 * Shows a help screen whose entries come from HelpMenuAdapter. initializeHelpItems asks the
 * adapter for each row view and adds it to the helpMenu container. Each row opens a
 * HelpMessageDialog with the item's label as title and its text as message. The adapter is used
 * only to produce views, and no list widget is attached to it.
 */
package de.cyvatia.android.application.manager.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import de.cyvatia.android.application.manager.R;
import de.cyvatia.android.application.manager.adapter.HelpMenuAdapter;
import de.cyvatia.android.core.data.HelpItem;
import de.cyvatia.android.core.utils.PlatformUtilities;
import de.cyvatia.android.ui.dialogs.HelpMessageDialog;
import de.cyvatia.android.ui.dialogs.MessageDialogFragment;
import de.cyvatia.android.ui.utils.ActivityUtilities;

/**
 * Help activity
 */
public class HelpFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityUtilities.applyPreferredTheme(this);

		super.onCreate(savedInstanceState);

		// Configure layout
		setContentView(R.layout.help);

		// Configure action bar
		PlatformUtilities.configureActionBar(this);

		// Initialize application help
		initializeHelpItems(new HelpMenuAdapter(this), R.id.helpMenu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	/**
	 * Views are built once here without a recycled view, so the container holds one child per
	 * adapter item, in adapter order.
	 */
	private void initializeHelpItems(BaseAdapter baseAdapter, int viewGroupId) {
		final ViewGroup viewGroup = (ViewGroup) findViewById(viewGroupId);
		int count = baseAdapter.getCount();

		for(int i = 0 ; i < count; i++) {
			// Declared final so each click listener captures its own help item.
			final HelpItem item = (HelpItem) baseAdapter.getItem(i);
			View view = baseAdapter.getView(i, null, viewGroup);

			view.setClickable(true);
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A new dialog fragment is made for each click and receives its title and
					// message through its arguments bundle.
					MessageDialogFragment newFragment = new HelpMessageDialog();
					Bundle args = new Bundle();

					args.putString(MessageDialogFragment.DIALOG_TITLE, item.getHelpLabel());
					args.putString(MessageDialogFragment.DIALOG_MESSAGE, item.getHelpText());

					// Open dialog
					newFragment.setArguments(args);
					newFragment.showDialog(HelpFragmentActivity.this);
				}
			});
			viewGroup.addView(view);
		}
	}
}
