package app.acookie

import com.evnolin.mobile.acookieprovider.ACookieData
import com.evnolin.mobile.acookieprovider.ACookieProvider

/**
 * A cookie callback that forwards received cookies to the cookie change listeners.
 */
class CookieForwarder(val provider: ACookieProvider) : CookieCallback {
    /**
     * Every cookie received is rebroadcast to all change listeners on the provider's notify
     * thread.
     */
    override fun onCookie(aCookieData: ACookieData) {
        provider.notifyACookieDataChange(aCookieData)
    }
}
