package app.log

import java.util.concurrent.CopyOnWriteArrayList

/**
 * [Logger2] implementation that forwards logs to [LogListener]'s
 * Note: should be thread safe as [listeners] is thread safe.
 * @param tinyLogger defaults to [TinyLogger]; receives every log before the listeners.
 * @param crashTagManager by default is a [NoOpCrashTagManager]
 */
class TinyLoggerHub(
    private val tinyLogger: Logger2 = TinyLogger(),
    var crashTagManager: CrashTagManager = NoOpCrashTagManager()
) : Logger2, CrashTagManager {


    /**
     * listeners which get a copy of every log.
     */
    val listeners = CopyOnWriteArrayList<LogListener>()

    /**
     * Never throws: a failure while dispatching is logged once to the base logger, and a failure
     * there is swallowed.
     */
    override fun log(tag: String, msg: String, e: Throwable) {
        try {
            dispatchToListeners(tag, msg, e)
        } catch (ex: Exception) {
            // Keeps the original tag and message in the text, since the log is re-sent under a
            // fixed tag.
            val newMessage =
                "failure in LogE. original tag=$tag original msg= $msg"
            try {
                tinyLogger.log(
                    "TinyLoggerBase",
                    newMessage,
                    ex
                )
            } catch (secondaryException: Exception) {
                // loggerBase must never raise
            }
        }
    }

    /**
     * Delegates to whichever manager is current, so replacing crashTagManager takes effect on the
     * next call.
     */
    override fun setCrashTag(tag: String) = crashTagManager.setCrashTag(tag)

    override fun clearCrashTags() = crashTagManager.clearCrashTags()

    private fun dispatchToListeners(tag: String, msg: String, e: Throwable) {
        // The base logger runs first, so if it throws, no listener receives this log and the outer
        // handler in log takes over.
        tinyLogger.log(tag, msg, e) // always log to the base logger
        // Iterates a snapshot, so listeners added or removed during dispatch do not disturb this
        // loop.
        for (listener in listeners) {
            // Each listener is isolated, so one failing listener does not stop the rest.
            try {
                listener.log(tag, msg, e)
            } catch (ex: Exception) {
                val newMessage =
                    "exception in a listener. Parent msg= $msg. Listener = $listener"
                try {
                    tinyLogger.log(
                        "TinyLoggerBase",
                        newMessage,
                        ex
                    )
                } catch (secondaryException: Exception) {
                    // loggerBase must never raise
                }
            }
        }
    }

    /**
     * Lets callers log through the companion without holding a hub; every call goes to DEFAULT.
     */
    companion object : Logger2, CrashTagManager {
        /** default  Tiny Logger Hub  */
        val DEFAULT: TinyLoggerHub = TinyLoggerHub()

        /**
         * forwards logging method to the default hub
         */
        override fun log(tag: String, msg: String, e: Throwable) = DEFAULT.log(tag, msg, e)

        /**
         * forwards the setCrashTag to the default hub
         */
        override fun setCrashTag(tag: String) = DEFAULT.setCrashTag(tag)

        /**
         * forwards clear crash tag manager to default crash tag manager
         */
        override fun clearCrashTags() = DEFAULT.crashTagManager.clearCrashTags()
    }


}
