/*
 * Handles completion of the cookie-provider update. A status of zero marks sign-in info as updated
 * in the fragment's settings. Any other status is logged as a handled exception that carries the
 * code.
 */
package app.welcome.callbacks

import com.yahoo.data.bcookieprovider.BCookieProvider
import com.yahoo.mobile.client.share.crashmanager.PririTraManager
import com.yahoo.otterdroid.ui.fragment.welcome.WelcomeFragment

class GuidSignInCallback(private val fragment: WelcomeFragment) : BCookieProvider.CompletionCallback {
    override fun onCompleted(statusCode: Int, provider: BCookieProvider?) {
        if (statusCode != 0) {
            PririTraManager.logHandledException(Throwable("Error code ($statusCode) in setting GUID and eSID to BCookieProvider."))
        } else {
            fragment.settings.setSignInInfoUpdated(true)
        }
    }

}
