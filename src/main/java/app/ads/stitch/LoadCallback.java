package app.ads.stitch;

/**
 * Completion callback for a load; failures are passed on as a RuntimeException.
 */
public interface LoadCallback {
    void onComplete();

    /**
     * Called when an error is encountered
     * @param e - The exception that occured
     */
    void onError(RuntimeException e);
}
