/*
 * Reports a throwable as a handled exception, wrapped with the message given at construction and
 * keeping the original as its cause.
 */
package com.yahoo.otterdroid.ui.fragment.welcome

import com.yahoo.mobile.client.share.crashmanager.PririTraManager

class VEModuleErrorLogger(private val errorMessage: String) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        PririTraManager.logHandledException(Throwable(errorMessage, e))
    }
}
