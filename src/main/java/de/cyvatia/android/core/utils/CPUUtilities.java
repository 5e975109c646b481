package de.cyvatia.android.core.utils;

import de.cyvatia.android.core.data.CPUInfo;

public class CPUUtilities {

	private CPUUtilities() {
	}

	public static CPUInfo getCPUInfo() {
		CPUInfo cpuInfo = new CPUInfo();
		cpuInfo.read();
		return cpuInfo;
	}

	/**
	 * The busy share (0 to 1) of the time between two samples; 0 when no time passed.
	 */
	public static float getCPUUsage(CPUInfo previous, CPUInfo current) {
		long total = current.getTotal() - previous.getTotal();
		if (total <= 0) {
			return 0.0f;
		}
		return (float) (current.getCPU() - previous.getCPU()) / total;
	}
}
