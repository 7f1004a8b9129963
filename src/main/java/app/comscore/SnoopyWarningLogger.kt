/*
 * Declares one callback that reports a caught Throwable as a warning.
 */
package app.comscore

interface SnoopyWarningLogger {
    fun logSnoopyWarning(exception: Throwable)
}
