/*
 * Ignores any error and goes straight to proceedAfterFirstLaunch, the same step that ends
 * completed onboarding.
 */
package com.yahoo.otterdroid.ui.fragment.welcome

internal class FirstTimeUserErrorHandler(private val welcomeFragment: WelcomeFragment) : (Throwable) -> Unit {

    override fun invoke(it: Throwable) {
        welcomeFragment.proceedAfterFirstLaunch()
    }
}
