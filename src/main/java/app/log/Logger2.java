package app.log;

/**
 * Defines the interface to be implemented for logging.
 */
public interface Logger2 {
    /**
     * Used to log errors
     * @param tag logger tag identifying this message
     * @param message message to be logged
     * @param t exception to be logged
     */
    default void log(String tag, String message, final Throwable t) {
        android.util.Log.e(tag, message, t);
    }
}
