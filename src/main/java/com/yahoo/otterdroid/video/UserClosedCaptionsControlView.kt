/*
 * A caption toggle button: its icon follows the closed-captions setting, and the bound player's
 * caption availability decides whether it is enabled and focusable. The init block reads the icons
 * from the theme and then from layout attributes at indices 0 and 1, keeping the built-in
 * drawables when neither supplies one. While the view is attached, a subscription to the settings
 * observable swaps the icon through the superclass setter, and detaching disposes it. bind moves
 * the availability listener from the old player to the new one, and clicks go to
 * CaptionsClickListener.
 */
package com.yahoo.otterdroid.video

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import com.dratemex.mobile.client.android.player.ui.ClosedCaptionsControlView
import com.yahoo.otterdroid.injection.Injector
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.config.Settings as AppSettings
import app.player.CaptionsClickListener
import com.dratemex.mobile.client.android.player.listeners.ClosedCaptionsEventListener
import player.ui.controls.PlaybackEventReporter
import com.dratemex.mobile.client.android.player.VDMSPlayer
import io.reactivex.disposables.Disposable

class UserClosedCaptionsControlView(context: Context, attrs: AttributeSet?) :
        ClosedCaptionsControlView(context, attrs, 0) {

    val captionsSource: AppSettings = Injector.get().settings()
    val captionStateHolder = PlaybackEventReporter()
    private val captionsListener: CaptionsAvailabilityListener = CaptionsAvailabilityListener()
    private var disabledIconRes: Int = R.drawable.ic_closed_caption_off
    private var enabledIconRes: Int = R.drawable.ic_closed_caption_on

    private var captionsSubscription: Disposable? = null

    init {
        context.obtainStyledAttributes(attrs, R.styleable.ClosedCaptionsControlView)
                .apply {
                    try {
                        val tempTypedValue = TypedValue()
                        with(context.theme) {
                            resolveAttribute(R.attr.srcCaptionsDisabled, tempTypedValue, true)
                            // A resourceId of 0 means the theme attribute gave no resource, so the
                            // previous default is kept.
                            disabledIconRes = if (tempTypedValue.resourceId != 0) tempTypedValue.resourceId else disabledIconRes
                            resolveAttribute(R.attr.srcCaptionsEnabled, tempTypedValue, true)
                            enabledIconRes = if (tempTypedValue.resourceId != 0) tempTypedValue.resourceId else enabledIconRes
                        }
                        // indices 0 and 1 of the ClosedCaptionsControlView styleable
                        disabledIconRes = getResourceId(0, disabledIconRes)
                        // Layout attributes win over theme values, and a missing attribute returns
                        // the value passed in.
                        enabledIconRes = getResourceId(1, enabledIconRes)
                    } finally {
                        // The recycle call sits in finally, so the TypedArray is released even if
                        // a lookup throws.
                        recycle()
                    }
                }
        setOnClickListener(CaptionsClickListener(this@UserClosedCaptionsControlView))
    }

    override fun bind(newPlayer: VDMSPlayer?) {
        // The listener is detached from the previous player first, so that player can no longer
        // change this view's state.
        player?.removeClosedCaptionsEventListener(captionsListener)
        super.bind(newPlayer)
        player = newPlayer
        player?.addClosedCaptionsEventListener(captionsListener)
    }

    /**
     * override to avoid drawable change
     */
    override fun setImageResource(resId: Int) {}

    @SuppressLint("CheckResult")
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        with(captionsSource) {
            // The icon goes through super.setImageResource because the override above ignores
            // every call; true shows the enabled icon and false the disabled one.
            captionsSubscription = closedCaptionsObservable()
                    .subscribe { isSelected -> super.setImageResource(if (isSelected) enabledIconRes else disabledIconRes) }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Disposing stops icon updates while the view is detached, and clearing the field lets the
        // next attach start a new subscription.
        captionsSubscription?.dispose()
        captionsSubscription = null
    }

    override fun setFocusable(focusable: Boolean) {
        // Focus moves to the parent before the view becomes unfocusable, so it does not stay on a
        // view that can no longer hold it.
        if (focusable.not() && hasFocus()) {
            (parent as? ViewGroup)?.requestFocus()
        }
        super.setFocusable(focusable)
    }

    override fun setVisibility(visibility: Int) {
        // always stays visible, whatever visibility is requested
        super.setVisibility(VISIBLE)
    }

    private inner class CaptionsAvailabilityListener : ClosedCaptionsEventListener {

        override fun onClosedCaptionsAvailable(available: Boolean) {
            // When no captions are available, the button is neither focusable nor enabled, and
            // setFocusable hands any current focus to the parent.
            isFocusable = available
            isEnabled = available
        }
    }
}
