package de.cyvatia.android.application.manager.dialogs;

import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;

import de.cyvatia.android.application.manager.handler.ReadApplicationsHandler;
import de.cyvatia.android.application.manager.tasks.ReadApplicationsTask;
import de.cyvatia.android.core.handler.AndroidHandler;
import de.cyvatia.android.core.handler.IHandlerActivity;
import de.cyvatia.android.core.tasks.AndroidTask;
import de.cyvatia.android.ui.dialogs.ProgressDialogFragment;

/**
 * Progress dialog that starts reading the installed applications as soon as its dialog is created.
 */
public class ReadApplicationsDialogFragment extends ProgressDialogFragment {
    
	private static String PROGRESS_DIALOG_TAG = "progress_dialog"; // The tag to identify the progress dialog which is shown to the user during the reading of all installed applications
	
	@Override
	protected void onCreateDialog(ProgressDialog progressDialog) {
		FragmentActivity activity = getActivity();
		// The hosting activity must implement IHandlerActivity, otherwise this cast throws a
		// ClassCastException.
		AndroidHandler handler = new ReadApplicationsHandler((IHandlerActivity)activity, progressDialog); // The handler is created with the progress dialog passed in here
		// The task posts its progress steps and its resulting adapter to this handler, which
		// updates the dialog.
		AndroidTask task = new ReadApplicationsTask(activity, handler);
		task.start(); // Let's read all the installed applications in a separate thread so that the user is informed about the progress
	}
	
	@Override
	protected String getDialogTag() {
		return PROGRESS_DIALOG_TAG;
	}
	
}
