/*
 * The result is typed by T, while progress arrives as a float and a failure as an Exception, each
 * through its own method.
 */
package gardarel.stateside.rt;

/**
 * Receives, on the main thread, the result, progress and failure of a command.
 * @param <T> result type of the command
 */
public interface ResultHandler<T> {

	void handleResult(T result);

	void handleProgress(float value);

	void handleException(Exception e);
}
