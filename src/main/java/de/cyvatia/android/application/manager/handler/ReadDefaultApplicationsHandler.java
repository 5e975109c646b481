/*
 * Sits between the default-applications task and the handler activity. It sets up the progress
 * dialog, keeps the DefaultApplicationsListAdapter that arrives as a result message, and on finish
 * hands that adapter with the task status to the activity.
 */
package de.cyvatia.android.application.manager.handler;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Message;

import de.cyvatia.android.application.manager.R;
import de.cyvatia.android.application.manager.adapter.DefaultApplicationsListAdapter;
import de.cyvatia.android.core.handler.AndroidHandler;
import de.cyvatia.android.core.handler.IHandlerActivity;
import de.cyvatia.android.core.status.IStatus;
import de.cyvatia.android.core.utils.ApplicationUtilities;

import java.util.Locale;

public class ReadDefaultApplicationsHandler extends AndroidHandler {
    
	private DefaultApplicationsListAdapter m_defaultApplicationsListAdapter = null; // The adapter which encapsulates the data in a format suitable for the activity
	
	public ReadDefaultApplicationsHandler(IHandlerActivity context, ProgressDialog progressDialog) {
		super(context, progressDialog);
	}
	
	@Override
	protected void init(Context context) {
		// The bound uses the overall application count, not the number of applications with
		// defaults, since the task advances progress once for every package it checks.
		initProgressDialog(String.format(Locale.US, "%s...", context.getString(R.string.default_applications_activity_default_applications_progress_message)), 0, ApplicationUtilities.getApplicationsNumber(context));
	}
	
	@Override
	protected void handleMsg(Message msg) {
		// Messages carrying anything other than a DefaultApplicationsListAdapter are ignored; a
		// later adapter replaces an earlier one.
		if (msg.obj != null && msg.obj instanceof DefaultApplicationsListAdapter) {
			m_defaultApplicationsListAdapter = (DefaultApplicationsListAdapter)msg.obj;
		}
	}
	
	@Override
	protected void finish(Message msg, IStatus status) {
        IHandlerActivity context = getHandlerActivity();
        // The array's single entry is null when no adapter arrived before the finish.
        context.taskFinished(new Object[] { m_defaultApplicationsListAdapter }, status);
	}
	
}
