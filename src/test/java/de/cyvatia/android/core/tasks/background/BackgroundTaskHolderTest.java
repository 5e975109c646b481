/*
 * Tests the `BackgroundTaskHolder` singleton, which runs named background tasks off the test
 * thread and notifies the listeners registered under each task name. A recording listener turns
 * every callback into a string in a thread-safe list. Tests poll that list for "finished" entries,
 * with a five-second cap. `setUp` destroys the singleton so no task from an earlier test is still
 * registered.
 */
package de.cyvatia.android.core.tasks.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import de.cyvatia.android.core.monitor.IProgressMonitor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class BackgroundTaskHolderTest {

	/**
	 * Callbacks arrive on the task's thread while the test thread reads, hence a copy-on-write
	 * list.
	 */
	private final List<String> events = new CopyOnWriteArrayList<String>();
	private final IBackgroundTaskListener listener = record(events);

	private static IBackgroundTaskListener record(final List<String> events) {
		return new IBackgroundTaskListener() {
			@Override
			public void taskUpdated(String message) {
				events.add("updated " + message);
			}

			@Override
			public void taskRefreshed(BackgroundTask<?> task) {
				events.add("refreshed");
			}

			@Override
			public void taskFinished(BackgroundTask<?> task) {
				events.add("finished");
			}
		};
	}

	@Before
	public void setUp() {
		BackgroundTaskHolder.destroyInstance();
	}

	/**
	 * Each run increments the counter, reports "run N" through the monitor and returns N. The
	 * third run throws, to exercise the error status.
	 */
	private static class CountingTask extends BackgroundTask<Integer> {
		final AtomicInteger m_runs = new AtomicInteger();

		CountingTask() {
			super("count");
		}

		@Override
		public IBackgroundTaskResult<Integer> execute(IProgressMonitor monitor) {
			final int run = m_runs.incrementAndGet();
			monitor.setMessage("run " + run);
			if (run == 3) {
				throw new IllegalStateException("third run fails");
			}
			return new IBackgroundTaskResult<Integer>() {
				@Override
				public Integer getResult() {
					return run;
				}
			};
		}
	}

	private void waitForFinished(int count) throws InterruptedException {
		waitForFinished(events, count);
	}

	/**
	 * Polls every 10 ms until `count` finished events are recorded or five seconds pass. It does
	 * not fail on timeout; the assertions that follow do.
	 */
	private static void waitForFinished(List<String> events, int count) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (events.stream().filter("finished"::equals).count() < count && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
	}

	@Test
	public void runsRefreshesAndReportsErrors() throws Exception {
		BackgroundTaskHolder holder = BackgroundTaskHolder.getInstance();
		assertNull(holder.getTask("count"));
		CountingTask task = new CountingTask();
		holder.addTask(task);
		holder.addTaskListener("count", listener);
		waitForFinished(1);
		assertTrue(task.getTaskStatus().isOK());
		assertEquals(Integer.valueOf(1), task.getTaskResult().getResult());

		events.clear();
		holder.refreshTask("count");
		waitForFinished(1);
		// A refresh reports, in order, the refresh, the monitor message and the finish.
		assertEquals(List.of("refreshed", "updated run 2", "finished"), events);
		assertEquals(Integer.valueOf(2), task.getTaskResult().getResult());

		// The events are not cleared here, so waiting for two "finished" entries means waiting for
		// the third run. That run throws, leaving a non-OK status carrying the exception message
		// and a null result.
		holder.refreshTask("count");
		waitForFinished(2);
		assertFalse(task.getTaskStatus().isOK());
		assertEquals("third run fails", task.getTaskStatus().getMessage());
		assertNull(task.getTaskResult());
	}

	@Test
	public void aLateListenerIsToldAtOnceAndRemovedListenersHearNothing() throws Exception {
		BackgroundTaskHolder holder = BackgroundTaskHolder.getInstance();
		List<String> first = new CopyOnWriteArrayList<String>();
		holder.addTask(new CountingTask());
		holder.addTaskListener("count", record(first));
		waitForFinished(first, 1);

		// This listener joins after the task has finished. It receives "finished" within
		// `addTaskListener` itself, since the assertion follows immediately.
		holder.addTaskListener("count", listener);
		assertEquals(List.of("finished"), events);
		holder.removeTaskListener("count", listener);
		holder.refreshTask("count");
		// There is no event to wait for, so a fixed sleep gives the refresh time to run before
		// checking that the removed listener heard nothing.
		Thread.sleep(200);
		assertEquals(List.of("finished"), events);

		BackgroundTaskHolder.destroyInstance();
		// Removing a listener for an unknown name on a fresh holder must not throw.
		BackgroundTaskHolder.getInstance().removeTaskListener("count", listener);
		assertNull(BackgroundTaskHolder.getInstance().getTask("count"));
	}
}
