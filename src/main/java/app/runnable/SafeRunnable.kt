/*
 * Wraps Runnable so that any Exception thrown by safeRun is logged instead of propagating;
 * subclasses implement safeRun.
 */
package app.runnable

import app.log.Logger2
import app.log.TinyLoggerHub

abstract class SafeRunnable(val tinyLogger : Logger2 = TinyLoggerHub.DEFAULT): Runnable {

    /**
     * Final, so subclasses cannot bypass the handler.
     */
    final override fun run() {
        try {
            safeRun()
        } catch (e: Exception) {
            tinyLogger.log("SafeRunnable", "SafeRunnable Top level handler caught", e)
        }
    }

    abstract fun safeRun()

    companion object {
        const val SAFE_RUNNABLE_TAG = "SafeRunnable"
    }
}
