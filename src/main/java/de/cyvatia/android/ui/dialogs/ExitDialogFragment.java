package de.cyvatia.android.ui.dialogs;

import android.support.v4.app.FragmentActivity;

import de.cyvatia.android.core.tasks.background.BackgroundTaskHolder;
import de.cyvatia.android.ui.utils.PreferencesUtilities;

/**
 * Asks before the activity closes. Yes closes it, and with the box ticked it stops asking; no
 * leaves it open.
 */
public class ExitDialogFragment extends QuestionDialogFragment {

	@Override
	protected void onYes(boolean checked) {
		FragmentActivity activity = getActivity();
		if (checked) {
			PreferencesUtilities.setAskBeforeExit(activity, false);
		}
		BackgroundTaskHolder.destroyInstance();
		activity.finish();
	}

	@Override
	protected void onNo(boolean checked) {
	}
}
