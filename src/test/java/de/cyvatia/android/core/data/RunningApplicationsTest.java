/*
 * Robolectric tests for `ProcessAndService` and `Task`, which group running processes, services
 * and tasks by package. `setUp` installs one ordinary package and one flagged as system, and both
 * tests look them up by name. Each grouping reads its label, icon and system flag from the package
 * manager. Its `stop()` is checked through the package name the shadow activity manager records
 * for background kills.
 */
package de.cyvatia.android.core.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.cyvatia.android.application.manager.Device;

/**
 * Running processes, services and tasks, as the library's callers group and show them.
 */
@RunWith(RobolectricTestRunner.class)
public class RunningApplicationsTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

	@Before
	public void setUp() {
		Device.install(context, "org.example.mail", "Mail", "1", 0);
		// The lower-case label and the system flag are what `isSystem` and the ordering checks
		// below rely on.
		Device.install(context, "org.example.phone", "phone", "1", ApplicationInfo.FLAG_SYSTEM);
	}

	@Test
	public void processAndServiceGroupsAPackage() {
		ProcessAndService mail = new ProcessAndService(context, "org.example.mail");
		mail.addProcess(new ActivityManager.RunningAppProcessInfo("org.example.mail", 11, null));
		// The ":sync" process belongs to the same package and is counted alongside the main
		// process.
		mail.addProcess(new ActivityManager.RunningAppProcessInfo("org.example.mail:sync", 12, null));
		ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
		// Only the pid is set on the service, yet it is still counted for the package.
		service.pid = 11;
		mail.addService(service);
		ProcessAndService phone = new ProcessAndService(context, "org.example.phone");

		assertEquals("Mail", mail.getProcessAndServiceLabel());
		assertNotNull(mail.getProcessAndServiceIcon());
		// Details read "processes, services, Kilobyte". For phone, with nothing added, only the
		// memory part remains, so zero counts are left out.
		assertEquals("2 processes, 1 services, 0 Kilobyte", mail.getProcessAndServiceDetails());
		assertEquals("0 Kilobyte", phone.getProcessAndServiceDetails());
		assertFalse(mail.isSystem());
		assertTrue(phone.isSystem());
		assertTrue(mail.compareTo(phone) < 0);
		// A package that is not installed falls back to its package name as the label.
		assertEquals("org.example.gone", new ProcessAndService(context, "org.example.gone").getProcessAndServiceLabel());

		phone.stop();
		// `stop()` is observed as a background-process kill for the package, recorded by the
		// shadow activity manager.
		assertEquals("org.example.phone", shadowOf(activityManager).getBackgroundPackage());
	}

	@Test
	public void taskShowsItsBaseActivitysPackage() {
		// A task takes its package from `baseActivity`. Its details come from `numActivities` and
		// `numRunning`, as in "3 activities, 1 activities running".
		ActivityManager.RunningTaskInfo info = new ActivityManager.RunningTaskInfo();
		info.baseActivity = new ComponentName("org.example.phone", "org.example.phone.Dialer");
		info.numActivities = 3;
		info.numRunning = 1;
		Task phone = new Task(context, info);
		ActivityManager.RunningTaskInfo mailInfo = new ActivityManager.RunningTaskInfo();
		mailInfo.baseActivity = new ComponentName("org.example.mail", "org.example.mail.Inbox");
		// The mail task leaves its counts at zero and serves only the ordering check.
		Task mail = new Task(context, mailInfo);

		assertEquals("phone", phone.getTaskLabel());
		assertNotNull(phone.getTaskIcon());
		assertEquals("3 activities, 1 activities running", phone.getTaskDetails());
		assertTrue(phone.isSystem());
		assertTrue(mail.compareTo(phone) < 0);

		phone.stop();
		assertEquals("org.example.phone", shadowOf(activityManager).getBackgroundPackage());
	}
}
