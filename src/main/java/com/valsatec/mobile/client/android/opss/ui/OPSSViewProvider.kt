/*
 * Feeds a player statistics overlay with text built from player callbacks and telemetry events.
 * The overlay is only created in onContextReady, so that callback must run before any other that
 * touches opssOverlay. Bitrate, buffer and media values are stored in fields and rendered later on
 * the main thread by a Handler that switches on UpdateType codes. A telemetry progress event
 * triggers an immediate render, while onProgress schedules a media render 1.5 seconds later.
 * Attach, detach and play completion cancel any pending renders.
 */
package com.valsatec.mobile.client.android.opss.ui

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View

import com.dratemex.mobile.client.android.analytics.events.player.OPSSAdsDebugEvent
import com.dratemex.mobile.client.android.analytics.events.player.OPSSDebugEventOM
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventType
import com.dratemex.mobile.client.android.analytics.events.player.VideoProgressEvent
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.valsatec.mobile.client.android.opss.OPSSInfoType

import com.dratemex.mobile.client.android.player.VDMSPlayer
import app.opss.OpssCallbacks
import app.opss.PlayerStatsOverlay
import com.dratemex.mobile.client.android.player.listeners.VDMSPlayerListener

import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.pow

class OPSSViewProvider : OpssCallbacks, VDMSPlayerListener {

    /**
     * Each type value is used as a Message.what code, so the three codes must stay distinct.
     */
    enum class UpdateType(val type: Int) {
        CONTINUOUS(1001),
        SINGLE(2002),
        DELAYED(3003)
    }

    lateinit var opssOverlay: PlayerStatsOverlay
    var currentBitrate = 0L
    var indicatedBitrate = 0L
    var bufferDuration = 0L
    /**
     * Read by the DELAYED branch, which is safe because onProgress assigns this before posting
     * that message.
     */
    lateinit var mediaItem: MediaItem<*, *, *, *, *, *>

    override fun onAttach() {
        removeUpdateMessages()
        opssOverlay.hideFullScreen()
    }

    /**
     * Registering here lets onEvent receive telemetry; onPlayerDetached removes the listener
     * again.
     */
    override fun onPlayerAttached(player: VDMSPlayer) {
        player.addVDMSPlayerListener(this)
    }

    /**
     * Pending renders are cancelled before dismissing, so no queued message writes to the overlay
     * after detach.
     */
    override fun onDetach() {
        removeUpdateMessages()
        opssOverlay.apply {
            isFullScreenShowing()
            dismissFullScreen()
        }
    }

    override fun onContextReady(context: Context) {
        opssOverlay = PlayerStatsOverlay(context)
    }

    override fun onPlayerDetached(player: VDMSPlayer) {
        player.removeVDMSPlayerListener(this)
    }

    override fun onInfo(type: OPSSInfoType, information: Map<String, Any?>) {
        when (type) {
            OPSSInfoType.CONTEXT_CONFIG -> {
                opssOverlay.contextConfigText = mapToDisplayString(information)
            }
            OPSSInfoType.PLAYER_CONFIG -> {
                opssOverlay.playerConfigText = mapToDisplayString(information)
            }
        }
    }

    override fun onReset() {
        opssOverlay.showFullScreen()
    }

    /**
     * Each call posts its own DELAYED message, and each message renders whatever mediaItem is
     * current when it runs.
     */
    override fun onProgress(currentBitrate: Long, indicatedBitrate: Long, bufferDuration: Long, mediaItem: MediaItem<*, *, *, *, *, *>) {
        this.currentBitrate = currentBitrate
        this.indicatedBitrate = indicatedBitrate
        this.bufferDuration = bufferDuration
        this.mediaItem = mediaItem
        handler.sendEmptyMessageDelayed(
            UpdateType.DELAYED.type,
            1500L
        )
    }

    override fun isVisible(): Boolean {
        return (opssOverlay.visibility == View.VISIBLE) && (opssOverlay.isFullScreenShowing())
    }

    /**
     * Bound to the main looper, so overlay text is set on the UI thread whichever thread posts the
     * message.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                UpdateType.CONTINUOUS.type -> {
                    // toSeconds truncates, so a buffer of 2999 ms shows as 2.
                    opssOverlay.currentBitrateText = """
                        CurrentBitrate: ${formatBitrate(currentBitrate)}
                        IndicatedBitrate: ${formatBitrate(indicatedBitrate)}
                        BufferDuration: ${TimeUnit.MILLISECONDS.toSeconds(bufferDuration)}
                    """.trimIndent()
                }
                UpdateType.DELAYED.type -> {
                    opssOverlay.currentMediaText = mapToDisplayString(mediaItem.getDebugInfo())
                }
            }
        }
    }

    private fun formatBitrate(bitrateInBps: Long): String {
        if (bitrateInBps < 1024) return "$bitrateInBps KBps"
        // Unit prefix is chosen from the 1024-based magnitude of the value
        val exp = (Math.log(bitrateInBps.toDouble()) / Math.log(1024.0)).toInt()
        // Here exp is at least 1, and at most 6 for any Long, so exp - 1 always indexes one of the
        // six prefixes.
        val pre = "kMGTPE"[exp - 1] + ""
        return String.format(Locale.US, "%.1f %sb", bitrateInBps / 1024.0.pow(exp.toDouble()), pre) + "ps"
    }

    /**
     * Writes one key : value line per entry in the map's iteration order. An empty map gives an
     * empty string, and null values print as null.
     */
    private fun mapToDisplayString(map: Map<String, Any?>): String {
        val stringToDisplay = StringBuilder()
        for ((key, value) in map) {
            stringToDisplay.append(key)
            stringToDisplay.append(" : ")
            stringToDisplay.append(value)
            stringToDisplay.append("\n")
        }
        return stringToDisplay.toString()
    }

    private fun removeUpdateMessages() {
        handler.removeMessages(UpdateType.CONTINUOUS.type)
        handler.removeMessages(UpdateType.DELAYED.type)
        handler.removeMessages(UpdateType.SINGLE.type)
    }

    /**
     * Every event rewrites the session text, and only the VIDEO_PROGRESS and OPSS types do more.
     */
    override fun onEvent(event: TelemetryEvent) {
        val type = TelemetryEventType.fromString(event.type())

        var sessionConfigText = ""
        sessionConfigText += "CurrentEvent : " + event.type() + "\n"
        sessionConfigText += "VideoSession : " + event.getVideoSession().videoSessionId + "\n"
        sessionConfigText += "CurrentPositionMs : " + event.getVideoSession().currentPositionMs + "\n"
        sessionConfigText += "DurationWatchedSecs : " + event.getVideoSession().durationWatchedSecs + "\n"
        sessionConfigText += "LoadTimeStartMs : " + event.getVideoSession().loadTimeStartMs + "\n"
        opssOverlay.sessionConfigText = sessionConfigText
        if(type == TelemetryEventType.VIDEO_PROGRESS) {
            // The cast expects a VIDEO_PROGRESS event to be a VideoProgressEvent, and the next two
            // lines use the smart-cast event.
            indicatedBitrate= (event as VideoProgressEvent).indicatedBitrateBps
            currentBitrate = event.estimatedBitrateBps
            bufferDuration = event.bufferedDurationMs
            // Posted with no delay, so the bitrate text refreshes on each progress event.
            handler.sendEmptyMessage(UpdateType.CONTINUOUS.type)
        }
        if(type == TelemetryEventType.OPSS) {
            // OM debug events append their full toString, while ads debug events append only their
            // type string.
            if(event is OPSSDebugEventOM) {
                opssOverlay.appendAdEvent(event.toString())
            }
            else if(event is OPSSAdsDebugEvent) {
                opssOverlay.appendAdEvent(event.type())
            }
        }
    }

    /**
     * Completion is handled like a detach, so pending renders are cancelled and the full-screen
     * overlay is dismissed.
     */
    override fun onPlayComplete() {
        onDetach()
    }
}
