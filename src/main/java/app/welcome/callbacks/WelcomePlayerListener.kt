/*
 * Drives the welcome preview player. On bind, it stores the player and starts playback. When video
 * tracks are reported, it switches to the highest-bitrate track. When playback begins, it fades
 * the player view in and clears the splash and sequence progress. A stall, a fatal or non-fatal
 * error, and completion all end the preview the same way: the fragment removes the preview
 * listener and moves on to onboarding.
 */
package app.welcome.callbacks

import com.dratemex.mobile.client.android.player.MediaTrack
import com.yahoo.otterdroid.ui.fragment.welcome.WelcomeFragment
import com.yahoo.otterdroid.video.TvPlayerView
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.ui.PlayerViewEventListener

class WelcomePlayerListener(private val playerView: TvPlayerView, private val fragment: WelcomeFragment, serverUrl: String) : PlayerViewEventListener {
    /**
     * Set only by bind. A track update that arrives before bind is dropped by the safe call.
     */
    private var player: VDMSPlayer? = null
    override fun bind(videoPlayer: VDMSPlayer?) {
        player = videoPlayer
        videoPlayer?.play()
    }

    /**
     * Flattens every group into one list and selects the track with the largest bitrate.
     */
    override fun onGroupVideoTracksFound(groupVideoTracks: Map<Int, List<MediaTrack>>?) {
        if (groupVideoTracks != null) {
            val trackList = ArrayList<MediaTrack>()
            groupVideoTracks.flatMapTo(trackList) { it.value }
            // Select the track with the largest bitrate across all groups.
            val maxTrack = trackList.maxByOrNull { item -> item.bitrate }
            if (maxTrack != null) {
                player?.updateWithMediaTrack(maxTrack)
            }
        }
    }

    override fun onStall() {
        fragment.removePreviewListener()
        fragment.handleOnboarding()
    }

    override fun onPlaybackFatalErrorEncountered(errorCode: String?, description: String?) {
        fragment.removePreviewListener()
        fragment.handleOnboarding()
    }

    /**
     * Non-fatal errors are handled exactly like fatal ones: the preview ends and onboarding
     * starts.
     */
    override fun onPlaybackNonFatalErrorEncountered(errorCode: String?, description: String?) {
        fragment.removePreviewListener()
        fragment.handleOnboarding()
    }

    override fun onPlayComplete() {
        fragment.removePreviewListener()
        fragment.handleOnboarding()
    }

    override fun onPlaybackBegun() {
        // Opacity animates to 1 over 300 ms. The starting opacity is not set here.
        playerView.animate()
                .alpha(1f)
                .setDuration(300)
                .start()
        fragment.updateSplashProgress(false)
        fragment.setSequenceProgress(false)
    }
}
