package com.yahoo.otterdroid.ui.fragment.welcome

internal class FirstTimeUserTokenHandler(private val welcomeFragment: WelcomeFragment) : (String) -> Unit {

    /**
     * The access token is passed straight to the preview player setup.
     */
    override fun invoke(accessToken: String) {
        welcomeFragment.inflatePreviewPlayer(accessToken)
    }
}
