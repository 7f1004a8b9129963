/*
 * Implementations receive the full ACookieData on each reported change.
 */
package com.evnolin.mobile.acookieprovider

/**
 * Observes the A cookie of the device or of the current account.
 */
interface ACookieChangeObserver {
    fun onACookieChange(aCookieData: ACookieData)
}
