package app.log

/**
 * Supplies the current time in milliseconds.
 */
interface TimeProvider {
    /**
     * Lets callers swap the clock, so rate-limit intervals can be driven from a fixed time.
     */
    fun currentTimeMillis(): Long
}
