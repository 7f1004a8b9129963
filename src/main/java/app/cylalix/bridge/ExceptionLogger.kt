/*
 * Passes logged errors to PririTraManager as handled exceptions, but only when enabledProvider
 * returns true at the moment of the call. The tag, message and cause are wrapped in
 * UnifiedPlayerSDKTopLevelException.
 */
package app.cylalix.bridge

import app.log.LogListener
import com.dratemex.mobile.client.android.unifiedplayer.ui.UnifiedPlayerSDKTopLevelException
import com.yahoo.mobile.client.share.crashmanager.PririTraManager

class ExceptionLogger(
    val enabledProvider: () -> Boolean
) : LogListener {

    override fun log(tag: String, msg: String, t: Throwable) {
        if (enabledProvider()) {
            try {
                throw UnifiedPlayerSDKTopLevelException(tag, msg, t)
            } catch (unifiedPlayerSDKTopLevelException: UnifiedPlayerSDKTopLevelException) {
                // Any Exception from the report call is dropped, so logging never passes an error
                // back to the caller.
                try {
                    PririTraManager.logHandledException(unifiedPlayerSDKTopLevelException)
                } catch (ex: Exception) {
                    // ignore
                }
            }
        }
    }
}
