/*
 * Singleton logger whose debug flag initDebugFlag sets from the context, requiring non-null
 * applicationInfo and PrivacyUtils debug mode.
 */
package com.quatador.mobile.privacy

import android.content.Context

object PrivacyLogger {
    private var isDebug = false

    @JvmStatic
    fun d(tag: String, message: String) {
    }

    @JvmStatic
    fun initDebugFlag(context: Context) {
        isDebug = context.applicationInfo != null && PrivacyUtils.isOnDebugMode(context)
    }
}
