/*
 * Dispatches a click to a WelcomeFragment by the integer kind: kind 0 retries the welcome flow,
 * and kind 1 continues as guest.
 */
package com.yahoo.otterdroid.ui.fragment.welcome

import android.view.View
import android.widget.Button
import com.yahoo.otterdroid.R

internal class ActionClickListener(
        private val kind: Int,
        private val target: Any
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            // Retry path: the splash progress is shown, the error container is hidden, the splash
            // content is shown and focus leaves the retry button, all before startWelcomeFlow
            // restarts the flow.
            0 -> {
                    val fragment = target as WelcomeFragment
                    fragment.updateSplashProgress(true)
                    fragment.view?.findViewById<View>(R.id.welcome_error_container)?.visibility = View.INVISIBLE
                    fragment.requireView().findViewById<View>(R.id.splash_content).visibility = View.VISIBLE
                    fragment.requireView().findViewById<Button>(R.id.welcome_error_retry_button).clearFocus()
                    fragment.startWelcomeFlow()
            }

            1 -> (target as WelcomeFragment).onContinueAsGuest()

            else -> throw NullPointerException()
        }
    }
}
