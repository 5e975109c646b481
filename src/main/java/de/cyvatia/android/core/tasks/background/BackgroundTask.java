package de.cyvatia.android.core.tasks.background;

import de.cyvatia.android.core.monitor.IProgressMonitor;
import de.cyvatia.android.core.status.IStatus;
import de.cyvatia.android.core.status.Status;

/**
 * A task that {@link BackgroundTaskHolder} runs on a background thread. After each run it holds
 * the status and the result of that run.
 */
public abstract class BackgroundTask<T> {

	private String m_taskId;
	private IStatus m_taskStatus = null;
	private IBackgroundTaskResult<T> m_taskResult = null;

	public BackgroundTask(String taskId) {
		m_taskId = taskId;
	}

	public String getTaskId() {
		return m_taskId;
	}

	public abstract IBackgroundTaskResult<T> execute(IProgressMonitor monitor);

	public IStatus getTaskStatus() {
		return m_taskStatus;
	}

	public IBackgroundTaskResult<T> getTaskResult() {
		return m_taskResult;
	}

	/**
	 * An exception thrown by execute becomes an error status with its message and no result.
	 */
	void run(IProgressMonitor monitor) {
		try {
			m_taskResult = execute(monitor);
			m_taskStatus = new Status();
		} catch (Exception exception) {
			m_taskResult = null;
			m_taskStatus = new Status(Status.ERROR, exception.getLocalizedMessage(), exception);
		}
	}
}
