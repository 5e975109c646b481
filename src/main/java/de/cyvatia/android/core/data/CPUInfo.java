/*
 * Holds a pair of cumulative counters, busy CPU and idle, read from the first line of /proc/stat;
 * the total is their sum, and callers compare two snapshots to derive load.
 */
package de.cyvatia.android.core.data;

import java.io.RandomAccessFile;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

public class CPUInfo {

	private long m_cpu;
	private long m_idle;

	public CPUInfo() {
		m_cpu = 0;
		m_idle = 0;
	}

	public CPUInfo(final long cpu, final long idle) {
		m_cpu = cpu;
		m_idle = idle;
	}

	public long getCPU() {
		return m_cpu;
	}

	public long getIdle() {
		return m_idle;
	}

	public long getTotal() {
		return m_cpu + m_idle;
	}

	public void read() {
		RandomAccessFile accessFile = null;
		try {
			// On any failure the stack trace is printed and earlier values stay, though if parsing
			// fails after the busy sum, only m_cpu changes.
			accessFile = new RandomAccessFile("/proc/stat", "r");
			String load = accessFile.readLine();
			m_cpu = this.parseCPU(load);
			m_idle = this.parseIdle(load);
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			IOUtils.closeQuietly(accessFile);
		}
	}

	private long parseCPU(String line) {
		// StringUtils.split merges adjacent spaces, so "cpu  100 20 30 400" gives [cpu, 100, 20,
		// 30, 400]: user, nice and system sum to 150, idle is 400.
		String[] values = StringUtils.split(line, " ");
		return Long.parseLong(values[1]) + Long.parseLong(values[2])
				+ Long.parseLong(values[3]);
	}

	private long parseIdle(String line) {
		return Long.parseLong(StringUtils.split(line, " ")[4]);
	}

}
