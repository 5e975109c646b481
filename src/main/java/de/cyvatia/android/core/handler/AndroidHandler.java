/*
 * Handler that dispatches on the message code. Text and progress go straight to the progress
 * dialog, results go to handleMsg, and the finish message dismisses the dialog before finish gets
 * the status.
 */
package de.cyvatia.android.core.handler;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import de.cyvatia.android.core.status.IStatus;
import de.cyvatia.android.core.tasks.AndroidTask;

/**
 * Made on the UI thread; turns the messages of an {@link AndroidTask} into progress dialog
 * updates.
 */
public abstract class AndroidHandler extends Handler {

	private IHandlerActivity m_handlerActivity;
	private ProgressDialog m_progressDialog;

	public AndroidHandler(IHandlerActivity handlerActivity, ProgressDialog progressDialog) {
		m_handlerActivity = handlerActivity;
		m_progressDialog = progressDialog;
		// Runs inside this constructor, so a subclass's init runs before that subclass's own field
		// initializers and constructor body.
		init(progressDialog.getContext());
	}

	protected abstract void init(Context context);

	protected abstract void handleMsg(Message msg);

	protected abstract void finish(Message msg, IStatus status);

	protected void initProgressDialog(String message, int progress, int max) {
		m_progressDialog.setMessage(message);
		m_progressDialog.setProgress(progress);
		m_progressDialog.setMax(max);
	}

	protected IHandlerActivity getHandlerActivity() {
		return m_handlerActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case AndroidTask.TASK:
			m_progressDialog.setMessage((String) msg.obj);
			break;
		case AndroidTask.PROGRESS:
			// arg1 carries the number of steps to add, not the absolute position.
			m_progressDialog.incrementProgressBy(msg.arg1);
			break;
		case AndroidTask.RESULT:
			handleMsg(msg);
			break;
		case AndroidTask.FINISH:
			// Dismissed first, so finish runs with the dialog already gone.
			m_progressDialog.dismiss();
			finish(msg, (IStatus) msg.obj);
			break;
		default:
			super.handleMessage(msg);
		}
	}
}
