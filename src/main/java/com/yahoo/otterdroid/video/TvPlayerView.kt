/*
 * Player view for a TV layout that wraps the base player view with seek, skip and play/pause
 * helpers, slide-and-fade animation of an on-screen controls panel, and subtitle padding
 * animation. Control calls act on the currently bound player and return quietly when none is
 * bound, and most of them log an analytics event afterwards. The controls panel and its
 * surrounding frame start invisible after inflation; animateControls shows or hides them, with
 * VisibilityRunnable toggling visibility at the start or end of each animation. When a debug
 * setting is on, bind also injects test preroll ads into the playlist.
 */
package com.yahoo.otterdroid.video

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import com.google.android.exoplayer2.C
import com.quatador.mobile.analytics.Config
import com.dratemex.mobile.client.android.mediaitemprovider.base.DefaultBreak
import com.dratemex.mobile.client.android.mediaitemprovider.base.DefaultBreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.base.DefaultInteractionConfig
import com.dratemex.mobile.client.android.mediaitemprovider.base.DefaultSource
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.dratemex.mobile.client.android.player.ui.util.MediaItemInteractionUtil
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions
import com.yahoo.mobile.client.android.yvideosdk.network.SapiMediaItemToYVideoAdapterUtil
import com.yahoo.mobile.client.share.crashmanager.PririTraManager
import com.yahoo.otterdroid.OtterDroidApplication
import com.yahoo.otterdroid.R
import com.quatador.mobile.analytics.EventParamMap
import com.quatador.mobile.analytics.OathAnalytics
import com.dratemex.mobile.client.android.player.VDMSPlayer
import player.ui.controls.PlaybackEventReporter
import java.util.UUID
import kotlin.math.max
import kotlin.math.min

class TvPlayerView(context: Context, attrs: AttributeSet?) : PlayerView(context, attrs, 0) {

    /**
     * Receives play/pause reports only for user-driven plays and pauses.
     */
    private val interactionLogger = PlaybackEventReporter()

    /**
     * Platform medium animation duration in milliseconds, shared by the controls and frame
     * animations so both finish together.
     */
    private val mediumAnimTime =
        resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()

    /**
     * Descendants get the first chance to take focus; the player view itself takes focus only if
     * none of them does.
     */
    override fun getDescendantFocusability(): Int = ViewGroup.FOCUS_AFTER_DESCENDANTS

    override fun onFinishInflate() {
        val videoSurface: View? = findViewById<View>(R.id.video_surface)
        videoSurface?.onFocusChangeListener = FocusLogger
        super.onFinishInflate()
        // Posted so it runs after the current inflation and layout work; INVISIBLE rather than
        // GONE keeps both views measured, so animateControls can read their heights on first show.
        post {
            findViewById<FrameLayout>(R.id.focusable_controls_frame)?.visibility = View.INVISIBLE
            findViewById<View>(R.id.focusable_controls)?.visibility = View.INVISIBLE
        }
    }

    override fun bind(vdmsPlayer: VDMSPlayer?) {
        super.bind(vdmsPlayer)
        // Throws if the application component is not yet set, so bind must not run before it is
        // initialised.
        val component = OtterDroidApplication.component
            ?: throw OtterDroidApplication.ComponentNotInitializedException("Component accessed before it was initialized.")
        if (component.settings().forceShowAdsEnabled) {
            val items = player?.allMediaItems
            if (items != null && items.size > 1) {
                // Give every item after the first that has no breaks a test preroll ad
                for (i in 1 until items.size) {
                    val item = items[i]
                    if (item.breaks.isEmpty()) {
                        val prerollBreak = DefaultBreak(
                            UUID.randomUUID().toString(),
                            "preroll",
                            0.0f,
                            0.0f,
                            0.0f,
                            LinkedHashMap(),
                            true
                        )
                        prerollBreak.addBreakItem(
                            DefaultBreakItem(
                                UUID.randomUUID().toString(),
                                DefaultSource(
                                    "https://ads.example/preroll-ad.mp4",
                                    "vod"
                                ),
                                "ad",
                                Long.MIN_VALUE,
                                DefaultInteractionConfig(false, 0.0f, false, "https://clickthrough.example/"),
                                null
                            )
                        )
                        item.addBreaks(listOf(prerollBreak))
                    }
                }
            }
        }
    }

    override fun seek(offsetMs: Long) {
        val player = this.player ?: return
        // The sum can fall outside the media, so clamping is left to seekToPosition: at 5000 ms
        // with an offset of -10000 the target -5000 becomes 0.
        val destMs = player.currentPositionMs + offsetMs
        seekToPosition(destMs)
    }

    fun setInputOptions(inputOptions: InputOptions) {
        setMediaSource(SapiMediaItemToYVideoAdapterUtil.getMediaItem(inputOptions))
    }

    fun seekToPosition(positionMs: Long) {
        val player = this.player ?: return
        val duration = player.durationMs
        // Clamps to [0, duration]; with a 60000 ms duration, 75000 becomes 60000.
        val destMs = max(0L, min(duration, positionMs))
        player.seek(destMs)
    }

    fun skipTrack(forward: Boolean, interactionSourceType: String) {
        val player = this.player ?: return
        // Both directions pass C.TIME_UNSET as the position to skip with, and both log the
        // interaction source under the "itc" parameter.
        if (forward) {
            player.skipNextVideo(C.TIME_UNSET)
            logEvent(
                "player_skip_next",
                Config.EventType.STANDARD,
                Config.EventTrigger.UNCATEGORIZED,
                hashMapOf("itc" to interactionSourceType)
            )
        } else {
            player.skipPreviousVideo(C.TIME_UNSET)
            logEvent(
                "player_skip_previous",
                Config.EventType.STANDARD,
                Config.EventTrigger.UNCATEGORIZED,
                hashMapOf("itc" to interactionSourceType)
            )
        }
    }

    fun playWithAnalytics(fromUserInteraction: Boolean, interactionSourceType: String) {
        val player = this.player ?: return
        player.play()
        // Only user-driven plays are remembered on the item and reach the interaction logger, but
        // the analytics event is logged either way.
        if (fromUserInteraction) {
            player.currentMediaItem?.let { MediaItemInteractionUtil.setUserPaused(it, false) }
            interactionLogger.reportPlayPause(player, true)
        }
        logEvent(
            "player_play",
            Config.EventType.STANDARD,
            Config.EventTrigger.UNCATEGORIZED,
            hashMapOf("itc" to interactionSourceType)
        )
    }

    fun pauseWithAnalytics(fromUserInteraction: Boolean, interactionSourceType: String) {
        val player = this.player ?: return
        player.pause()
        // Only user-driven pauses are remembered on the item (so auto-play on the next layout leaves
        // it paused) and reach the interaction logger, but the analytics event is logged either way.
        if (fromUserInteraction) {
            player.currentMediaItem?.let { MediaItemInteractionUtil.setUserPaused(it, true) }
            interactionLogger.reportPlayPause(player, false)
        }
        logEvent(
            "player_pause",
            Config.EventType.STANDARD,
            Config.EventTrigger.UNCATEGORIZED,
            hashMapOf("itc" to interactionSourceType)
        )
    }

    /**
     * Focus is requested on the controls container right away instead of after the animation,
     * since requestFocus is passed as false.
     */
    override fun showControls(show: Boolean) {
        animateControls(show, false)
        if (show) {
            findViewById<View>(R.id.focusable_controls).requestFocus()
        }
    }

    /**
     * Slides the controls panel vertically and fades both the panel and its frame; nothing
     * animates when either view is absent, but the open event is still logged when showing.
     */
    fun animateControls(show: Boolean, requestFocus: Boolean) {
        if (findViewById<View>(R.id.focusable_controls) != null && findViewById<FrameLayout>(
                R.id.focusable_controls_frame
            ) != null
        ) {
            // Resting Y that puts the panel's bottom edge bottomMargin above the frame's bottom.
            // With a 1080 frame, a 300 panel and a 40 margin, it rests at 740: showing moves it
            // from 1080 up by -340, and hiding moves it from 740 down by +340.
            val yBy = (findViewById<FrameLayout>(R.id.focusable_controls_frame).height -
                    findViewById<View>(R.id.focusable_controls).height -
                    (findViewById<View>(R.id.focusable_controls).layoutParams as ViewGroup.MarginLayoutParams).bottomMargin).toFloat()

            val startY =
                if (show) findViewById<FrameLayout>(R.id.focusable_controls_frame).height.toFloat() else yBy
            val endY =
                if (!show) findViewById<FrameLayout>(R.id.focusable_controls_frame).height.toFloat() else yBy

            val interpolator =
                if (show) DecelerateInterpolator() else AccelerateInterpolator()
            val alpha = if (show) 1f else 0f

            // Mode 0 shows the panel and mode 1 shows the frame when the animations start; mode 2
            // hides the frame when its fade ends, and each one does nothing in the other
            // direction.
            val runnableVisibility = VisibilityRunnable(0, this, show)
            val runnableAlphaContainer = VisibilityRunnable(1, this, show)
            val runnableAlphaContainerEnd = VisibilityRunnable(2, this, show)

            // yBy is relative to the current position, so the panel is placed at startY first;
            // otherwise a half-finished earlier animation would shift where it ends.
            findViewById<View>(R.id.focusable_controls).y = startY
            findViewById<View>(R.id.focusable_controls)
                .animate()
                .alpha(alpha)
                .yBy(endY - startY)
                .setDuration(mediumAnimTime)
                .setInterpolator(interpolator)
                .withStartAction(runnableVisibility)
                .withEndAction {
                    // On show, the play/pause control's content description is announced for
                    // accessibility before that control takes focus; on hide, focus is cleared.
                    if (requestFocus) {
                        if (show) {
                            val descriptor =
                                findViewById<View>(R.id.play_pause)?.contentDescription
                            if (findViewById<View>(R.id.play_pause) != null) {
                                findViewById<View>(R.id.play_pause)?.run {
                                    announceForAccessibility(descriptor)
                                }
                            }

                            findViewById<View>(R.id.focusable_controls)
                                .findViewById<OtterPlayPauseControlView>(R.id.play_pause)?.apply { requestFocus() }
                        } else {
                            findViewById<View>(R.id.focusable_controls).clearFocus()
                        }
                    }
                    if (!show) {
                        // The panel is set GONE only once it has slid out, so it stays visible
                        // during the hide animation.
                        findViewById<View>(R.id.focusable_controls).visibility = View.GONE
                    }
                }.start()

            findViewById<FrameLayout>(R.id.focusable_controls_frame)
                .animate()
                .alpha(alpha)
                .setDuration(mediumAnimTime)
                .setInterpolator(interpolator)
                .withStartAction(runnableAlphaContainer)
                .withEndAction(runnableAlphaContainerEnd)
                .start()
        }

        if (show) {
            logEvent(
                "video_player_controls_menu_open",
                Config.EventType.STANDARD,
                Config.EventTrigger.UNCATEGORIZED,
                hashMapOf()
            )
        }
    }

    /**
     * Returns null when there is no subtitle view and Unit once the animation has started.
     */
    fun animateSubtitlePadding(yBy: Float = 0f): Unit? {
        val subtitleView: UserSubtitleView = findViewById(R.id.subtitle_view) ?: return null
        val paddingEnd = subtitleView.bottomPaddingFraction
        // Target fraction from the controls offset: a yBy of 340 on a 1000-pixel-high view gives
        // 340/1000/1.9 + 0.08 ≈ 0.259, while a yBy of 0 gives the 0.08 base.
        val paddingStart = (yBy / subtitleView.height / 1.9f) + 0.08f

        val interpolator = if (yBy == 0f) AccelerateInterpolator() else DecelerateInterpolator()

        // Animates the bottomPaddingFraction property by name from its current value to the
        // target, so UserSubtitleView needs a matching float setter.
        val paddingAnimator: ObjectAnimator = ObjectAnimator
            .ofFloat(
                subtitleView,
                "bottomPaddingFraction",
                paddingEnd,
                paddingStart
            )
            .setDuration(subtitleView.mediumAnimDuration)
        paddingAnimator.interpolator = interpolator
        paddingAnimator.start()
        return Unit
    }

    /**
     * Every event is marked as a user interaction, even plays or pauses with fromUserInteraction
     * false.
     */
    private fun logEvent(
        eventName: String,
        type: Config.EventType,
        trigger: Config.EventTrigger,
        eventParams: Map<String, String>
    ) {
        // A blank name throws IllegalArgumentException to the caller, because the check runs
        // outside the try.
        require(eventName.isNotBlank()) { "Event name passed in was blank." }
        try {
            var params = EventParamMap.withDefaults().userInteraction(true)
            if (eventParams.isNotEmpty()) {
                // Attach the event's custom parameters
                params = params.customParams(eventParams)
            }
            OathAnalytics.logEvent(eventName, type, trigger, params)
        } catch (e: Exception) {
            PririTraManager.logHandledException(Error("Error while logging $eventName, error: $e"))
        }
    }
}
