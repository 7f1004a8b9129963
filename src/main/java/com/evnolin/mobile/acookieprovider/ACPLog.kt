/*
 * initDebugFlag must run before any logging is wanted: debug starts false, and d drops every
 * message until the flag is set from the app's FLAG_DEBUGGABLE bit.
 */
package com.evnolin.mobile.acookieprovider

import android.content.Context
import android.content.pm.ApplicationInfo
import android.util.Log

/**
 * Debug log of the A cookie provider; it logs only when the app is debuggable.
 */
internal object ACPLog {
    private var debug = false

    fun initDebugFlag(context: Context) {
        debug = (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
    }

    fun d(tag: String, message: String) {
        if (debug) {
            Log.d(tag, message)
        }
    }
}
