/*
 * Runs each added task on its own thread, named by the task id, and tracks ids in three
 * collections: the tasks, their listeners, and the ids still running. Listeners are called on
 * copied lists, and messages and finishes arrive on the task's thread. A task stays stored after
 * it finishes, so a listener added later for the same id is told at once.
 */
package de.cyvatia.android.core.tasks.background;

import de.cyvatia.android.core.monitor.IProgressMonitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Process-wide holder of background tasks by id. It outlives the activities, so a recreated
 * activity finds its finished task again.
 */
public class BackgroundTaskHolder {

	private static BackgroundTaskHolder INSTANCE = null;

	private Map<String, BackgroundTask<?>> m_tasks = new HashMap<String, BackgroundTask<?>>();
	private Map<String, List<IBackgroundTaskListener>> m_listeners = new HashMap<String, List<IBackgroundTaskListener>>();
	/**
	 * An id counts as finished when it is in m_tasks but not here.
	 */
	private Set<String> m_running = new HashSet<String>();

	private BackgroundTaskHolder() {
	}

	public static synchronized BackgroundTaskHolder getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new BackgroundTaskHolder();
		}
		return INSTANCE;
	}

	/**
	 * A later getInstance gives an empty holder; threads already started keep using the old one.
	 */
	public static synchronized void destroyInstance() {
		INSTANCE = null;
	}

	public synchronized BackgroundTask<?> getTask(String taskId) {
		return m_tasks.get(taskId);
	}

	public synchronized void addTask(BackgroundTask<?> task) {
		m_tasks.put(task.getTaskId(), task);
		start(task);
	}

	/**
	 * A listener that comes after its task finished is told so at once.
	 */
	public synchronized void addTaskListener(String taskId, IBackgroundTaskListener listener) {
		// getListeners is unsynchronized, and every caller holds this lock.
		getListeners(taskId).add(listener);

		BackgroundTask<?> task = m_tasks.get(taskId);
		if (task != null && !m_running.contains(taskId)) {
			listener.taskFinished(task);
		}
	}

	public synchronized void removeTaskListener(String taskId, IBackgroundTaskListener listener) {
		getListeners(taskId).remove(listener);
	}

	public void refreshTask(String taskId) {
		BackgroundTask<?> task = getTask(taskId);
		if (task != null) {
			// Listeners hear of the refresh before the task runs again. The copy lets them add or
			// remove listeners inside the callback.
			for (IBackgroundTaskListener listener : copyListeners(taskId)) {
				listener.taskRefreshed(task);
			}
			synchronized (this) {
				start(task);
			}
		}
	}

	private List<IBackgroundTaskListener> getListeners(String taskId) {
		List<IBackgroundTaskListener> listeners = m_listeners.get(taskId);
		if (listeners == null) {
			listeners = new ArrayList<IBackgroundTaskListener>();
			m_listeners.put(taskId, listeners);
		}
		return listeners;
	}

	private synchronized List<IBackgroundTaskListener> copyListeners(String taskId) {
		return new ArrayList<IBackgroundTaskListener>(getListeners(taskId));
	}

	private void start(final BackgroundTask<?> task) {
		final String taskId = task.getTaskId();
		// Marked running before the thread exists, so a listener added in between is not told that
		// the task finished.
		m_running.add(taskId);

		new Thread(new Runnable() {
			@Override
			public void run() {
				task.run(new IProgressMonitor() {
					@Override
					public void setMessage(String message) {
						for (IBackgroundTaskListener listener : copyListeners(taskId)) {
							listener.taskUpdated(message);
						}
					}

					@Override
					public void setMaximum(int maximum) {
					}

					@Override
					public void update(int steps) {
					}
				});

				List<IBackgroundTaskListener> listeners;
				// The running mark is cleared and the listeners are copied under one lock. A
				// listener added afterwards is told by addTaskListener, and one added before is in
				// the copy, so none is missed or told twice.
				synchronized (BackgroundTaskHolder.this) {
					m_running.remove(taskId);
					listeners = copyListeners(taskId);
				}
				for (IBackgroundTaskListener listener : listeners) {
					listener.taskFinished(task);
				}
			}
		}, taskId).start();
	}
}
