package de.cyvatia.android.core.data;

import java.io.RandomAccessFile;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Memory figures from /proc/meminfo in megabytes. Used memory leaves out the free memory and the
 * buffers and caches that the kernel hands back on demand.
 */
public class MemoryInfo {

	private long m_total;
	private long m_used;

	public long getTotal() {
		return m_total;
	}

	public long getUsed() {
		return m_used;
	}

	public void read() {
		RandomAccessFile accessFile = null;
		try {
			accessFile = new RandomAccessFile("/proc/meminfo", "r");
			long total = 0;
			long available = 0;
			String line;
			while ((line = accessFile.readLine()) != null) {
				String[] values = StringUtils.split(line, " :");
				if (values[0].equals("MemTotal")) {
					total = Long.parseLong(values[1]);
				} else if (values[0].equals("MemFree") || values[0].equals("Buffers") || values[0].equals("Cached")) {
					available += Long.parseLong(values[1]);
				}
			}
			m_total = total / 1024;
			m_used = (total - available) / 1024;
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			IOUtils.closeQuietly(accessFile);
		}
	}
}
