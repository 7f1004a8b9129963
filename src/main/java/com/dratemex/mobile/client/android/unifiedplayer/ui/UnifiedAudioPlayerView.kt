/*
 * An audio player view that registers itself with its bound player for media-item load, telemetry
 * and playback events, and turns errors into either a retry or an error toast. Load failures,
 * preloads and telemetry video errors all pass through handleMediaItemError, whose Boolean result
 * says whether its error lambda ran. onEvent tries a mapped error code first, then the media item,
 * then a generic toast. Listeners are registered only in bind.
 */
package com.dratemex.mobile.client.android.unifiedplayer.ui

import app.ui.ids.ViewIds
import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.google.common.base.Predicates
import com.dratemex.mobile.client.android.analytics.TelemetryListener
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoErrorEvent
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.player.ui.audio.AudioPlayerView
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem

import vdms.video.sdk.client.base.playback.VdmsPlayer
import app.ads.stitch.LoadCallback
import app.ads.stitch.MediaItemLoadListener
import app.cylalix.bridge.LayoutIds
import app.cylalix.bridge.VideoErrorMessages

import java.lang.ref.WeakReference

class UnifiedAudioPlayerView(context: Context, attr: AttributeSet?) :
    AudioPlayerView(context, attr), MediaItemLoadListener, TelemetryListener {

    /**
     * Assigns the default id only when none was set from XML or code, so an explicit id is kept.
     */
    init {
        if (id == View.NO_ID) {
            id = ViewIds.unified_audio_player_view
        }
    }

    override fun inflateLayout() {
        setupUiElement(LayoutIds.oath_full_audio_player_layout)
    }

    override fun bind(player: VdmsPlayer?) {
        super.bind(player)
        // Uses the player stored by super.bind, so a null player adds no listeners.
        this.player?.apply {
            addMediaItemLoadListener(this@UnifiedAudioPlayerView)
            addTelemetryListener(this@UnifiedAudioPlayerView)
            addPlaybackEventListener(this@UnifiedAudioPlayerView)
        }
    }

    /**
     * A null item returns false without showing anything; the result is true only when the lambda
     * below actually ran.
     */
    fun handleMediaItemError(mediaItem: MediaItem<*, *, *, *, *, *>?): Boolean {
        var ran = false
        (mediaItem as SapiMediaItem?)?.let {
            Predicates.Z0(it) {
                ran = true
                // A 555 status is retried instead of being shown as an error
                if ("555" == statusCode) {
                    player?.retry()
                } else {
                    showErrorToast(
                        VideoErrorMessages.getErrorMessage(context, statusCode),
                        showRetry = VideoErrorMessages.isRetryable(statusCode)
                    )
                }
            }
        }
        return ran
    }

    override fun onLoadError(
        mediaItem: MediaItem<*, *, *, *, *, *>?,
        loadCallbackWeakReference: WeakReference<LoadCallback>
    ) {
        // The return value is ignored here because there is no fallback toast on load errors.
        handleMediaItemError(mediaItem)
    }

    override fun onLoadSuccess(mediaItem: MediaItem<*, *, *, *, *, *>?) {
    }

    override fun preload(mediaItem: MediaItem<*, *, *, *, *, *>?) {
        super.preload(mediaItem)
        // Runs after the base preload so an item passed in is checked for an error status as soon
        // as it is preloaded.
        handleMediaItemError(mediaItem)
    }

    /**
     * Events other than VideoErrorEvent are ignored, and each video error shows at most one toast
     * or retry.
     */
    override fun onEvent(event: TelemetryEvent) {
        var handled = false
        if (event is VideoErrorEvent) {
            event.let {
                val errorCode = VideoErrorMessages.toErrorCode(it)
                // An empty code means the event could not be mapped, so handling falls through to
                // the media item.
                if (errorCode.isNotEmpty()) {
                    handled = true
                    showErrorToast(
                        VideoErrorMessages.getErrorMessage(context, errorCode),
                        showRetry = VideoErrorMessages.isRetryable(errorCode)
                    )
                }
                if (!handled) {
                    handled = handleMediaItemError(it.mediaItem)
                }
                // Reached when the code was empty and the media-item lambda did not run, giving a
                // toast with default arguments.
                if (!handled) {
                    showErrorToast()
                }
            }
        }
    }

}
