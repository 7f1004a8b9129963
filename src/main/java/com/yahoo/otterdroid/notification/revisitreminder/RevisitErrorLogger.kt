/*
 * Forwards every RxJava error it receives to the crash manager as a handled exception. Both shared
 * instances behave the same and are attached at different stages.
 */
package com.yahoo.otterdroid.notification.revisitreminder

import com.yahoo.mobile.client.share.crashmanager.PririTraManager
import io.reactivex.functions.Consumer

/**
 * Lambda for logging errors
 */
class RevisitErrorLogger private constructor() : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        PririTraManager.logHandledException(t)
    }

    companion object {
        val errorLogger = RevisitErrorLogger()
        val errorLoggerAlt = RevisitErrorLogger()
    }
}
