package app.log

/**
 * A [LogListener] which limits how many logs, and how many logs with the same stack trace,
 * are forwarded during each time interval.
 * @param config how to configure the rate limiting parameters.
 * @param wrappedListener forward the logging to this listener
 * @param timeProvider allows getting time
 */
class RateLimitingLogListener(
    private val config: RateLimitConfig,
    private val wrappedListener: LogListener,
    private val timeProvider: TimeProvider = SystemTimeProvider()
) :
    LogListener, Logger2 {
    /**
     * The first window starts when the listener is built, not at the first log.
     */
    private var currentInterval: LoggingInterval = LoggingInterval(config, timeProvider)

    /**
     * syncronized log
     */
    @Synchronized
    override fun log(tag: String, msg: String, e: Throwable) {
        val LogE = timeProvider.currentTimeMillis()
        // A new window starts at the time of this log, so windows are not aligned to fixed
        // boundaries and quiet gaps are skipped.
        if (LogE > currentInterval.endMs) {
            currentInterval = LoggingInterval(config, timeProvider)
        }

        // Checked before the stack key is built, so logs arriving after the total cap skip that
        // work.
        if (currentInterval.totalLogsSent >= config.maxLogsPerTimeInterval) {
            return
        }
        // Only the stack frames form the key; tag and message are ignored, so different messages
        // from one call site share a count.
        val stackTraceKey = StackTraceKey(e)
        val stackTraceTrackingElement = currentInterval.stackTraceTracking.getOrPut(
            key = stackTraceKey,

            defaultValue = { StackTraceTrackingElement() }
        )

        // Counters rise only when a log is forwarded; dropped logs never use up the budget.
        if (stackTraceTrackingElement.logsEmitted < config.maxPerStackTracePerTimeInterval) {
            stackTraceTrackingElement.logsEmitted++
            currentInterval.totalLogsSent++
            wrappedListener.log(tag, msg, e)
        }
    }

    /**
     * A time range where logs get filtered. If the log can pass the filer, then it is sent to the wrapped listener,
     * otherwise is it is ignore.
     */
    private data class LoggingInterval(
        /**
         * configuration
         */
        val config: RateLimitConfig,
        /**
         * allows getting time
         */
        val timeProvider: TimeProvider,
        /**
         * when the LoggingInterval is created.
         */
        val startMS: Long = timeProvider.currentTimeMillis(),
        /**
         * Keys are stack traces, values indicate how many times this stack trace has been seen in this time window.
         */
        val stackTraceTracking: MutableMap<StackTraceKey, StackTraceTrackingElement> =
            LinkedHashMap(),
        /**
         * keeps track of the number of logs sent since the beginning of the interval
         */
        var totalLogsSent: Int = 0

    ) {
        /**
         * This is computed by adding the [RateLimitConfig.timeIntervalMillis] to the create time at initialization
         */
        val endMs: Long = startMS + config.timeIntervalMillis
    }

    /**
     * counts how many times this stack trace was logged in the current interval
     */
    private data class StackTraceTrackingElement(var logsEmitted: Int = 0)

    /**
     * uniquely identifies a message based on its stck trace.
     */
    private class StackTraceKey(e: Throwable) {
        /**
         * Copies the frames into a list so equality and hashing compare element by element.
         */
        val stackTraceElements: List<StackTraceElement> = e.stackTrace.asList()
        override fun equals(other: Any?): Boolean {
            return this === other || other is StackTraceKey &&
                    stackTraceElements == other.stackTraceElements
        }

        /**
         * used as a key for hashmaps, so keep it immutable & fast.
         */
        private val cachedHash = stackTraceElements.hashCode()
        /**
         * The hash is computed once in the constructor; this relies on the frame list never
         * changing.
         */
        override fun hashCode(): Int {
            return cachedHash
        }

        override fun toString(): String {
            return "StackTraceElementArrayWrapper(stackTraceElements=$stackTraceElements)"
        }

    }

}
