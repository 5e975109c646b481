/*
 * Builds an alert dialog from the DIALOG_TITLE and DIALOG_MESSAGE arguments, with the message in a
 * custom view and a single close button.
 */
package de.cyvatia.android.ui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import de.cyvatia.android.R;

/**
 * Shows the title and the message of its arguments with a close button.
 */
public class MessageDialogFragment extends DialogFragment {

	public static final String DIALOG_TITLE = "dialog_title";
	public static final String DIALOG_MESSAGE = "dialog_message";

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = getActivity().getLayoutInflater().inflate(R.layout.message_dialog, null);
		TextView messageText = (TextView) view.findViewById(R.id.messageText);
		messageText.setText(getArguments().getString(DIALOG_MESSAGE));

		// The close button has no listener; the alert dialog dismisses itself on the click.
		return new AlertDialog.Builder(getActivity()).setTitle(getArguments().getString(DIALOG_TITLE))
				.setView(view).setPositiveButton(R.string.close, null).create();
	}

	public void showDialog(FragmentActivity activity) {
		// Tagged with the runtime class's simple name, so a HelpMessageDialog is tagged
		// HelpMessageDialog.
		show(activity.getSupportFragmentManager(), getClass().getSimpleName());
	}
}
