package app.log

import java.util.concurrent.TimeUnit

/**
 * Provides configuration details for [RateLimitingLogListener]. Set how many log messages should be sent
 * over each time windowd
 *@property  timeIntervalSeconds - How long each of these precessing windows should be.
 *@property maxLogsPerTimeInterval - How  many logs should be sent over each window.
 *@property maxPerStackTracePerTimeInterval - max number of logs for the same stack.
 */
data class RateLimitConfig(
    val timeIntervalSeconds: Long = 1800L,
    val maxLogsPerTimeInterval: Int = 5,
    val maxPerStackTracePerTimeInterval: Int = 2
) {
    /**
     * With the default 1800 seconds this gives 1,800,000 ms, or a 30-minute window.
     */
    val timeIntervalMillis: Long = TimeUnit.SECONDS.toMillis(timeIntervalSeconds)

    override fun toString(): String =
        "TinyRateLimitingLoggerConfig(timeIntervalSeconds=$timeIntervalSeconds, maxLogsPerTimeInterval=$maxLogsPerTimeInterval, maxPerStackTracePerTimeInterval=$maxPerStackTracePerTimeInterval)"
}
