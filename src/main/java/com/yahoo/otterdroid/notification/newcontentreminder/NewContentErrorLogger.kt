/*
 * Reports every RxJava error it receives to the crash manager as a handled exception. The two
 * shared instances behave identically and differ only in where they are attached.
 */
package com.yahoo.otterdroid.notification.newcontentreminder

import com.yahoo.mobile.client.share.crashmanager.PririTraManager
import io.reactivex.functions.Consumer

/**
 * Lambda for logging errors
 */
class NewContentErrorLogger private constructor() : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        PririTraManager.logHandledException(t)
    }

    companion object {
        val errorLogger = NewContentErrorLogger()
        val errorLoggerAlt = NewContentErrorLogger()
    }
}
