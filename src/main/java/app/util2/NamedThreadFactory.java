/*
 * Creates threads named from a fixed prefix plus a running count, and makes any exception escaping
 * such a thread be rethrown on the UI thread.
 */
package app.util2;

import java.util.concurrent.ThreadFactory;

/*
 * useful thread numbering and fault handling for threads.
 */
public class NamedThreadFactory implements ThreadFactory {

	public int counter = 0;
	public String namePrefix = null;

	public NamedThreadFactory(final String name) {
		namePrefix = name;
	}

	@Override
	public Thread newThread(final Runnable runnable) {
		// The count is read and then incremented, so with prefix "io" the first thread is "io-0"
		// and the next "io-1".
		final Thread thread = new Thread(runnable, namePrefix + "-" + counter++);
		thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(final Thread t, final Throwable throwable) {
				t.getName();
				com.yahoo.mobile.client.share.util.UiThreadUtils.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						throw new RuntimeException(throwable);
					}
				});
			}
		});
		return thread;
	}

}
