package com.evnolin.mobile.acookieprovider

/**
 * Told by ACookieProvider when the A cookie changes.
 */
interface ACookieChangeObserver {
    fun onACookieChange(aCookieData: ACookieData)
}
