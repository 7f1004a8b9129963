/*
 * Supplies system wall-clock time; RateLimitingLogListener's default time source.
 */
package app.log

class SystemTimeProvider : TimeProvider {
    override fun currentTimeMillis(): Long {
        return System.currentTimeMillis()
    }
}
