/*
 * Callback that receives each new CPU usage value from CPUInfoHolder.
 */
package de.cyvatia.android.core.utils.cpu;

public interface ICPUInfoListener {

	public void cpuUsageUpdated(float cpuUsage);
}
