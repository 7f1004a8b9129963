package com.valsatec.mobile.client.android.behaveg

import app.player.graph.PlayerGraph
import com.dratemex.mobile.client.android.analytics.events.corevideo.PlaybackState
import com.dratemex.mobile.client.android.analytics.events.corevideo.PlaybackStateChangedEvent
import com.dratemex.mobile.client.android.analytics.events.player.AnalyticsCollector
import com.dratemex.mobile.client.android.analytics.events.player.PlayerReleasedEvent
import com.dratemex.mobile.client.android.analytics.events.player.PlayingEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoErrorEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoProgressEvent
import com.dratemex.mobile.client.android.analytics.events.playerui.PlayPauseTapEvent
import app.player.events.t_2
import app.cymerio.z
import h.l.a.d
import h.l.a.f
import h.l.a.i

/**
 * Builds the progress, intention and playback states for one player from its listener callbacks
 * and telemetry, then reports state changes back to that player.
 */
class VDMSPlayerExtent(vdmsPlayer: z) : d<VDMSPlayerExtent>(PlayerGraph.analytics) {

    val player: z = vdmsPlayer

    enum class PlaybackProgressState {
        PROGRESSING, NOTPROGRESSING, INITIAL
    }

    enum class PlaybackPlayIntentionState {
        PAUSED, RESUMED, INITIAL
    }

    val progressState = i<PlaybackProgressState>(this, PlaybackProgressState.INITIAL)

    val videoProgressFlow = f<VideoProgressEvent>(this)
    val firstFrameFlow = f<Any?>(this)
    val stallFlow = f<Any?>(this)
    val pausedFlow = f<Any?>(this)
    val videoErrorFlow = f<VideoErrorEvent>(this)
    val playCompleteFlow = f<Any?>(this)

    val playIntentionState = i<PlaybackPlayIntentionState>(
        this,
        PlaybackPlayIntentionState.INITIAL,
        "playbackPlayIntentionStateEvent"
    )

    val playTapFlow = f<PlayPauseTapEvent>(this)
    val autoPlayFlow = f<PlayingEvent>(this)
    val pauseTapFlow = f<PlayPauseTapEvent>(this)

    val playbackState = i<PlaybackState>(this, PlaybackState.UNKNOWN)

    /**
     * These rules read the flows and states declared above, so those declarations must stay ahead
     * of this block.
     */
    init {

        // all the different attributes for progress state
        b(
            listOf(videoProgressFlow, firstFrameFlow, pausedFlow, playCompleteFlow, stallFlow),
            listOf(progressState)
        ) {
            // Progress and first-frame signals win over pause, complete and stall when several
            // arrive in the same pass, so a stall in that pass is ignored.
            if (videoProgressFlow.g || firstFrameFlow.g) {
                progressState.c(PlaybackProgressState.PROGRESSING, true)
            } else {
                if (pausedFlow.g || playCompleteFlow.g || stallFlow.g || videoErrorFlow.g) {
                    progressState.c(PlaybackProgressState.NOTPROGRESSING, true)
                }
            }
        }

        // all the attributes for play intention state
        b(
            listOf(playTapFlow, autoPlayFlow, pauseTapFlow, videoErrorFlow, playCompleteFlow),
            listOf(playIntentionState)
        ) {
            // Play and auto-play win over pause, error and complete in the same pass, so a tap in
            // that pass resumes even if an error is also present.
            if (playTapFlow.g || autoPlayFlow.g) {
                playIntentionState.c(PlaybackPlayIntentionState.RESUMED, true)
            } else if (pauseTapFlow.g ||
                videoErrorFlow.g || playCompleteFlow.g
            ) {
                playIntentionState.c(PlaybackPlayIntentionState.PAUSED, true)
            }
        }

        // all the attributes for playback state
        b(
            listOf(playIntentionState, progressState),
            listOf(playbackState)
        ) {
            // Only INITIAL combinations and PROGRESSING with PAUSED fall through every branch, and
            // they leave playbackState as it was. For example, a progress event after a pause tap
            // does not switch back to PLAYING until a play tap or auto-play arrives.
            if (playIntentionState.b() || progressState.b()) {
                if (progressState.g.a_4 == PlaybackProgressState.PROGRESSING &&
                    playIntentionState.g.a_4 == PlaybackPlayIntentionState.RESUMED
                ) {
                    playbackState.c(PlaybackState.PLAYING, true)
                } else if (progressState.g.a_4 == PlaybackProgressState.NOTPROGRESSING &&
                    playIntentionState.g.a_4 == PlaybackPlayIntentionState.RESUMED
                ) {
                    playbackState.c(PlaybackState.WAITING, true)
                } else if (progressState.g.a_4 == PlaybackProgressState.NOTPROGRESSING &&
                    playIntentionState.g.a_4 == PlaybackPlayIntentionState.PAUSED
                ) {
                    playbackState.c(PlaybackState.PAUSED, true)
                } else if (progressState.g.a_4 == PlaybackProgressState.PROGRESSING &&
                    playIntentionState.g.a_4 == PlaybackPlayIntentionState.PAUSED
                ) {
                    // progressing while paused leaves the playback state unchanged
                }
            }
        }

        // raising an event on a playback state change
        b(listOf(playbackState), null) {
            if (playbackState.b()) {
                val currentPlaybackState = playbackState.g.a_4
                // With no earlier value, the previous state falls back to the current one, so the
                // first event reports the same state as both current and previous.
                val prevPlaybackState = (playbackState.h_4 ?: playbackState.g).a_4
                d("sendPlaybackStateChangedEvent") {
                    player.v(PlaybackStateChangedEvent(currentPlaybackState, prevPlaybackState))
                }
            }
        }
    }

    val playerListener: t_2 = object : t_2 {

        override fun onRenderedFirstFrame() = PlayerGraph.analytics.a("onRenderedFirstFrame") {
            firstFrameFlow.c(null)
        }

        override fun onPlayComplete() = PlayerGraph.analytics.a("onPlayComplete") {
            playCompleteFlow.c(null)
        }

        override fun onStall() = PlayerGraph.analytics.a("onStall") {
            stallFlow.c(null)
        }

        override fun onPaused() = PlayerGraph.analytics.a("onPaused") {
            pausedFlow.c(null)
        }

        // Telemetry is routed by its runtime type to the matching processTelemetryEvent overload
        // on analyticsCollector.
        override fun onEvent(event: TelemetryEvent) {
            event.processTelemetryEvent(analyticsCollector)
        }
    }

    val analyticsCollector: AnalyticsCollector = object : AnalyticsCollector {
        override fun processTelemetryEvent(videoProgressEvent: VideoProgressEvent) =
            PlayerGraph.analytics.a("VideoProgressEvent") {
                videoProgressFlow.c(videoProgressEvent)
            }

        override fun processTelemetryEvent(playPauseTapEvent: PlayPauseTapEvent) {
            // Any action other than exactly "play" is treated as a pause tap, including unknown
            // actions.
            if (playPauseTapEvent.action == "play") {
                PlayerGraph.analytics.a("playPauseTapEvent") {
                    playTapFlow.c(playPauseTapEvent)
                }
            } else {
                PlayerGraph.analytics.a("playPauseTapEvent") {
                    pauseTapFlow.c(playPauseTapEvent)
                }
            }
        }

        override fun processTelemetryEvent(playingEvent: PlayingEvent) =
            PlayerGraph.analytics.a("autoPlayMomentEvent") {
                autoPlayFlow.c(playingEvent)
            }

        override fun processTelemetryEvent(videoErrorEvent: VideoErrorEvent) =
            PlayerGraph.analytics.a("videoErrorMomentEvent") {
                videoErrorFlow.c(videoErrorEvent)
            }

        // A release is reported to the shared allPlayersExtent with this instance, matching the
        // add reported at construction.
        override fun processTelemetryEvent(playerReleasedEvent: PlayerReleasedEvent) =
            PlayerGraph.analytics.a("PlayerReleasedEvent") {
                PlayerGraph.allPlayersExtent.playerReleasedFlow.c(this@VDMSPlayerExtent)
            }
    }
    /**
     * This block must stay after playerListener and analyticsCollector. Kotlin runs initializers
     * in declaration order, so registering the listener any earlier could let onEvent reach an
     * analyticsCollector that is still null.
     */
    init {
        player.u0(playerListener)
        PlayerGraph.analytics.a("playerExtentJustAdded") {
            PlayerGraph.allPlayersExtent.playerAddedFlow.c(this@VDMSPlayerExtent)
        }
    }
}
