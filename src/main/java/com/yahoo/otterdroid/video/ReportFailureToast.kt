/*
 * Error callback for failed debug-info reports that logs the throwable as a handled exception,
 * then shows a short toast using the given view's context.
 */
package com.yahoo.otterdroid.video

import android.view.View
import android.widget.Toast

import com.yahoo.mobile.client.share.crashmanager.PririTraManager

class ReportFailureToast(private val view: View) : Function1<Throwable, Unit> {
    override fun invoke(error: Throwable) {
        PririTraManager.logHandledException(error)
        Toast.makeText(
            view.context, "Error in reporting video debug info to [#otter-debug]"
            , Toast.LENGTH_SHORT
        ).show()
    }
}
