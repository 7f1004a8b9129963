package com.dratemex.mobile.client.android.player.ui

import com.dratemex.mobile.client.android.player.ui.util.ActivityUtil
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.annotation.VisibleForTesting
import androidx.appcompat.widget.AppCompatImageView
import com.dratemex.mobile.client.android.analytics.events.playerui.CaptionsLanguageChangedEvent
import com.dratemex.mobile.client.android.analytics.events.playerui.CaptionsSettingsDeepLinkTapEvent
import com.dratemex.mobile.client.android.analytics.events.playerui.CaptionsStyleChangedEvent
import com.dratemex.mobile.client.android.analytics.events.playerui.CaptionsToggleEvent
import com.dratemex.mobile.client.android.player.MediaTrack
import com.dratemex.mobile.client.android.player.ui.accessibility.UIAccessibilityUtil.ContentDescription
import com.dratemex.mobile.client.android.player.ui.captions.CaptionStyleCompat
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.listeners.ClosedCaptionsEventListener
import com.dratemex.mobile.client.android.player.ui.accessibility.UIAccessibilityUtil
import com.dratemex.mobile.client.android.player.ui.captions.SystemCaptioningSupport
import player.ui.controls.PlaybackEventReporter
import player.ui.controls.PlayerBinder
import player.ui.controls.PlayerViewHelper
import java.util.Locale
import java.util.MissingResourceException

/**
 *
 * This view provides a control for showing the captions that are being displayed
 * by the player as well as a way to open the platform captioning settings.
 *
 * If used without a player bound to it, the closed captions control
 * will be displayed. If the video playback supports captions the entire control
 * will be displayed, otherwise the view itself will be hidden.
 *
 * When rendered, the view will show an image that is based on a user
 * definable style. These styles are used to distinguish between a disabled
 * state and an enabled state. These states reflect the state of the
 * platform's captioning support.
 *
 * To define the style to use for the views states the `ClosedCaptionsControlView_srcCaptionsEnabled`
 * and `ClosedCaptionsControlView_srcCaptionsDisabled` values can be
 * defined as part of the xml when using the view or by calling [setEnabledDrawable]
 * and [setDisabledDrawable] respectively.
 *
 */
open class ClosedCaptionsControlView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : AppCompatImageView(context, attrs, defStyleAttr), PlayerBinder {

    var player: VDMSPlayer? = null
    @JvmField
    val captionTracksListener: CaptionTracksListener = CaptionTracksListener()
    @VisibleForTesting
    val systemCaptioningSupport: SystemCaptioningSupport
    @JvmField
    @VisibleForTesting
    val eventFactory: PlaybackEventReporter = PlaybackEventReporter()

    @DrawableRes
    private var disabledDrawable: Int = 0
    @DrawableRes
    private var enabledDrawable: Int = 0

    init {
        var a = context.obtainStyledAttributes(attrs, R.styleable.ClosedCaptionsControlView)
        try { // default resources based on latest attributes values (not defined in layout xml)
            var attrResId = 0
            val temp = TypedValue()
            val theme = context.theme
            theme.resolveAttribute(R.attr.srcCaptionsDisabled, temp, true)
            // A theme attribute that resolves to no resource gives 0, so the bundled drawable is
            // used instead. Layout attributes read below still take precedence over this
            // theme-level default.
            attrResId = if (temp.resourceId != 0) temp.resourceId else R.drawable.ic_closed_caption_off
            val defaultDrawableDisabled: Int = attrResId
            theme.resolveAttribute(R.attr.srcCaptionsEnabled, temp, true)
            attrResId = if (temp.resourceId != 0) temp.resourceId else R.drawable.ic_closed_caption_on
            val defaultDrawableEnabled: Int = attrResId // capture styled attrs
            disabledDrawable = a.getResourceId(R.styleable.ClosedCaptionsControlView_srcCaptionsDisabled, defaultDrawableDisabled)
            enabledDrawable = a.getResourceId(R.styleable.ClosedCaptionsControlView_srcCaptionsEnabled, defaultDrawableEnabled)
        } finally {
            // TypedArray must be recycled even when resolving attributes throws, hence the
            // finally.
            a.recycle()
        }
        // Tracks the platform caption settings. The listener only updates the icon and logs
        // analytics; events are logged only while a player is bound.
        systemCaptioningSupport = SystemCaptioningSupport(context, object : SystemCaptioningSupport.Listener.Base() {
            override fun onEnabledChanged(systemCaptionsEnabled: Boolean) {
                setCaptionState(systemCaptionsEnabled)
                if (player != null) {
                    // The event receives the inverse of the new system state.
                    player!!.logEvent(CaptionsToggleEvent(!systemCaptionsEnabled,
                            eventFactory.getPositionSeconds(player!!)))
                }
            }

            override fun onLocaleChanged(locale: Locale?) {

                if(player == null) return
                val currentLocale = locale ?: Locale.getDefault()

                try {
                    // isO3Language throws MissingResourceException for locales without a
                    // three-letter code. The event is then dropped rather than logged with a bad
                    // value.
                    val iso3 = currentLocale.isO3Language

                    player!!.logEvent(CaptionsLanguageChangedEvent(
                            iso3,
                            eventFactory.getPositionSeconds(player!!)))
                } catch (exc: MissingResourceException) {
                }

            }

            override fun onUserStyleChanged(userStyle: CaptionStyleCompat) {
                if (player != null) {
                    player!!.logEvent(CaptionsStyleChangedEvent(
                            if (CaptionStyleCompat.PRESET_NAMES.containsKey(userStyle)) CaptionStyleCompat.PRESET_NAMES.get(userStyle) else "CUSTOM",
                            eventFactory.getPositionSeconds(player!!)))
                }
            }
        })
        // Sets the icon from the current system state, since the listener only reports later
        // changes.
        setCaptionState(systemCaptioningSupport.isEnabled)
        setOnClickListener { v ->
            val intent = Intent(Settings.ACTION_CAPTIONING_SETTINGS)
            // When the helper yields null, NEW_TASK is added so startActivity works from a context
            // that has no activity task.
            if (ActivityUtil.scanForActivity(v.context) == null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // Some devices have no captioning settings screen. Resolving first avoids
            // ActivityNotFoundException and shows a toast instead.
            if (canResolveIntent(v.context, intent)) {
                v.context.startActivity(intent)
            } else {
                Toast.makeText(v.context, R.string.vdms_closed_caption_error_info, Toast.LENGTH_LONG).show()
            }
            if (player != null) {
                player!!.logEvent(CaptionsSettingsDeepLinkTapEvent(
                        eventFactory.getPositionSeconds(player!!)))
            }
        }
    }

    /**
     * @see android.view.View.onAttachedToWindow
     */
    protected override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Register only while attached so the settings listener does not outlive the window and
        // leak the view.
        systemCaptioningSupport.onResume()
    }

    /**
     * @see android.view.View.onDetachedFromWindow
     */
    protected override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        systemCaptioningSupport.onPause()
    }

    override fun bind(player: VDMSPlayer?) {
        // Detach from the previous player first so a rebind never leaves the listener on two
        // players.
        if (this.player != null) {
            this.player!!.removeClosedCaptionsEventListener(captionTracksListener)
        }

        // If player does not exist for preview, leave the ClosedCaptionsControlView visible to show design
        if (!isInEditMode) {
            // Hidden by default on every bind, even when the new player is null. Only the media
            // item flag or the captions listener shows it again; edit mode skips this so layout
            // previews still render the icon.
            visibility = View.GONE
        }
        this.player = player
        if (this.player == null) {
            return
        }

        // A missing item, missing info or missing key gives null, which toBoolean() turns into
        // false. The control then stays hidden until onClosedCaptionsAvailable reports true.
        player?.getCurrentMediaItem()?.customInfo?.get("user_interaction.caption_available").toBoolean()?.let {
            if (it) {
                visibility = View.VISIBLE
            }
        }
        this.player!!.addClosedCaptionsEventListener(captionTracksListener)
    }

    fun setCaptionState(captionsEnabled: Boolean) {
        UIAccessibilityUtil.notifyUserForAction(this, if (captionsEnabled) ContentDescription.CLOSED_CAPTIONS_ENABLED else ContentDescription.CLOSED_CAPTIONS_DISABLED)
        if (captionsEnabled) {
            setImageResource(enabledDrawable)
        } else {
            setImageResource(disabledDrawable)
        }
    }

    /**
     * Sets the drawable to be rendered when the platform caption support is
     * not enabled.
     *
     * @param drawable the resource identifier for the drawable
     */
    fun setDisabledDrawable(@DrawableRes drawable: Int) {
        disabledDrawable = drawable
        // Only swaps the visible image when the new drawable matches the current system state, so
        // the other state's icon is not shown by mistake.
        if (!systemCaptioningSupport.isEnabled) {
            setImageResource(disabledDrawable)
        }
    }

    /**
     * Sets the drawable to be rendered when the platform caption support is
     * enabled.
     *
     * @param drawable the resource identifier for the drawable
     */
    fun setEnabledDrawable(@DrawableRes drawable: Int) {
        enabledDrawable = drawable
        // Same rule as setDisabledDrawable: the image changes only if captions are enabled right
        // now.
        if (systemCaptioningSupport.isEnabled) {
            setImageResource(enabledDrawable)
        }
    }

    override fun isValidPlayer(player: VDMSPlayer?) : Boolean {
        return PlayerViewHelper.isValidPlayerState(this, player)
    }

    override fun parentPlayerView() : PlayerView? {
        return PlayerViewHelper.findParentPlayerView(this)
    }

    private fun canResolveIntent(context: Context?, intent: Intent): Boolean {
        // A null context or package manager counts as unresolvable, which leads to the error
        // toast.
        if (context == null || context.packageManager == null) {
            return false
        }
        val result = intent.resolveActivity(context.packageManager) != null
        return result
    }

    inner class CaptionTracksListener: ClosedCaptionsEventListener {
        override fun onClosedCaptionsAvailable(ccAvailable: Boolean) {
            if (ccAvailable) {
                visibility = View.VISIBLE
                // Refresh the icon on becoming visible, since system state may have changed while
                // the control was hidden.
                setCaptionState(systemCaptioningSupport.isEnabled)
            } else {
                visibility = View.GONE
            }
        }

        override fun onCaptionTracksDetection(captionTracks: List<MediaTrack>) {
            if(captionTracks.isEmpty() || captionTracks.any { track -> track.isSelected }) return
            // Picks the first detected track when none is selected, so captions show without a
            // user choice. An empty list is ignored, and the method assumes a player is
            // bound when tracks are detected.
            player!!.updateWithMediaTrack(captionTracks[0])
        }

    }
}
