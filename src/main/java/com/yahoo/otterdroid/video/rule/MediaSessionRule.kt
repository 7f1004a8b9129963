/*
 * Connects a VDMSPlayer to an Android MediaSession so system media controls can read playback
 * state and send transport commands. Each bind first tears down any previous player's listeners,
 * session and lifecycle observer. It then registers listeners on the new player, creates an active
 * session whose callback forwards commands to the attached TvPlayerView, and publishes the initial
 * state and metadata. Play-time ticks and play/pause events republish the PlaybackState, and
 * content changes also republish metadata. The view-attach callback must run before binding a
 * non-null player, because the session is built from the application context captured there.
 * Process foreground and background toggle the session's active flag.
 */
package com.yahoo.otterdroid.video.rule

import android.content.Context
import android.media.MediaMetadata
import android.media.session.MediaSession
import android.media.session.PlaybackState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MetaData
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.dratemex.mobile.client.android.player.ui.behaviors.AutoManagedPlayerViewBehavior
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMetaData
import com.yahoo.mobile.client.share.crashmanager.PririTraManager
import com.yahoo.otterdroid.video.TvPlayerView
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener
import com.dratemex.mobile.client.android.player.listeners.PlaybackPlayTimeChangedListener
import com.quatador.mobile.analytics.Config
import app.analytics.EventTracker.EventBuilder

class MediaSessionRule : AutoManagedPlayerViewBehavior.Rule {

    /**
     * These observers are created once per rule so that bind can later remove the very same
     * instances it added.
     */
    private val playTimeObserver = PlayTimeObserver()
    private val playbackEventObserver = PlaybackEventObserver()
    private var playerView: PlayerView? = null
    private var player: VDMSPlayer? = null
    /**
     * Exists only while a non-null player is bound; the next bind releases it and sets it back to
     * null.
     */
    private var mediaSession: MediaSession? = null
    private val lifecycleObserver = MediaSessionLifecycleObserver()
    /**
     * Set on attach and cleared on detach; bind dereferences it with !!, so binding a non-null
     * player while it is null throws.
     */
    private var appContext : Context? = null

    /**
     * Updates the playback state based on the player's properties
     */
    private fun updatePlaybackState() {
        // Does nothing unless both a bound player and a live session exist.
        player?.let { videoPlayer ->
            mediaSession?.let {
                // Only two states are reported: any engine state for which inPlayingState() is
                // false is published as PAUSED.
                val playWhenReady = videoPlayer.engineState.inPlayingState()
                val playbackState = if (playWhenReady) {
                    PlaybackState.STATE_PLAYING
                } else {
                    PlaybackState.STATE_PAUSED
                }

                val pos = videoPlayer.currentPositionMs

                val stateBuilder =  PlaybackState.Builder()

                // Offers the opposite of the current state plus PLAY_PAUSE; for example, while
                // playing, actions = ACTION_PAUSE | ACTION_PLAY_PAUSE.
                var actions = if (playWhenReady) {
                    PlaybackState.ACTION_PAUSE
                } else {
                    PlaybackState.ACTION_PLAY
                }.or(PlaybackState.ACTION_PLAY_PAUSE)

                // Seek and skip actions are only offered outside ad playback; during an ad only
                // play/pause is advertised.
                if (!videoPlayer.isPlayingAd) {
                    // Live streams get no fast-forward, rewind or seek.
                    if (!videoPlayer.isLive) {
                        actions = actions.or(PlaybackState.ACTION_FAST_FORWARD)
                            .or(PlaybackState.ACTION_REWIND)
                            .or(PlaybackState.ACTION_SEEK_TO)
                    }

                    val playlistItems = videoPlayer.allMediaItems
                    val currentPlaylistIndex = playlistItems.indexOf(videoPlayer.currentMediaItem)
                    // indexOf gives -1 when the current item is not in the list, and then no skip
                    // action is offered. With 3 items, index 0 offers only next, index 2 only
                    // previous, and a single-item list neither.
                    if (currentPlaylistIndex != -1) {
                        if (currentPlaylistIndex > 0) {
                            actions = actions.or(PlaybackState.ACTION_SKIP_TO_PREVIOUS)

                        }
                        if (currentPlaylistIndex < playlistItems.size - 1) {
                            actions = actions.or(PlaybackState.ACTION_SKIP_TO_NEXT)

                        }
                    }
                }

                stateBuilder.setActions(actions)
                // Position is sampled at publish time and the speed is fixed at 1.0, so
                // controllers extrapolate from this snapshot until the next update.
                stateBuilder.setState(playbackState, pos, 1.0f)
                it.setPlaybackState(stateBuilder.build())
            }
        }
    }

    /**
     * Updates the media metadata to align with the active MediaMetaData
     */
    private fun updateMetadata(data: MetaData?) {
        mediaSession?.let {
            // A null MetaData clears the session's metadata instead of leaving the previous item's
            // details.
            if (data != null) {
                val metaBuilder = MediaMetadata.Builder()
                metaBuilder
                    .putString(MediaMetadata.METADATA_KEY_DISPLAY_TITLE, data.title)
                    .putString(MediaMetadata.METADATA_KEY_DISPLAY_SUBTITLE, data.description)
                    .putString(MediaMetadata.METADATA_KEY_TITLE, data.title)

                // The artist field is filled only for SapiMetaData, from its providerName.
                if (data is SapiMetaData) {
                    metaBuilder.putString(MediaMetadata.METADATA_KEY_ARTIST, data.providerName)
                }
                val mediaMetaData = metaBuilder.build()
                it.setMetadata(mediaMetaData)
            } else {
                it.setMetadata(null)
            }
        }
    }

    override fun bind(player: VDMSPlayer?) {
        // Teardown runs whenever a player was bound, including when the new player is the same one
        // or null.
        this.player?.let {
            it.removePlaybackPlayTimeChangedListener(playTimeObserver)
            it.removePlaybackEventListener(playbackEventObserver)

            mediaSession?.apply {
                isActive = false
                release()
            }
            mediaSession = null
            ProcessLifecycleOwner.get().lifecycle.removeObserver(lifecycleObserver)
        }

        this.player = player
        player?.let { videoPlayer ->
            if (playerView == null || !(playerView!!.isAttachedToWindow ?: false)) {
                val message = if (playerView == null) {
                    "null PlayerView"
                } else {
                    "PlayerView not attached to window."
                }
                PririTraManager.logHandledException(Throwable("MediaSessionRule.bind called with $message"))
            }
            // Added while mediaSession is still null, so an ON_START replayed to the new observer
            // is a no-op; the session is activated explicitly below.
            ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleObserver)

            videoPlayer.addPlaybackPlayTimeChangedListener(playTimeObserver)
            videoPlayer.addPlaybackEventListener(playbackEventObserver)
            // The session is tagged with the player's id.
            mediaSession = MediaSession(appContext!!, player.playerId)
            mediaSession?.isActive = true

            // Commands act only when the current view is a TvPlayerView; otherwise they are
            // ignored. The "media_session" argument tags where the command came from.
            mediaSession?.setCallback(object : MediaSession.Callback() {
                override fun onPause() {
                    (playerView as? TvPlayerView)?.pauseWithAnalytics(true, "media_session")
                }

                override fun onPlay() {
                    (playerView as? TvPlayerView)?.playWithAnalytics(true, "media_session")
                }

                override fun onSeekTo(pos: Long) {
                    (playerView as? TvPlayerView)?.seekToPosition(pos)

                    // A seek additionally sends a player_seekto analytics event, with itc set to
                    // media_session.
                    EventBuilder("player_seekto", Config.EventType.STANDARD, Config.EventTrigger.UNCATEGORIZED).addParam("itc", "media_session").send()
                }

                // skipTrack(true) moves to the next track, and skipTrack(false), used below, to
                // the previous one.
                override fun onSkipToNext() {
                    (playerView as? TvPlayerView)?.skipTrack(true, "media_session")
                }

                override fun onSkipToPrevious() {
                    (playerView as? TvPlayerView)?.skipTrack(false, "media_session")
                }
            })

            // Publishes state and metadata right away, so controllers see the session before the
            // first player event arrives.
            updatePlaybackState()

            updateMetadata(player.currentMediaItem?.metaData)
        }
    }

    /**
     * Captures the application context that bind needs to create the session.
     */
    override fun onViewAttachedToWindow(playerView: PlayerView) {
        this.playerView = playerView
        appContext = playerView.context.applicationContext
    }

    override fun onViewDetachedFromWindow(playerView: PlayerView) {
        this.playerView = null
        appContext = null
    }

    /**
     * This rule never blocks playback.
     */
    override fun videoCanPlay(): Boolean {
        return true
    }

    /**
     * Refreshes the playback state whenever the play time changes
     */
    private inner class PlayTimeObserver : PlaybackPlayTimeChangedListener.Base() {
        /**
         * Runs on every play-time tick, which keeps the session's position snapshot current.
         */
        override fun onPlayTimeChanged(playTimeMs: Long, playTimeDiffMs: Long) {
            super.onPlayTimeChanged(playTimeMs, playTimeDiffMs)
            updatePlaybackState()
        }
    }

    /**
     * Listens for playing/paused/content changes and updates the playback state and metadata
     */
    private inner class PlaybackEventObserver : PlaybackEventListener.Base() {
        override fun onPlaying() {
            super.onPlaying()
            updatePlaybackState()
        }

        override fun onPaused() {
            super.onPaused()
            updatePlaybackState()
        }

        /**
         * A content change updates both, since skip availability depends on the new item's
         * playlist index.
         */
        override fun onContentChanged(
            playlistIndex: Int,
            mediaItem: MediaItem<*, *, *, *, *, *>,
            breakItem: BreakItem?
        ) {
            super.onContentChanged(playlistIndex, mediaItem, breakItem)
            updatePlaybackState()

            updateMetadata(mediaItem.metaData)
        }
    }

    /**
     * Deactivates the MediaSession while the app is in the background and reactivates it in the foreground
     */
    private inner class MediaSessionLifecycleObserver : LifecycleObserver {
        /**
         * Tied to the whole process's lifecycle, not to a single activity.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        fun onEnterForeground() {
            mediaSession?.isActive = true
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        fun onEnterBackground() {
            mediaSession?.isActive = false
        }
    }

}
