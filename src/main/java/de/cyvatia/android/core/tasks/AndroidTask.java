/*
 * Base class for worker threads. Its helpers wrap each report in a Message for the given handler
 * and send it, so the handler processes the reports on its own thread in the order they were sent.
 */
package de.cyvatia.android.core.tasks;

import android.content.Context;
import android.os.Handler;

import de.cyvatia.android.core.status.IStatus;

/**
 * Thread that reports to an {@link de.cyvatia.android.core.handler.AndroidHandler}: the task text,
 * progress steps, its result and, last, its status.
 */
public class AndroidTask extends Thread {

	/**
	 * AndroidHandler switches on these codes; any other code falls through to Handler's default
	 * handling.
	 */
	public static final int TASK = 1;
	public static final int PROGRESS = 2;
	public static final int RESULT = 3;
	public static final int FINISH = 4;

	private Context m_context;
	private Handler m_handler;

	public AndroidTask(Context context, Handler handler) {
		m_context = context;
		m_handler = handler;
	}

	public Context getContext() {
		return m_context;
	}

	protected void sendTask(String task) {
		m_handler.obtainMessage(TASK, task).sendToTarget();
	}

	protected void sendProgress(int progress) {
		// The step count rides in arg1; arg2 is unused and stays 0.
		m_handler.obtainMessage(PROGRESS, progress, 0).sendToTarget();
	}

	protected void sendResult(Object result) {
		m_handler.obtainMessage(RESULT, result).sendToTarget();
	}

	protected void notifyFinish(IStatus status) {
		m_handler.obtainMessage(FINISH, status).sendToTarget();
	}
}
