/*
 * Turns callbacks and telemetry events from one VDMSPlayer into a derived playback state, and logs
 * a PlaybackStateChangedEvent whenever that state changes. The listener and collector objects push
 * each event into a Moment inside an analytics action. One behavior folds progress-related moments
 * into progressState, a second folds tap, autoplay, error and completion moments into
 * playIntentionState, and a third combines those two states into playbackState. A fourth behavior
 * reacts to playbackState by scheduling a logging effect, and the last init block registers the
 * listener and reports this extent to allPlayersExtent.
 */
package com.valsatec.mobile.client.android.behaveg

import app.clock.impl.PlayerSetup
import com.dratemex.mobile.client.android.analytics.events.corevideo.PlaybackState
import com.dratemex.mobile.client.android.analytics.events.corevideo.PlaybackStateChangedEvent
import com.dratemex.mobile.client.android.analytics.events.player.AnalyticsCollector
import com.dratemex.mobile.client.android.analytics.events.player.PlayerReleasedEvent
import com.dratemex.mobile.client.android.analytics.events.player.PlayingEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoErrorEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoProgressEvent
import com.dratemex.mobile.client.android.analytics.events.playerui.PlayPauseTapEvent
import com.dratemex.mobile.client.android.player.listeners.VDMSPlayerListener
import com.dratemex.mobile.client.android.player.VDMSPlayer
import bravelio.core.Extent
import bravelio.core.Moment
import bravelio.core.State

class VDMSPlayerExtent(vdmsPlayer: VDMSPlayer) : Extent<VDMSPlayerExtent>(PlayerSetup.analytics) {

    val player: VDMSPlayer = vdmsPlayer

    enum class PlaybackProgressState {
        PROGRESSING, NOTPROGRESSING, INITIAL
    }

    enum class PlaybackPlayIntentionState {
        PAUSED, RESUMED, INITIAL
    }

    /**
     * Starts at INITIAL; the behaviors below only ever set PROGRESSING or NOTPROGRESSING, so
     * INITIAL means no progress-related moment has fired yet.
     */
    val progressState = State<PlaybackProgressState>(this, PlaybackProgressState.INITIAL)

    val videoProgressFlow = Moment<VideoProgressEvent>(this)
    val firstFrameFlow = Moment<Any?>(this)
    val stallFlow = Moment<Any?>(this)
    val pausedFlow = Moment<Any?>(this)
    val videoErrorFlow = Moment<VideoErrorEvent>(this)
    val playCompleteFlow = Moment<Any?>(this)

    val playIntentionState = State<PlaybackPlayIntentionState>(
        this,
        PlaybackPlayIntentionState.INITIAL,
        "playbackPlayIntentionStateEvent"
    )

    val playTapFlow = Moment<PlayPauseTapEvent>(this)
    val autoPlayFlow = Moment<PlayingEvent>(this)
    val pauseTapFlow = Moment<PlayPauseTapEvent>(this)

    /**
     * Stays UNKNOWN until both inputs reach a combination the third behavior maps to PLAYING,
     * WAITING or PAUSED.
     */
    val playbackState = State<PlaybackState>(this, PlaybackState.UNKNOWN)

    init {

        // all the different attributes for progress state
        createBehavior(
            listOf(videoProgressFlow, firstFrameFlow, pausedFlow, playCompleteFlow, stallFlow, videoErrorFlow),
            listOf(progressState)
        ) {
            // Progress and first-frame are checked first, so if they fire in the same run as a
            // stall or pause, the result is PROGRESSING.
            if (videoProgressFlow.justUpdated || firstFrameFlow.justUpdated) {
                progressState.update(PlaybackProgressState.PROGRESSING, true)
            } else {
                if (pausedFlow.justUpdated || playCompleteFlow.justUpdated || stallFlow.justUpdated || videoErrorFlow.justUpdated) {
                    progressState.update(PlaybackProgressState.NOTPROGRESSING, true)
                }
            }
        }

        // all the attributes for play intention state
        createBehavior(
            listOf(playTapFlow, autoPlayFlow, pauseTapFlow, videoErrorFlow, playCompleteFlow),
            listOf(playIntentionState)
        ) {
            // Error and completion count as a pause of intention as well as a halt of progress, so
            // after either one the next progress event alone cannot produce PLAYING.
            if (playTapFlow.justUpdated || autoPlayFlow.justUpdated) {
                playIntentionState.update(PlaybackPlayIntentionState.RESUMED, true)
            } else if (pauseTapFlow.justUpdated ||
                videoErrorFlow.justUpdated || playCompleteFlow.justUpdated
            ) {
                playIntentionState.update(PlaybackPlayIntentionState.PAUSED, true)
            }
        }

        // all the attributes for playback state
        createBehavior(
            listOf(playIntentionState, progressState),
            listOf(playbackState)
        ) {
            // Pairs that involve INITIAL fall through every branch. For example, a first frame
            // before any tap or autoplay gives PROGRESSING with INITIAL intention and leaves
            // playbackState at UNKNOWN.
            if (playIntentionState.justUpdated() || progressState.justUpdated()) {
                if (progressState.value == PlaybackProgressState.PROGRESSING &&
                    playIntentionState.value == PlaybackPlayIntentionState.RESUMED
                ) {
                    playbackState.update(PlaybackState.PLAYING, true)
                } else if (progressState.value == PlaybackProgressState.NOTPROGRESSING &&
                    playIntentionState.value == PlaybackPlayIntentionState.RESUMED
                ) {
                    // A stall after a play tap gives NOTPROGRESSING with RESUMED, which is
                    // reported as WAITING rather than PAUSED.
                    playbackState.update(PlaybackState.WAITING, true)
                } else if (progressState.value == PlaybackProgressState.NOTPROGRESSING &&
                    playIntentionState.value == PlaybackPlayIntentionState.PAUSED
                ) {
                    playbackState.update(PlaybackState.PAUSED, true)
                } else if (progressState.value == PlaybackProgressState.PROGRESSING &&
                    playIntentionState.value == PlaybackPlayIntentionState.PAUSED
                ) {
                    // progressing while paused leaves the playback state unchanged
                }
            }
        }

        // raising an event on a playback state change
        createBehavior(listOf(playbackState), null) {
            if (playbackState.justUpdated()) {
                val currentPlaybackState = playbackState.value
                // When there is no previous value, the current one is used, so the event then
                // carries the same state as both current and previous.
                val prevPlaybackState = (playbackState.previous ?: playbackState.current).value
                // Both values are captured into locals before the effect lambda, so the logged
                // pair is the one seen in this behavior run.
                addEffect("sendPlaybackStateChangedEvent") {
                    player.logEvent(PlaybackStateChangedEvent(currentPlaybackState, prevPlaybackState))
                }
            }
        }
    }

    val playerListener: VDMSPlayerListener = object : VDMSPlayerListener {

        override fun onRenderedFirstFrame() = PlayerSetup.analytics.action("onRenderedFirstFrame") {
            // These moments carry no payload; only the fact that they just updated matters to the
            // behaviors.
            firstFrameFlow.update(null)
        }

        override fun onPlayComplete() = PlayerSetup.analytics.action("onPlayComplete") {
            playCompleteFlow.update(null)
        }

        override fun onStall() = PlayerSetup.analytics.action("onStall") {
            stallFlow.update(null)
        }

        override fun onPaused() = PlayerSetup.analytics.action("onPaused") {
            pausedFlow.update(null)
        }

        // Dispatch goes through the event's own processTelemetryEvent, which selects the matching
        // overload on analyticsCollector. That property is declared after this object but is read
        // only when an event arrives.
        override fun onEvent(event: TelemetryEvent) {
            event.processTelemetryEvent(analyticsCollector)
        }
    }

    val analyticsCollector: AnalyticsCollector = object : AnalyticsCollector {
        override fun processTelemetryEvent(videoProgressEvent: VideoProgressEvent) =
            PlayerSetup.analytics.action("VideoProgressEvent") {
                videoProgressFlow.update(videoProgressEvent)
            }

        override fun processTelemetryEvent(playPauseTapEvent: PlayPauseTapEvent) {
            // Any action other than exactly "play", including unexpected strings, is treated as a
            // pause tap.
            if (playPauseTapEvent.action == "play") {
                PlayerSetup.analytics.action("playPauseTapEvent") {
                    playTapFlow.update(playPauseTapEvent)
                }
            } else {
                PlayerSetup.analytics.action("playPauseTapEvent") {
                    pauseTapFlow.update(playPauseTapEvent)
                }
            }
        }

        override fun processTelemetryEvent(playingEvent: PlayingEvent) =
            PlayerSetup.analytics.action("autoPlayMomentEvent") {
                autoPlayFlow.update(playingEvent)
            }

        override fun processTelemetryEvent(videoErrorEvent: VideoErrorEvent) =
            PlayerSetup.analytics.action("videoErrorMomentEvent") {
                videoErrorFlow.update(videoErrorEvent)
            }

        override fun processTelemetryEvent(playerReleasedEvent: PlayerReleasedEvent) =
            PlayerSetup.analytics.action("PlayerReleasedEvent") {
                // Release only reports this extent to allPlayersExtent. The listener added in the
                // init block below is not removed here.
                PlayerSetup.allPlayersExtent.playerRemovedFlow.update(this@VDMSPlayerExtent)
            }
    }
    init {
        // This block must stay after playerListener and analyticsCollector. Kotlin runs
        // initializers in declaration order, so moving it earlier would register an uninitialized
        // listener.
        player.addVDMSPlayerListener(playerListener)
        PlayerSetup.analytics.action("playerExtentJustAdded") {
            PlayerSetup.allPlayersExtent.playerAddedFlow.update(this@VDMSPlayerExtent)
        }
    }
}
