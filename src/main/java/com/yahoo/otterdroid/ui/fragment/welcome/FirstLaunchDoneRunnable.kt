/*
 * Ends first-launch onboarding: it records in settings that the first launch is done, hides the
 * preview player, clears its media source and then calls proceedAfterFirstLaunch.
 */
package com.yahoo.otterdroid.ui.fragment.welcome

import android.view.View
import com.yahoo.otterdroid.video.TvPlayerView

internal class FirstLaunchDoneRunnable(
        private val videoPlayerView: TvPlayerView,
        private val welcomeFragment: WelcomeFragment
) : Runnable {

    override fun run() {
        welcomeFragment.settings.setFirstTimeLaunch(false)
        videoPlayerView.visibility = View.GONE
        videoPlayerView.clearMediaSource()
        welcomeFragment.proceedAfterFirstLaunch()
    }
}
