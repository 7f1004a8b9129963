/*
 * A subtitle view that draws only when the captions setting is on, a system caption settings
 * screen exists, or an override is set. The superclass gets the override OR'd with the setting,
 * both when the setting changes (observed while attached) and when the override changes. While
 * bound to a player, it listens for detected caption tracks and, if none is selected, picks one
 * itself.
 */
package com.yahoo.otterdroid.video

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.provider.Settings
import android.util.AttributeSet
import androidx.annotation.Keep
import com.dratemex.mobile.client.android.player.MediaTrack
import com.dratemex.mobile.client.android.player.ui.SubtitleView
import com.yahoo.otterdroid.config.Settings as AppSettings
import com.yahoo.otterdroid.injection.Injector
import com.dratemex.mobile.client.android.player.listeners.ClosedCaptionsEventListener
import com.dratemex.mobile.client.android.player.VDMSPlayer
import io.reactivex.disposables.Disposable
import java.util.Locale

class UserSubtitleView(context: Context, attrs: AttributeSet?) : SubtitleView(context, attrs, 0) {

    private val captionsSource: AppSettings = Injector.get().settings()
    private val hasCaptionSettings: Boolean

    private var player: VDMSPlayer? = null
    private val captionTracksListener = CaptionTracksListener()

    val mediumAnimDuration: Long
    private var captionsEnabled: Boolean

    private var captionsSubscription: Disposable? = null
    private var captionsOverride = false
    @JvmField
    var bottomPaddingFraction: Float = 0.08f

    init {
        // Is there a system screen for caption settings?
        val packageManager = context.packageManager
        val captioningSettingsIntent = Intent(Settings.ACTION_CAPTIONING_SETTINGS)
        // This is true when at least one activity handles the captioning settings action.
        hasCaptionSettings = packageManager.queryIntentActivities(captioningSettingsIntent, 0).isNotEmpty()
        mediumAnimDuration = resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()

        // This value holds only until the observable emits after attach.
        captionsEnabled = captionsSource.closedCaptionsEnabled
    }

    override fun bind(newPlayer: VDMSPlayer?) {
        player?.removeClosedCaptionsEventListener(captionTracksListener)
        super.bind(newPlayer)
        player = newPlayer
        newPlayer?.addClosedCaptionsEventListener(captionTracksListener)
    }

    override fun dispatchDraw(canvas: Canvas) {
        // With a system captioning screen present, drawing is always left to the superclass;
        // otherwise nothing is drawn while both flags are false.
        if (captionsEnabled || hasCaptionSettings || captionsOverride) {
            super.dispatchDraw(canvas)
        }
    }

    @SuppressLint("CheckResult")
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        with(captionsSource) {
            captionsSubscription = closedCaptionsObservable()
                    .subscribe { isSelected ->
                        captionsEnabled = isSelected
                        // With override true and setting false, the superclass still gets true.
                        super.setCaptionsEnabledOverride(captionsOverride || captionsEnabled)
                    }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        captionsSubscription?.dispose()
        captionsSubscription = null
    }

    @Keep
    override fun setBottomPaddingFraction(bottomPaddingFraction: Float) {
        super.setBottomPaddingFraction(bottomPaddingFraction)
        // The public field mirrors the last value set, and @Keep keeps this setter through code
        // shrinking.
        this.bottomPaddingFraction = bottomPaddingFraction
    }

    override fun setCaptionsEnabledOverride(override: Boolean) {
        captionsOverride = override
        // The same OR as in the subscription, so the override and the setting combine in the same
        // way.
        super.setCaptionsEnabledOverride(captionsOverride or captionsEnabled)
    }

    private inner class CaptionTracksListener : ClosedCaptionsEventListener {
        override fun onCaptionTracksDetection(list: List<MediaTrack>?) {
            // A null or empty list, or no bound player, does nothing; otherwise, with tracks en
            // and fr and a French default locale, the fr track is applied, and with no match the
            // first track is.
            val currentPlayer = player ?: return
            if (list == null || list.isEmpty()) return
            // only pick a track when none of them is flagged yet
            if (list.any { it.isSelected }) return
            (list.firstOrNull { it.language == Locale.getDefault().language } ?: list[0])
                    .also { currentPlayer.updateWithMediaTrack(it) }
        }
    }
}
