/*
 * A function object whose every call reports enabled by returning true.
 */
package com.dratemex.mobile.client.android.unifiedplayer.ui

object AlwaysEnabled : () -> Boolean {
    override fun invoke(): Boolean { return true }
}
