/*
 * Shows an audio player layout inside a frame view, reads two XML attributes when it is built, and
 * links player events to a notification service and to error snackbars. Binding a player moves one
 * event listener from the old player to the new one. That listener turns playing, pause-requested
 * and released events into show, pause and stop notification actions through playbackUseCase, and
 * turns player errors into a snackbar. The snackbar is attached to the hosting activity's content
 * view, lifted above its usual bottom margin, and can offer an action that retries the bound
 * player.
 */
package com.dratemex.mobile.client.android.player.ui.audio

import com.dratemex.mobile.client.android.player.ui.R
import com.dratemex.mobile.client.android.player.ui.util.ActivityUtil
import com.dratemex.mobile.client.android.player.ui.widget.WindowUtils
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.google.android.material.snackbar.Snackbar
import com.dratemex.mobile.client.android.analytics.events.player.PauseRequestedEvent
import com.dratemex.mobile.client.android.analytics.events.player.PlayerReleasedEvent
import com.dratemex.mobile.client.android.analytics.events.player.PlayingEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.player.ui.PlaybackUseCase
import com.dratemex.mobile.client.android.player.ui.PlayerView

import lib.media.sdk.client.android.player.CorePlayer
import app.cyvano.error.PlayerError
import lib.media.sdk.client.android.player.events.PlayerEventListener
import player.ui.controls.DrawableResources
import player.ui.controls.LayoutIds
import player.ui.controls.StringResources
import app.notification.PauseAction
import app.notification.ShowAction
import app.notification.StopAction
import app.video.image.ClickActionListener

/**
 * An extension of [PlayerView] that provides [LayoutIds.full_audio_player_layout] UI.
 */
open class AudioPlayerView constructor(
    context: Context,
    attrs: AttributeSet?
) : PlayerView(
    context,
    attrs
) {
    /**
     * When false, showErrorToast does nothing, so player errors show no snackbar; init may
     * overwrite this value from the shouldShowErrorOverlay XML attribute.
     */
    var shouldShowErrorOverlay: Boolean = true
    /**
     * This is read each time a PlayingEvent arrives, so a change affects the next ShowAction sent
     * but not one already dispatched.
     */
    var notificationIconResId: Int =
        DrawableResources.ic_audio_notification_default// the default icon for the audio notification
    /**
     * Both strings are resolved from resources once, when the view is built, and serve as the
     * default arguments of showErrorToast.
     */
    private val defaultAction = context.getString(StringResources.unified_player_retry_text_no_questionMark)
    private val defaultErrorMessage = context.getString(StringResources.player_generic_error_message)

    /**
     * A single instance per view, so the same object can be removed from one player and added to
     * another in bind.
     */
    private val playerListener = object : PlayerEventListener {
        override fun onPlayerErrorEncountered(playerError: PlayerError) {
            // The error's own message replaces the default one, and the call keeps the default
            // retry action.
            showErrorToast(playerError.errorMessage)
        }

        override fun onEvent(event: TelemetryEvent) {
            // Events of any other type match no branch and are ignored.
            when (event) {

                /**
                 * Listen for PlayingEvent to show notification.
                 */
                is PlayingEvent -> {
                    playbackUseCase.dispatchNotificationServiceAction(
                        context,
                        ShowAction(
                            playerId,
                            notificationIconResId
                        )
                    )
                }

                /**
                 * Listen for PauseRequestedEvent to update notification state.
                 */
                is PauseRequestedEvent -> {
                    playbackUseCase.dispatchNotificationServiceAction(
                        context,
                        PauseAction
                    )
                }

                /**
                 * Listen for PlayerReleasedEvent to stop the notification service.
                 */
                is PlayerReleasedEvent -> {
                    playbackUseCase.dispatchNotificationServiceAction(
                        context,
                        StopAction
                    )
                }
            }
        }
    }

    /**
     * Show error toast.
     */
    fun showErrorToast(
        errorMessage: String = defaultErrorMessage,
        duration: Int = 3000,
        hasAction: Boolean = true,
        action: String = defaultAction
    ) {
        if (shouldShowErrorOverlay) {
            // Both branches build the same raised snackbar; only this one attaches the retry
            // action.
            if (hasAction) {
                // If no activity is found, the safe-call chain skips creation, margin change and
                // show, and nothing appears.
                ActivityUtil.scanForActivity(context)?.run {
                    Snackbar.make(
                        window.decorView.rootView.findViewById<View>(android.R.id.content),
                        errorMessage,
                        duration
                    )
                }?.apply {
                    val params = view.layoutParams as ViewGroup.MarginLayoutParams
                    with(params) {
                        // The other three margins are kept; for example, if getPxFromDp(20)
                        // returns 60 and bottomMargin is 16, the new bottom margin is 76.
                        val newBottomMargin = WindowUtils.getPxFromDp(20) + bottomMargin
                        setMargins(
                            leftMargin, topMargin,
                            rightMargin, newBottomMargin
                        )
                    }

                    // Assigning the params back makes the view apply the changed margins; changing
                    // the object alone may not trigger a new layout.
                    view.layoutParams = params

                }?.apply {
                    val listener = ClickActionListener(
                        action
                    ) {
                        // The player is looked up when the action is tapped, so after bind(null)
                        // the tap does nothing.
                        player?.retry()
                    }
                    // The same string serves as the button label and is passed to the listener.
                    setAction(action, listener)
                }?.show()
            } else {
                // This is the same chain without setAction, so the snackbar has no button.
                ActivityUtil.scanForActivity(context)?.run {
                    Snackbar.make(
                        window.decorView.rootView.findViewById<View>(android.R.id.content),
                        errorMessage,
                        duration
                    )
                }?.apply {

                    val params = view.layoutParams as ViewGroup.MarginLayoutParams
                    with(params) {
                        val newBottomMargin = WindowUtils.getPxFromDp(20) + bottomMargin
                        setMargins(
                            leftMargin, topMargin,
                            rightMargin, newBottomMargin
                        )
                    }

                    view.layoutParams = params

                }?.show()
            }
        }
    }


    override fun bind(corePlayer: CorePlayer?) {
        // Removing from the previous player before adding keeps repeated bind calls from
        // registering the same listener twice, so each event dispatches one notification action.
        player?.removePlayerEventListener(playerListener)
        // super.bind switches player to the new one, so the removal above targets the old player
        // and the addition below targets the new one.
        super.bind(corePlayer)
        player?.addPlayerEventListener(playerListener)
    }

    /**
     * The audio view reports AUDIO in place of the PlayerView use case.
     */
    override fun getPlaybackUseCase(): PlaybackUseCase {
        return PlaybackUseCase.AUDIO
    }

    /**
     * This is where we "inflate" the playerView.
     */
    init {
        // The layout is inflated before attributes are read; subclasses can swap the layout by
        // overriding inflateLayout.
        inflateLayout()
        // grab some parameters from attrs if any:
        attrs?.let {
            // Missing attributes fall back to true and the default icon, the same values the
            // properties start with.
            val styledAttributes = context.obtainStyledAttributes(it, R.styleable.AudioPlayerView)
            shouldShowErrorOverlay =
                styledAttributes.getBoolean(
                    R.styleable.AudioPlayerView_shouldShowErrorOverlay,
                    true
                )
            notificationIconResId = styledAttributes.getResourceId(
                R.styleable.AudioPlayerView_notificationIconSrc,
                DrawableResources.ic_audio_notification_default
            )
            // The TypedArray is released only after both values are read and must not be used
            // afterwards.
            styledAttributes.recycle()
        }
    }

    protected open fun inflateLayout() {
        setupUiElement(LayoutIds.full_audio_player_layout)
    }

    fun setupUiElement(
        uiElementResId: Int
    ) {
        // Passing this as the root attaches the inflated views as children of this view.
        FrameLayout.inflate(context, uiElementResId, this)
    }
}
