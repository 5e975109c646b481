/*
 * Tests the `CPUInfoHolder` singleton, which pushes CPU usage to its listeners while any are
 * registered, and the usage formula in `CPUUtilities`.
 */
package de.cyvatia.android.core.utils.cpu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import de.cyvatia.android.core.data.CPUInfo;
import de.cyvatia.android.core.utils.CPUUtilities;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CPUInfoHolderTest {

	@Test
	public void listenersGetUsageEverySecondUntilTheLastLeaves() throws Exception {
		final List<Float> values = new CopyOnWriteArrayList<Float>();
		ICPUInfoListener listener = new ICPUInfoListener() {
			@Override
			public void cpuUsageUpdated(float cpuUsage) {
				values.add(cpuUsage);
			}
		};
		CPUInfoHolder holder = CPUInfoHolder.getInstance();
		holder.addCPUInfoListener(listener);
		long end = System.currentTimeMillis() + 5000;
		while (values.size() < 2 && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		holder.removeCPUInfoListener(listener);

		// The first value is 0 because there is no earlier sample to compare with. Later values
		// are shares between 0 and 1.
		assertEquals(0.0f, values.get(0), 0.0f);
		assertTrue(values.get(1) >= 0.0f && values.get(1) <= 1.0f);
		int count = values.size();
		// After the last listener leaves, 1.5 s without new values shows sampling has stopped, and
		// the stored usage resets to 0.
		Thread.sleep(1500);
		assertEquals(count, values.size());
		assertEquals(0.0f, holder.getCPUUsage(), 0.0f);
	}

	@Test
	public void usageIsTheBusyShareOfTheTimeBetweenTwoSamples() {
		// The first field grows by 25 and the second by 75, so usage is 25 / (25 + 75) = 0.25.
		// Identical samples give 0 rather than dividing by zero.
		assertEquals(0.25f, CPUUtilities.getCPUUsage(new CPUInfo(100, 900), new CPUInfo(125, 975)), 0.0001f);
		assertEquals(0.0f, CPUUtilities.getCPUUsage(new CPUInfo(100, 900), new CPUInfo(100, 900)), 0.0f);
	}
}
