package com.yahoo.otterdroid.ui.fragment.welcome

import android.view.View
import kotlinx.android.synthetic.main.fragment_welcome.*

internal class ActionClickListener(
        private val kind: Int,
        private val target: Any
) : View.OnClickListener {

    // Kind 0 is the error-screen retry and kind 1 is continue-as-guest. Any other kind throws, and
    // target must be a WelcomeFragment or the cast fails.
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                    val f = target as WelcomeFragment
                    f.updateSplashProgress(true)
                    // The error container is nullable here, but splash_content and the retry
                    // button are not.
                    f.welcome_error_container?.visibility = View.INVISIBLE
                    f.splash_content.visibility = View.VISIBLE
                    f.welcome_error_retry_button.clearFocus()
                    f.startWelcomeFlow()
            }

            1 -> WelcomeFragment.onContinueAsGuest(target as WelcomeFragment)

            else -> throw NullPointerException()
        }
    }
}
