/*
 * Calls the given activity method reflectively with the command result; progress and exceptions
 * are ignored.
 */
package gardarel.stateside.rt;

import android.app.Activity;

import java.lang.reflect.Method;

/**
 * Hands the result of a command to a method of an activity.
 */
class GenericResultHandler<T> implements ResultHandler<T> {

	private final Activity activity;
	private final Method method;

	GenericResultHandler(Activity activity, Method method) {
		this.activity = activity;
		this.method = method;
	}

	@Override
	public void handleResult(T result) {
		try {
			// setAccessible lets a private activity method be called.
			method.setAccessible(true);
			method.invoke(activity, result);
		} catch (Exception e) {
			// Any failure, including an exception thrown by the method itself (wrapped as
			// InvocationTargetException), is rethrown unchecked with the method named in the
			// message.
			throw new RuntimeException("Result handler failed: " + method, e);
		}
	}

	@Override
	public void handleProgress(float value) {
	}

	@Override
	public void handleException(Exception e) {
	}
}
