/*
 * Returns the stack trace text of an exception; @JvmStatic lets Java call it without INSTANCE.
 */
package com.dratemex.mobile.client.android.analytics.util

import android.util.Log

/**
 * Turns an exception into text for an analytics event.
 */
object ExceptionUtil {
    @JvmStatic
    fun turnExceptionToString(e: Exception): String = Log.getStackTraceString(e)
}
