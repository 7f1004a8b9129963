package com.evnolin.mobile.acookieprovider

import android.content.Context
import android.content.pm.ApplicationInfo
import android.util.Log

/**
 * Debug log of the A-cookie provider; logs only in a debuggable app.
 */
object ACPLog {
    private var isDebug = false

    @JvmStatic
    fun d(tag: String, message: String) {
        if (isDebug) {
            Log.d(tag, message)
        }
    }

    @JvmStatic
    fun initDebugFlag(context: Context) {
        isDebug = context.applicationInfo != null &&
                (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
    }
}
