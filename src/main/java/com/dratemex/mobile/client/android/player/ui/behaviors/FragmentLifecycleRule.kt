package com.dratemex.mobile.client.android.player.ui.behaviors

import androidx.fragment.app.Fragment
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.dratemex.mobile.client.android.player.VDMSPlayer
import app.player.ui.audiofocus.BackgroundAudioGate
import java.lang.ref.WeakReference

/**
 * Lets a video play only while its fragment is resumed, visible and visible to the user, so a
 * resumed fragment that is not shown (e.g. in a viewpager) does not play.
 */
class FragmentLifecycleRule(
    private val fragmentRef: WeakReference<Fragment>,
    private val autoPlayControls: AutoManagedPlayerViewBehavior.AutoPlayControls,
    private val backgroundAudioPreferenceManager: BackgroundAudioGate
) : AutoManagedPlayerViewBehavior.AutoPlayRule {

    /**
     * Starts as UNKNOWN, so the video cannot play until the fragment has been resumed at least
     * once.
     */
    private var state = FragmentState.UNKNOWN

    /**
     * Possible fragment states of interest to this rule's evaluation.
     */
    internal enum class FragmentState {
        PAUSED,
        RESUMED,
        UNKNOWN
    }

    private fun logFragment(message: String) {
        val conc = fragmentRef.get()?.let { "$it - " } ?: ""
    }

    override fun bind(player: VDMSPlayer?) {}

    override fun onViewAttachedToWindow(playerView: PlayerView?) {}

    override fun onViewDetachedFromWindow(playerView: PlayerView?) {}

    /** The fragment comes through the constructor, so a reference handed to the rules is ignored. */
    override fun setFragmentRef(fragmentRef: WeakReference<Fragment>?) {}

    /**
     * When background audio is allowed, the state stays as it was and playback is not paused.
     */
    override fun fragmentPaused() {
        logFragment("fragmentPaused.")
        if (!backgroundAudioPreferenceManager.canPlayInBackground) {
            state = FragmentState.PAUSED
            autoPlayControls.pausePlayer()
        }
    }

    /**
     * Resuming always sets RESUMED and asks for auto-play, even if background audio kept the state
     * unchanged.
     */
    override fun fragmentResumed() {
        logFragment("fragmentResumed.")
        state = FragmentState.RESUMED
        autoPlayControls.tryAutoPlay()
    }

    /**
     * Only RESUMED can return true, and then only while the fragment still exists, is visible and
     * has the user-visible hint set.
     */
    override fun videoCanPlay(): Boolean {
        var result: Boolean
        when (state) {
            FragmentState.UNKNOWN -> {
                logFragment("videoCanPlay... false as unknown.")
                result = false
            }
            FragmentState.PAUSED -> {
                logFragment("videoCanPlay... false as paused.")
                result = false
            }
            FragmentState.RESUMED -> {
                // The reference is weak, so a collected fragment counts as not playable.
                val fragment = fragmentRef.get()
                result = fragment != null && fragment.isVisible && fragment.userVisibleHint
                logFragment("videoCanPlay...$result as resumed.")
            }
        }
        return result
    }
}
