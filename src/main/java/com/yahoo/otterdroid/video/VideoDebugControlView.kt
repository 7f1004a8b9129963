/*
 * An image button in the video player that turns player listener callbacks into a text overlay of
 * playback statistics. Whether the button shows depends on settings, and clicks go to
 * DebugToggleClickListener. Binding a player through bind or the player setter moves this view's
 * listener registration to that player and takes its current media item. Each callback stores its
 * values in fields and calls updateDebugInfo, which rebuilds the whole overlay text. The overlay
 * TextView is created in init but gets a parent only in onAttachedToWindow, when it is added to
 * the nearest enclosing PlayerView.
 */
package com.yahoo.otterdroid.video

import com.dratemex.mobile.client.android.player.ui.widget.WindowUtils
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.res.ResourcesCompat
import androidx.appcompat.widget.AppCompatTextView

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.player.MediaTrack
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.listeners.VDMSPlayerListener
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMetaData
import com.yahoo.android.fonts.TextFontUtils
import com.yahoo.android.fonts.TextFontUtils.Font
import com.yahoo.otterdroid.injection.Injector
import com.yahoo.otterdroid.R

import app.player.DebugToggleClickListener
import io.reactivex.disposables.CompositeDisposable
import player.ui.controls.PlayerBinder

class VideoDebugControlView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs, 0),
        PlayerBinder, VDMSPlayerListener {
    /**
     * Swapping players clears the old text so only the current player feeds this view. Setting
     * null detaches without attaching anything.
     */
    var player: VDMSPlayer? = null
        set(value) {
            debugTextView.text = ""
            // Detach from the previous player before attaching to the new one
            field?.removeVDMSPlayerListener(this)
            field = value
            value?.addVDMSPlayerListener(this)
            // The media item is set here but no rebuild runs, so the text stays empty until the
            // next listener callback.
            mediaItem = value?.currentMediaItem
        }

    var mediaItem: MediaItem<*,*,*,*,*,*>? = null

    /**
     * Screen sizes come from onPlayerSizeAvailable, video sizes from onSizeAvailable and rates
     * from the bit-rate callbacks. Each shows as 0 until it is first reported.
     */
    var screenWidth: Long = 0
    var screenHeight: Long = 0
    var videoWidth: Long = 0
    var videoHeight: Long = 0
    var bitRate: Long = 0
    var indicatedBitRate: Long = 0
    var estimatedBitRate: Long = 0
    /**
     * The track callbacks replace both lists whole. Entries whose id is AUTO are never rendered.
     */
    val videoTracks = mutableListOf<MediaTrack>()
    val captionTracks = mutableListOf<MediaTrack>()

    val debugTextView: AppCompatTextView

    val disposables = CompositeDisposable()

    init {
        // The overlay starts GONE and cannot take focus. Padding and margins are converted from
        // dp, but maxWidth is in raw pixels.
        debugTextView = AppCompatTextView(context, attrs, 0).apply {
            val padding = WindowUtils.getPxFromDp(16)
            setPadding(padding, padding, padding, padding)
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.END
                topMargin = WindowUtils.getPxFromDp(24)
                rightMargin = WindowUtils.getPxFromDp(24)
            }
            typeface = TextFontUtils.getTypeface(context, Font.YAHOO_FONTS_REGULAR)
            setBackgroundColor(ResourcesCompat.getColor(resources, R.color.menu_background, null))
            visibility = View.GONE
            isFocusableInTouchMode = false
            isFocusable = false
            maxWidth = 900
        }

        val settings = Injector.get().settings()
        visibility = if (settings.videoDebugButtonEnabled) VISIBLE else GONE
        setOnClickListener(DebugToggleClickListener(this, settings))

        // callOnClick runs the toggle listener at construction as if the button had been tapped.
        if (settings.getVideoMetadataInfoEnabled()) {
            callOnClick()
        }
    }


    override fun bind(player: VDMSPlayer?) {
        this.player = player
    }

    /**
     * Rebuilds the complete overlay text from the stored fields on every call, so callbacks may
     * arrive in any order.
     */
    fun updateDebugInfo() {
        val trackInfo = StringBuilder("Available Video Formats:")
        videoTracks.forEach {
            if (it.id != "AUTO") {
                trackInfo.append('\n')
                trackInfo.append("    ")
                // A track gets the arrow only when width, height and bitrate all match the current
                // values, with the Long fields truncated by toInt. For example, current values of
                // 1280x720 at 2000000 mark only a track with exactly those numbers.
                if (videoWidth.toInt() == it.width && videoHeight.toInt() == it.height && it.bitrate == bitRate.toInt()) {
                    trackInfo.append("-> ")
                }
                trackInfo.append("Id: ${it.id} Bitrate: ${it.bitrate} Resolution: ${it.width
                        }x${it.height}")
            }
        }

        val captionInfo = StringBuilder("Available Captions:")
        for (captionTrack in captionTracks) {
            if (captionTrack.id != "AUTO") {
                captionInfo.append('\n')
                captionInfo.append("    ")
                // Captions are marked by the track's own selected flag rather than by matching
                // values.
                if (captionTrack.isSelected) {
                    captionInfo.append("-> ")
                }
                captionInfo.append("Id: ${captionTrack.id} Language: ${captionTrack.language}")
            }
        }

        val text = StringBuilder().apply {
            append("Device: ${Build.BRAND}, ${Build.MODEL} API: ${Build.VERSION.SDK_INT}")
            append('\n')
            append("Screen Resolution: ${screenWidth}x${screenHeight}")
            append('\n')
            append('\n')
            // With no media item, the string templates print "null".
            append("Title: ${mediaItem?.title}")
            append('\n')
            append("UUID: ${mediaItem?.mediaItemIdentifier?.id}")
            append('\n')
            // The publish time appears only when the metadata is SapiMetaData; otherwise the line
            // reads "null".
            append("Published: ${(mediaItem?.metaData as? SapiMetaData)?.publishTime}")
            append('\n')
            append('\n')
            append("Video Resolution: ${videoWidth}x${videoHeight}")
            append('\n')
            append("Bitrate: $bitRate")
            append('\n')
            append("Indicated Bitrate: $indicatedBitRate")
            append('\n')
            append("Estimated Bitrate: $estimatedBitRate")
            append('\n')
            append("Dropped frames: ${player?.droppedFrameCount}")
            append('\n')
            append(trackInfo)
            append('\n')
            append(captionInfo)
        }.toString()

        // The text is reassigned only when the rebuilt output differs from what is shown.
        if (debugTextView.text != text) {
            debugTextView.text = text
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Once the overlay has been added it keeps its parent, so re-attaching does not add it a
        // second time.
        if (debugTextView.parent == null) {
            // The overlay text is placed inside the enclosing PlayerView
            var ancestorView = parent as View
            // Walks up the parent chain and needs a PlayerView ancestor to stop.
            while (ancestorView !is PlayerView) {
                ancestorView = ancestorView.parent as View
            }

            ancestorView.addView(debugTextView)
        }
    }

    override fun onBitRateChanged(bitRate: Long, timestampMs: Long) {
        this.bitRate = bitRate
        updateDebugInfo()
    }

    override fun onBitRateSample(indicatedBitRate: Long, estimatedBitRate: Long, sampleIndex: Int, sampleTimeMs: Long) {
        this.indicatedBitRate = indicatedBitRate
        this.estimatedBitRate = estimatedBitRate
        updateDebugInfo()
    }

    override fun onCaptionTracksDetection(captionTracks: MutableList<MediaTrack>?) {
        this.captionTracks.clear()
        // The reported list is copied into this view's own list, and a null list leaves it empty.
        captionTracks?.let {
            this.captionTracks.addAll(captionTracks)
        }
        updateDebugInfo()
    }

    override fun onClosedCaptionsAvailable(enabled: Boolean) {
        // Only disabling clears the caption tracks; enabling waits for onCaptionTracksDetection to
        // supply them.
        if (!enabled) {
            captionTracks.clear()
            updateDebugInfo()
        }
    }

    override fun onContentChanged(contentPosition: Int, mediaItem: MediaItem<*,*,*,*,*,*>?, breakItem: BreakItem?) {
        this.mediaItem = mediaItem
        updateDebugInfo()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        disposables.clear()
    }

    override fun onGroupVideoTracksFound(videoTracksMap: Map<Int, List<MediaTrack>>?) {
        videoTracks.clear()
        // Every group is flattened into one list. A null map clears the tracks but does not
        // rebuild the text.
        videoTracksMap?.let {
            videoTracksMap.values.forEach {
                videoTracks.addAll(it)
            }

            updateDebugInfo()
        }
    }

    /**
     * Height is the first parameter, ahead of width.
     */
    override fun onPlayerSizeAvailable(height: Long, width: Long) {
        this.screenWidth = width
        this.screenHeight = height
        updateDebugInfo()
    }

    /**
     * As in onPlayerSizeAvailable, height comes first, but these values set the video resolution
     * line.
     */
    override fun onSizeAvailable(height: Long, width: Long) {
        this.videoWidth = width
        this.videoHeight = height
        updateDebugInfo()
    }
}
