/*
 * Works like AuthorizationErrorHandler but is invoked with the client IP string. The IP goes into
 * the detail text between the OtterAuthError msg and the session ID, and the constructor error
 * must be an OtterAuthError.
 */
package com.yahoo.otterdroid.ui.fragment.welcome

import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.util.OtterAuthManager

internal class AuthorizationErrorWithIpHandler(
        private val fragment: WelcomeFragment,
        private val error: Throwable
) : (String) -> Unit {

    override fun invoke(clientIp: String) {
        fragment.showErrorState(
                fragment.getString(R.string.error_generic_title),
                fragment.getString(R.string.error_auth_restriction_description),
                (error as OtterAuthManager.OtterAuthError).msg + " / IP address: $clientIp / Session ID: " + fragment.authManager.sessionId,
                "welcome_error_auth"
        )
    }
}
