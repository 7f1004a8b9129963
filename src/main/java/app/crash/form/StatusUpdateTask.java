package app.crash.form;

import com.yahoo.mobile.client.share.crashmanager.PririTraContextHelper;

/**
 * Periodic task that pushes memory, VM and disk status to the crash context.
 *
 */
public class StatusUpdateTask implements Runnable {

	public final PririTraContextHelper helper;

	public StatusUpdateTask(PririTraContextHelper helper) {
		this.helper = helper;
	}

	@Override
	public void run() {
		helper.sendMemoryUsageUpdate();
		helper.sendVmStatusUpdate();

		// Disk usage is refreshed on every third run only
		if (helper.updateCount % 3 == 0) {
			helper.sendDiskUsageUpdate();
		}

		// Resets to 0 after integer overflow so the modulo never sees a negative count.
		if (++helper.updateCount < 0) {
			helper.updateCount = 0;
		}
	}

}
