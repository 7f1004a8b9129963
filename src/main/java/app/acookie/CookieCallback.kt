package app.acookie

import com.evnolin.mobile.acookieprovider.ACookieData

/**
 * A callback interface for cookie results.
 */
interface CookieCallback {
    /**
     * Called when a cookie is obtained.
     * @param cookieData The cookie data.
     */
    fun onCookie(cookieData: ACookieData)
}
