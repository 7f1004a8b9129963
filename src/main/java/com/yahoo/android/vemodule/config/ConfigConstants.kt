/*
 * Fixed defaults: an HTTP cache size in bytes (10 MiB, 10,485,760) and watch-history thresholds in
 * percent and days.
 */
package com.yahoo.android.vemodule.config

object ConfigConstants {
    const val DEFAULT_HTTP_CACHE_SIZE = 10L * 1024 * 1024
    const val WATCH_HISTORY_THRESHOLD_PERCENTAGE = 90
    const val WATCH_HISTORY_AGE_IN_DAYS = 2
    const val WATCH_HISTORY_JOB_INTERVAL_IN_DAYS = 1
}
