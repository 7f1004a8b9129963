/*
 * Shows and hides an error overlay for the bound player based on media-item status codes, item
 * load failures and player telemetry events. bind moves this view's load and telemetry listeners
 * from the previous player to the new one and then checks the current item at once.
 * handleSapiError is the shared check used by bind, content changes, preload, load errors and
 * video-error events. showError is the single place that toggles the overlay, the error text and
 * the retry button. retryCount limits automatic retries for code "32" and is reset when content
 * changes.
 */
package com.dratemex.mobile.client.android.unifiedplayer.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.dratemex.mobile.client.android.analytics.TelemetryListener
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventType
import com.dratemex.mobile.client.android.analytics.events.player.VideoErrorEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoStalledEvent
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.player.ui.ErrorHandlingView
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import app.cymerio.VideoPlayer
import app.ads.stitch.ErrorForwardingAdLoadListener
import app.ads.stitch.LoadCallback
import app.ads.stitch.MediaItemLoadListener
import app.media.mobile.client.core.player.ui.ContentChangedListener
import app.cylalix.bridge.VideoErrorMessages
import app.media.mobile.client.core.util.runWithReceiver
import java.lang.ref.WeakReference

open class YErrorControlView(context: Context?, attrs: AttributeSet?) : ErrorHandlingView(context, attrs),
    MediaItemLoadListener, ContentChangedListener, TelemetryListener {

    /**
     * Upper bound on automatic retries for error code "32" in onEvent; retryCount is compared
     * against it before each retry.
     */
    private val maxRetries = 3
    /**
     * Reset to 0 only on ST_CONTENT_CHANGED, so the limit applies per content item rather than per
     * error.
     */
    private var retryCount = 0

    override fun bind(player: VideoPlayer?) {
        // Runs before super.bind, while this.player still refers to the previous player, so that
        // player stops reporting load errors and telemetry to this view.
        this.player?.let {
            it.setMediaItemLoadListener(ErrorForwardingAdLoadListener())
            it.removeTelemetryListener(this)
        }
        super.bind(player)
        this.player?.let {
            it.setMediaItemLoadListener(this)
            it.addTelemetryListener(this)
            // Checks the item that is already current, so an item that carried an error status
            // before binding still shows the overlay.
            handleSapiError(it.getCurrentMediaItem())
        }
    }

    /**
     * Returns true only when an overlay was shown, which requires a SapiMediaItem whose statusCode
     * is non-empty and not "100"; null, other item types and empty codes return false, and onEvent
     * uses that result to skip its generic message.
     */
    fun handleSapiError(mediaItem: MediaItem<*, *, *, *, *, *>?): Boolean {
        var handled = false
        if (mediaItem is SapiMediaItem &&
            !mediaItem.statusCode.isNullOrEmpty() &&
            "100" != mediaItem.statusCode) {
            runWithReceiver(mediaItem) {
                handled = true
                val errorCode = mediaItem.statusCode
                // Code "555" also asks the player to retry, but the overlay below is still shown.
                if ("555" == errorCode) {
                    player?.retry()
                }
                val isRetryable = VideoErrorMessages.isRetryable(mediaItem.statusCode)
                // The raw code is appended to the message, e.g. code "555" gives message + "
                // :SS-555"; the retry button is hidden when the code is not retryable.
                showError(VideoErrorMessages.getErrorMessage(context, mediaItem.statusCode) + " :SS-" + mediaItem.statusCode, View.VISIBLE, toVisibility(isRetryable))
            }
        }
        return handled
    }

    override fun onContentChanged(reason: Int, newMediaItem: MediaItem<*, *, *, *, *, *>?, breakItem: BreakItem?) {
        handleSapiError(newMediaItem)
    }

    override fun preload(mediaItem: MediaItem<*, *, *, *, *, *>?) {
        handleSapiError(mediaItem)
    }

    override fun onLoadSuccess(mediaItem: MediaItem<*, *, *, *, *, *>?) {

    }

    override fun onLoadError(
        mediaItem: MediaItem<*, *, *, *, *, *>,
        updateMediaItem: WeakReference<LoadCallback>
    ) {
        // Does nothing once the callback has been collected; if the failed item has a later item
        // in the player's list, the callback is completed and no error is shown.
        updateMediaItem.get()?.let { callback ->
            // If there is another mediaitem, do not display the error
            player?.let {
                val list = it.getMediaItems()
                val index = list.indexOf(mediaItem)
                // With 3 items, a failure at index 1 passes (1 < 2) and completes; a failure at
                // index 2, or an item not in the list (-1), goes on to handleSapiError.
                if (index > -1 && index < list.size - 1) {
                    callback.onComplete()
                    return
                }
                handleSapiError(mediaItem)
            }
        }
    }
    fun toVisibility(condition: Boolean): Int {
        return if (condition)  View.VISIBLE else View.GONE
    }
    /**
     * overlayVisibility VISIBLE shows everything and GONE hides everything; any other value only
     * updates the text.
     */
    fun showError(errorText: String?, overlayVisibility: Int, retryVisibility: Int) {

        errorText.let { getErrorText().text = it }

        if (overlayVisibility == View.VISIBLE) {
            // Flags the current item as having shown a user error; ST_CONTENT_CHANGED writes
            // "false" back under the same key.
            player?.getCurrentMediaItem()?.let { it.customInfo.put("user_interaction.user_error", true.toString()) }
            show()

            getErrorText().visibility = View.VISIBLE
            getRetryButton().visibility = View.VISIBLE

            // The retry button is hidden only for GONE, so INVISIBLE leaves it showing.
            if(retryVisibility == View.GONE) {
                getRetryButton().visibility = retryVisibility
            }
        }
        else if(overlayVisibility == View.GONE) {
            hide()
            getErrorText().visibility = View.GONE
            getRetryButton().visibility = View.GONE
        }
    }

    override fun onEvent(event: TelemetryEvent) {
        // Event types without a branch here are ignored.
        when (TelemetryEventType.fromString(event.type())) {

            TelemetryEventType.ST_VIDEO_STALLED -> {
                if ((event as VideoStalledEvent).timeAfterStallStartMs >= event.videoTimeoutMs) {

                    val timeStalled: Long = event.timeAfterStallStartMs
                    val videoTimeoutMs: Long = event.videoTimeoutMs
                }
            }
            TelemetryEventType.ST_VIDEO_ERROR -> {
                val mediaItem = (event as VideoErrorEvent).mediaItem
                val sapiMediaItem = if (mediaItem is SapiMediaItem) mediaItem else null
                // true means the branch handled the error itself; false falls through to the
                // item's status code and then a generic message.
                val showErrorToast = when (val errorCode = VideoErrorMessages.toErrorCode(event)) {
                    "32" -> {
                        // Retries only while under the limit and with a bound player; the fourth
                        // "32" error falls through to the fallback path.
                        if (retryCount < maxRetries) {
                            player?.let {
                                val errorString = event.errorString
                                retryCount++
                                it.retry()
                                true
                            } ?: false
                        } else false
                    }
                    "50" -> {
                        showError("", View.VISIBLE, View.VISIBLE)
                        true
                    }
                    "55" -> {
                        val isRetryable = VideoErrorMessages.isRetryable(errorCode)
                        showError(VideoErrorMessages.getErrorMessage(context, errorCode), View.VISIBLE, toVisibility(isRetryable))

                        true
                    }
                    else -> false
                }

                if (!showErrorToast) {
                    // A status-code error on the item takes priority, and returning keeps the
                    // event's own message from overwriting it.
                    if (handleSapiError(sapiMediaItem)) {
                        return
                    }
                    val isRetryable = VideoErrorMessages.isRetryable(event.errorCode)

                    // The fallback uses event.errorCode, not the value produced by toErrorCode.
                    showError(VideoErrorMessages.getErrorMessage(context, event.errorCode), View.VISIBLE, toVisibility(isRetryable))

                }
            }
            TelemetryEventType.ST_DISMISS_ERRORS -> {
                showError("", View.GONE, View.GONE)

            }
            TelemetryEventType.VA_PLAY -> {
                showError("", View.GONE, View.GONE)

            }
            TelemetryEventType.ST_CONTENT_CHANGED -> {
                // A new item gets a fresh retry budget, a cleared error flag and a hidden overlay.
                retryCount = 0
                player?.getCurrentMediaItem()?.let { it.customInfo.put("user_interaction.user_error", false.toString()) }
                showError("", View.GONE, View.GONE)

            }
        }
    }
}
