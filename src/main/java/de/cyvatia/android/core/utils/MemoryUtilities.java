/*
 * Sums the proportional set size that the ActivityManager reports for the process ids gathered
 * from the running processes and services.
 */
package de.cyvatia.android.core.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import java.util.LinkedHashSet;
import java.util.Set;

public class MemoryUtilities {

	private MemoryUtilities() {
	}

	/**
	 * Kilobytes (total PSS) used by the distinct process ids of the given processes and services.
	 */
	public static long getUsedMemory(Context context, ActivityManager.RunningAppProcessInfo[] processes,
			ActivityManager.RunningServiceInfo[] services) {
		// A set, so a pid shared by a process and its services counts once: pids 100, 100 and 200
		// give two lookups.
		Set<Integer> pids = new LinkedHashSet<Integer>();
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			pids.add(process.pid);
		}
		for (ActivityManager.RunningServiceInfo service : services) {
			pids.add(service.pid);
		}
		// Copied into an int array in first-seen order, because getProcessMemoryInfo takes a
		// primitive array.
		int[] pidArray = new int[pids.size()];
		int i = 0;
		for (Integer pid : pids) {
			pidArray[i++] = pid;
		}

		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		Debug.MemoryInfo[] memoryInfos = activityManager.getProcessMemoryInfo(pidArray);
		long used = 0;
		// If no array comes back, the result is 0.
		if (memoryInfos != null) {
			for (Debug.MemoryInfo memoryInfo : memoryInfos) {
				used += memoryInfo.getTotalPss();
			}
		}
		return used;
	}
}
