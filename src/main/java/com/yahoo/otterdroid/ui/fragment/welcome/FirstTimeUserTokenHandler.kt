package com.yahoo.otterdroid.ui.fragment.welcome

internal class FirstTimeUserTokenHandler(private val welcomeFragment: WelcomeFragment) : (String) -> Unit {

    /**
     * The onboarding video id is passed straight to the preview player setup.
     */
    override fun invoke(videoUuid: String) {
        welcomeFragment.inflatePreviewPlayer(videoUuid)
    }
}
