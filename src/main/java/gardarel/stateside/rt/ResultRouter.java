/*
 * Forwards a command's result, progress and exceptions to a ResultHandler, always by posting to
 * the main looper. Handler callbacks therefore run on the main thread in posting order, whatever
 * thread the command ran on.
 */
package gardarel.stateside.rt;

import android.os.Handler;
import android.os.Looper;

class ResultRouter<T> {
	private final Handler handler;
	final ResultHandler<T> resultHandler;
	
	ResultRouter(ResultHandler<T> resultHandler) {
        // Required, so SchedulerImpl builds a router only when a handler exists and passes null
        // otherwise.
        if (resultHandler == null) {
            throw new NullPointerException("ResultHandler is null");
        }
		this.handler = new Handler(
				Looper.getMainLooper());
		this.resultHandler = resultHandler;
	}
	
	void routeToHandler(final T result) {
		this.handler.post(
				new Runnable() {
					public void run() {
						try {
							ResultRouter.this.resultHandler.handleResult(result);
						} catch (ClassCastException e) {
							new StringBuilder("Result was of wrong type ").append(result.getClass().getName());
							// The rethrow happens on the main thread, where an uncaught exception
							// stops the application.
							throw e;
						}
					}
				});
	}
	void routeProgress(final float value) {
		this.handler.post(
				new Runnable() {
					public void run() {
						ResultRouter.this.resultHandler.handleProgress(value);
					}
				});
	}
	void routeException(final Exception e) {
		this.handler.post(
				new Runnable() {
					public void run() {
						try {
							ResultRouter.this.resultHandler.handleException(e);
						} catch (Exception ee) {
                            // exceptions thrown by the handler are ignored
						}
					}
				});
	}
}
