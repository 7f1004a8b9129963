/*
 * Shows the fragment's auth-restriction error state and ignores the Throwable it is invoked with.
 * The detail text joins the constructor error's msg with the current session ID, so that error
 * must be an OtterAuthError or the cast throws.
 */
package com.yahoo.otterdroid.ui.fragment.welcome

import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.util.OtterAuthManager

internal class AuthorizationErrorHandler(
        private val fragment: WelcomeFragment,
        private val error: Throwable
) : (Throwable) -> Unit {

    override fun invoke(it: Throwable) {
        fragment.showErrorState(
                fragment.getString(R.string.error_generic_title),
                fragment.getString(R.string.error_auth_restriction_description),
                (error as OtterAuthManager.OtterAuthError).msg + " / Session ID: " + fragment.authManager.sessionId,
                "welcome_error_auth"
        )
    }
}
