/*
 * Keeps one shared CPU usage value that a background timer refreshes while at least one listener
 * is registered. Adding the first listener starts a java.util.Timer whose task samples
 * CPUUtilities.getCPUInfo every second after a 500 ms delay and turns each pair of consecutive
 * samples into a usage figure. The task passes that figure to the synchronized updateCPUUsage,
 * which stores it and notifies every listener on the timer's thread. Removing the last listener
 * cancels the timer and resets the usage to zero.
 */
package de.cyvatia.android.core.utils.cpu;

import de.cyvatia.android.core.data.CPUInfo;
import de.cyvatia.android.core.utils.CPUUtilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CPUInfoHolder {

	private static CPUInfoHolder INSTANCE = null;

	private List<ICPUInfoListener> m_listener = new ArrayList<ICPUInfoListener>();
	private Timer m_timer = null;

	private float m_cpuUsage = 0.0f;

	private CPUInfoHolder() {
	}

	public static synchronized CPUInfoHolder getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new CPUInfoHolder();
		}
		return INSTANCE;
	}

	public synchronized float getCPUUsage() {
		return m_cpuUsage;
	}

	public synchronized void addCPUInfoListener(ICPUInfoListener listener) {
		if (!m_listener.contains(listener)) {
			m_listener.add(listener);

			// Only the change from empty to one listener starts the timer, so a duplicate add or a
			// second listener never creates another timer.
			if (m_listener.size() == 1) {
				initialize();
			}
		}
	}

	public synchronized void removeCPUInfoListener(ICPUInfoListener listener) {
		if (m_listener.contains(listener)) {
			m_listener.remove(listener);

			if (m_listener.size() == 0) {
				dispose();
			}
		}
	}

	private void initialize() {
		m_timer = new Timer();

		TimerTask timerTask = new TimerTask() {

			private CPUInfo m_cpuInfoLast;

			@Override
			public void run() {
				CPUInfo cpuInfoNew = CPUUtilities.getCPUInfo();

				// The first tick has no earlier sample to compare with, so it reports 0.0 and only
				// keeps the sample.
				if (m_cpuInfoLast == null) {
					m_cpuInfoLast = cpuInfoNew;

					updateCPUUsage(0.0f);
				} else {
					float cpuUsage = CPUUtilities.getCPUUsage(m_cpuInfoLast, cpuInfoNew);

					m_cpuInfoLast = cpuInfoNew;
					updateCPUUsage(cpuUsage);
				}
			}
		};

		m_timer.schedule(timerTask, 500, 1000);
	}

	private void dispose() {
		m_timer.cancel();

		m_listener = new ArrayList<ICPUInfoListener>();
		m_timer = null;
		m_cpuUsage = 0.0f;
	}

	private void fireCPUUsageUpdated(float cpuUsage) {
		for (ICPUInfoListener listener : m_listener) {
			listener.cpuUsageUpdated(cpuUsage);
		}
	}

	protected synchronized void updateCPUUsage(float cpuUsage) {
		m_cpuUsage = cpuUsage;

		fireCPUUsageUpdated(cpuUsage);
	}
}
