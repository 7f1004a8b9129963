/*
 * Wraps a start-up remote config sync failure as the cause of a new Throwable and logs it as
 * handled, so nothing is rethrown.
 */
package com.yahoo.otterdroid.util

import com.yahoo.mobile.client.share.crashmanager.PririTraManager

/**
 * A failed remote config sync at start-up is reported, not thrown.
 */
object RemoteConfigErrorHandler : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        PririTraManager.logHandledException(Throwable("Remote config sync failed at start-up", error))
    }
}
