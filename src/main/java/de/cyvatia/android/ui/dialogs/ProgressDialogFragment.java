/*
 * Creates a horizontal ProgressDialog, lets the subclass set it up through the abstract overload,
 * and shows it under the subclass's tag.
 */
package de.cyvatia.android.ui.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

/**
 * Shows a horizontal progress dialog, handed to the subclass before it shows.
 */
public abstract class ProgressDialogFragment extends DialogFragment {

	protected abstract void onCreateDialog(ProgressDialog progressDialog);

	protected abstract String getDialogTag();

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog progressDialog = new ProgressDialog(getActivity());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// Called after the style is set, so the subclass gets a horizontal dialog and may set its
		// message, maximum or anything else.
		onCreateDialog(progressDialog);
		return progressDialog;
	}

	public void showDialog(FragmentActivity activity) {
		show(activity.getSupportFragmentManager(), getDialogTag());
	}
}
