package app.acookie

import com.evnolin.mobile.acookieprovider.ACookieData

/**
 * Interface for listening for cookie changes.
 */
interface CookieChangeListener {
    /**
     * Called when the cookie has changed.
     * @param cookieData The new cookie data.
     */
    fun onCookieChanged(cookieData: ACookieData)
}
