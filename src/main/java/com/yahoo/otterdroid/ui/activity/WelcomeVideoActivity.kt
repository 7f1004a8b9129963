/*
 * Plays an onboarding video and closes the activity when it ends or anything fails. onCreate waits
 * for the remote config to emit a video id; an error or timeout shows a toast and finishes, while
 * an id makes playVideo set up the hidden player view and register the activity as its listener.
 * The player then calls bind, which starts playback, and onPlaybackBegun fades the view in.
 * Completion, stalls and every playback error finish the activity.
 */
package com.yahoo.otterdroid.ui.activity

import android.os.Bundle
import android.view.InflateException
import android.view.View
import android.widget.Toast
import com.quatador.mobile.analytics.Config
import com.dratemex.mobile.client.android.player.MediaTrack
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.config.RemoteConfig
import com.yahoo.otterdroid.video.TvPlayerView
import app.analytics.EventTracker
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.ui.PlayerViewEventListener
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import dagger.android.DaggerActivity
import io.reactivex.disposables.CompositeDisposable

class WelcomeVideoActivity : DaggerActivity(), PlayerViewEventListener {

    private val disposables = CompositeDisposable()

    /**
     * Set only in bind and null until then, so tracks found earlier are ignored.
     */
    private var player: VDMSPlayer? = null

    @Inject
    lateinit var remoteConfig : RemoteConfig

    companion object {
        internal fun playVideo(activity: WelcomeVideoActivity, videoUuid: String) {
            activity.findViewById<TvPlayerView>(R.id.welcome_player)?.also { playerView ->
                playerView.visibility = View.VISIBLE
                // Kept fully transparent until onPlaybackBegun fades it in.
                playerView.alpha = 0f
                val inputOptions = InputOptions.builder()
                    .experienceName("feed-content")
                    .experienceType("fullscreen")
                    .videoUUid(videoUuid).build()
                playerView.setInputOptions(inputOptions)
                // register activity to listen for callbacks
                playerView.addPlayerViewEventListener(activity)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome_video)

        val maxWait = 5000.toLong()
        // If no id arrives within 5000 ms of subscribing or of the previous one, timeout signals
        // an error that takes the onError path.
        remoteConfig.observeOnBoardingVideoId()
            .timeout(maxWait, TimeUnit.MILLISECONDS)
            .subscribeBy(onError = { runOnUiThread {
              val message = getString(R.string.welcome_video_currently_unavailable)
              // the toast layout may fail to inflate
              val toast = try {
                  Toast.makeText(this, message, Toast.LENGTH_SHORT)
              } catch (e: InflateException) {
                  null
              }
              toast?.show()
              finish()
            } }) { videoId ->
                playVideo(this@WelcomeVideoActivity, videoId)
            }.also { disposables.add(it) }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back to the activity logs another screen view.
        EventTracker.createEvent("onboarding_video", Config.EventType.SCREEN_VIEW, Config.EventTrigger.SCREEN_VIEW)
            .apply { addParam("pt", "utility") }
            .send()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing keeps a late config result from calling playVideo or finish on a destroyed
        // activity.
        disposables.clear()
    }

    /**
     * Track groups are flattened, and the track with the largest bitrate is sent to the bound player;
     * with no player yet, nothing is selected.
     */
    override fun onGroupVideoTracksFound(tracks: MutableMap<Int, List<MediaTrack>>?) {
        tracks?.also { trackMap ->
            val allTracks = mutableListOf<MediaTrack>()
            for (entry in trackMap.entries) {
                allTracks.addAll(entry.value)
            }
            // For example, groups {0: [800k, 1.2M], 1: [3M]} flatten to three tracks, and the 3M
            // one is chosen.
            val optimalTrack = allTracks.maxByOrNull { mediaTrack -> mediaTrack.bitrate }
            if (optimalTrack != null) {
                player?.updateWithMediaTrack(optimalTrack)
            }
        }
    }

    override fun onPlayComplete() {
        finish()
    }

    override fun onPlaybackBegun() {
        findViewById<TvPlayerView>(R.id.welcome_player)?.also { playerView ->
            playerView.animate().alpha(1f).setDuration(300).start()
        }
    }

    override fun onPlaybackFatalErrorEncountered(videoUuid: String?, errorMsg: String?) {
        finish()
    }

    /**
     * A non-fatal error ends the video just like a fatal one.
     */
    override fun onPlaybackNonFatalErrorEncountered(videoUuid: String?, errorMsg: String?) {
        finish()
    }

    override fun onStall() {
        finish()
    }

    override fun bind(player: VDMSPlayer?) {
        this.player = player
        player?.play()
    }
}
