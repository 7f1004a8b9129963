/*
 * Singleton focus-change listener that, only at verbose log level or lower, reads the id of the
 * view whose focus changed.
 */
package com.yahoo.otterdroid.video

import android.view.View
import com.yahoo.mobile.client.share.logging.Log

object FocusLogger : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        if (Log.sLogLevel <= Log.VERBOSE) {
            val id = view.id
        }
    }
}
