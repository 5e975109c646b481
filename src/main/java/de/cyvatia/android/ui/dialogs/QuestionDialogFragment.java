/*
 * Builds a yes/no alert dialog from its arguments and routes each button to onYes or onNo with the
 * box's checked state. The box and its separator show or hide together according to the option
 * argument.
 */
package de.cyvatia.android.ui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import de.cyvatia.android.R;

/**
 * Asks the question of its arguments with yes and no; the check box shows only when the option
 * argument is true. A subclass gives the effect of each answer.
 */
public abstract class QuestionDialogFragment extends DialogFragment {

	public static final String DIALOG_TITLE = "dialog_title";
	public static final String DIALOG_QUESTION = "dialog_question";
	/**
	 * Boolean argument that shows the check box.
	 */
	public static final String DIALOG_OPTION = "dialog_option";

	protected abstract void onYes(boolean checked);

	protected abstract void onNo(boolean checked);

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle arguments = getArguments();
		View view = getActivity().getLayoutInflater().inflate(R.layout.question_dialog, null);
		TextView questionText = (TextView) view.findViewById(R.id.questionText);
		// final because both button listeners read it when clicked.
		final CheckBox questionCheckBox = (CheckBox) view.findViewById(R.id.questionCheckBox);

		questionText.setText(arguments.getString(DIALOG_QUESTION));
		// A missing option argument counts as false and hides the box; GONE takes no space.
		int optionVisibility = arguments.getBoolean(DIALOG_OPTION, false) ? View.VISIBLE : View.GONE;
		// The separator follows the box, so no lone divider remains when the box is gone.
		view.findViewById(R.id.questionSeparator).setVisibility(optionVisibility);
		questionCheckBox.setVisibility(optionVisibility);

		return new AlertDialog.Builder(getActivity()).setTitle(arguments.getString(DIALOG_TITLE)).setView(view)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The state is read at the click, so only the final tick counts.
						onYes(questionCheckBox.isChecked());
					}
				}).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onNo(questionCheckBox.isChecked());
					}
				}).create();
	}

	public void showDialog(FragmentActivity activity) {
		// Tagged by the subclass's simple name, so ExitDialogFragment is tagged
		// ExitDialogFragment.
		show(activity.getSupportFragmentManager(), getClass().getSimpleName());
	}
}
