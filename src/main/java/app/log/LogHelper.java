package app.log;

/**
 * Logging helper. Currently discards everything it is given.
 */
public final class LogHelper {

    /**
     * Takes no action: the logger, tag, message and exception are all ignored.
     */
    public static void logError(Logger2 logger, String tag, String message, Throwable exception) {
    }
}
