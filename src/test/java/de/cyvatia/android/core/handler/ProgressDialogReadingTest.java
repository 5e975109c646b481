/*
 * Drives the two reading dialog fragments against a minimal host activity and checks that each
 * hands its adapter to `taskFinished`. `HandlerActivity` only stores the results and status it
 * receives, and the test polls until the status becomes non-null.
 */
package de.cyvatia.android.core.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import de.cyvatia.android.application.manager.Device;
import de.cyvatia.android.application.manager.adapter.ApplicationsListAdapter;
import de.cyvatia.android.application.manager.adapter.DefaultApplicationsListAdapter;
import de.cyvatia.android.application.manager.dialogs.ReadApplicationsDialogFragment;
import de.cyvatia.android.application.manager.dialogs.ReadDefaultApplicationsDialogFragment;
import de.cyvatia.android.core.status.IStatus;

@RunWith(RobolectricTestRunner.class)
public class ProgressDialogReadingTest {

	/**
	 * Public and static so Robolectric can instantiate it as an activity.
	 */
	public static class HandlerActivity extends FragmentActivity implements IHandlerActivity {
		Object[] m_results;
		IStatus m_status;

		@Override
		public void taskFinished(Object[] results, IStatus status) {
			m_results = results;
			m_status = status;
		}
	}

	@Test
	public void dialogsCountThePackagesAndHandTheActivityTheAdapter() {
		HandlerActivity activity = Robolectric.buildActivity(HandlerActivity.class).setup().get();
		Device.install(activity, "org.example.mail", "Mail", "1", 0);

		new ReadApplicationsDialogFragment().showDialog(activity);
		// The dialog is shown asynchronously, so the test waits for it and captures it before the
		// reading task ends.
		Device.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		Device.waitFor(() -> activity.m_status != null);

		assertTrue(activity.m_status.isOK());
		// The count of 2 is the installed package plus one already known to the test package
		// manager. A max and progress of 2 show the bar reached its end before the dialog closed.
		assertEquals(2, ((ApplicationsListAdapter) activity.m_results[0]).getCount());
		assertEquals(2, dialog.getMax());
		assertEquals(2, dialog.getProgress());
		assertFalse(dialog.isShowing());

		// Clearing the status makes the next wait see the second result, not the first.
		activity.m_status = null;
		new ReadDefaultApplicationsDialogFragment().showDialog(activity);
		Device.waitFor(() -> activity.m_status != null);
		assertTrue(activity.m_status.isOK());
		// No preferred defaults are registered, so the default-applications adapter is empty.
		assertEquals(0, ((DefaultApplicationsListAdapter) activity.m_results[0]).getCount());
	}
}
