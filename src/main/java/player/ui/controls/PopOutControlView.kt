/*
 * Image button that lets the user pop the player into picture-in-picture. It starts hidden and
 * becomes visible once updatePipVisibility finds PiP available and pipEnabled true; clicks go to
 * PopOutClickListener. Binding a VideoPlayer moves the telemetry listener from the old player to
 * the new one, and selected telemetry events either recheck visibility or hide the view.
 */
package player.ui.controls

import com.dratemex.mobile.client.android.player.ui.R
import android.app.AppOpsManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

import androidx.appcompat.widget.AppCompatImageView

import app.cymerio.VideoPlayer

import com.dratemex.mobile.client.android.analytics.TelemetryListener
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventType
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.dratemex.mobile.client.android.player.ui.accessibility.UIAccessibilityUtil.ContentDescription

/**
 * Provides a control so that the user can pip the video player.
 */
open class PopOutControlView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) :
    AppCompatImageView(context, attrs, defStyleAttr),
    PlayerBinder {

    /** Set the pipEnabled property to allow (true) or prevent (false) showing the popOutControlView */
    var pipEnabled: Boolean = true

    /**
     * Internal so PopOutClickListener can log events through it; null until bind supplies a
     * player.
     */
    internal var player: VideoPlayer? = null

    private val telemetryListener =  object : TelemetryListener {
        override fun onEvent(event: TelemetryEvent) {
            val eventType = TelemetryEventType.fromString(event.type())
            // event types are matched by their position in TelemetryEventType
            when(eventType?.ordinal) {
                null -> return
                // These ordinals rerun the availability check, which can show the view but never
                // hide it; 45 hides it outright.
                8,
                12,
                31,
                32 -> updateVisibility(this@PopOutControlView)
                45 -> hideView(this@PopOutControlView)
                else -> return
            }
        }
    }

    init {
        val a = context.obtainStyledAttributes(
            attrs,
            R.styleable.PopOutControlView
        )

        try {
            val attribute = TypedValue()
            context.theme.resolveAttribute(R.attr.srcPopOut, attribute, true)
            // A resourceId of 0 means the theme supplies no srcPopOut drawable, so the bundled
            // ic_popout is used.
            val defaultPopOutControl = if (attribute.resourceId != 0) {
                attribute.resourceId
            } else {
                DrawableResources.ic_popout
            }

            // Precedence: the layout's srcPopOut attribute, then the theme attribute, then
            // ic_popout.
            this.setImageResource(
                a.getResourceId(
                    R.styleable.PopOutControlView_srcPopOut,
                    defaultPopOutControl
                )
            )

            UIAccessibilityUtil.notifyUserForAction(this, ContentDescription.POPOUT)

        } finally {
            // Recycling in finally releases the TypedArray even if setup throws.
            a.recycle()
        }

        this.setOnClickListener(PopOutClickListener(this))

        this.visibility = View.GONE
    }

    /**
     * Attach a VideoPlayer to the PopOutControlView
     *
     * @param player VideoPlayer to bind
     */
    override fun bind(player: VideoPlayer?) {
        // The listener is removed from the old player before the reference is swapped, so the view
        // stops reacting to a previous player's events; binding null only detaches.
        this.player?.removeTelemetryListener(telemetryListener)
        this.updatePipVisibility()
        this.player = player
        this.player?.addTelemetryListener(telemetryListener)
    }

    fun updatePipVisibility() {
        val canUsePip = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val hasPipFeature = context.packageManager
                .hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
            val appOpsManager = k.j.f.a.g(context, AppOpsManager::class.java)
            val permissionGranted = appOpsManager != null && appOpsManager.checkOpNoThrow(
                AppOpsManager.OPSTR_PICTURE_IN_PICTURE, android.os.Binder.getCallingUid(),
                context.packageName
            ) == android.app.AppOpsManager.MODE_ALLOWED
            hasPipFeature && permissionGranted
        } else {
            false
        }
        // This only ever sets VISIBLE, so turning pipEnabled false later does not hide a shown
        // view; only hideView sets GONE after init.
        if (canUsePip && this.pipEnabled) {
            visibility = View.VISIBLE
        }
    }

    override fun parentPlayerView(): PlayerView? = this.findParentPlayerView()

    override fun isValidPlayer(player: VideoPlayer?): Boolean = this.isValidPlayerState(player)

    companion object CompanionObject {
        // Private helpers that the telemetry listener inside the class can call.
        private fun hideView(popoutView: PopOutControlView) {
            popoutView.visibility = View.GONE
        }

        private fun updateVisibility(popoutView: PopOutControlView) {
            popoutView.updatePipVisibility()
        }
    }
}
