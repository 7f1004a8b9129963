/*
 * Adapts the player's controls layout to key and D-pad navigation: any key press or focus change
 * inside it shows the controls, and a center key press is handed to an optional listener before
 * normal dispatch. During setup a seek bar key listener and a player listener are created. The
 * player listener hides a focusable frame in the root view while an ad plays and restores it only
 * if it was the one that hid it. The `hiddenForFocus` flag carries that fact between the two
 * content callbacks, and `bind` needs `onFinishInflate` to have run first so the player listener
 * exists.
 */
package com.yahoo.otterdroid.video

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.ui.ids.ViewIds
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener
import com.dratemex.mobile.client.android.player.listeners.VDMSPlayerListener
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.player.ui.ControlsLayout
import com.yahoo.otterdroid.R
import java.util.HashMap

class FocusableControlsLayout(context: Context, attrs: AttributeSet?) : ControlsLayout(context, attrs, 0, 0) {
    var playerControlsKeyListener: OnCenterKeyListener? = null
    /**
     * True only while this layout itself has hidden the frame, so a frame that was already gone
     * before an ad starts is never made visible here.
     */
    private var hiddenForFocus = false
    private lateinit var controlsVisibilityChecker: VDMSPlayerListener.Base
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * The layout itself takes focus only when no descendant wants it.
     */
    override fun getDescendantFocusability(): Int {
        return ViewGroup.FOCUS_AFTER_DESCENDANTS
    }

    override fun bind(player: VDMSPlayer?) {
        super.bind(player)

        // `controlsVisibilityChecker` is lateinit and set in `onFinishInflate`, so binding before
        // inflation finishes throws; a null player registers nothing.
        player?.addVDMSPlayerListener(controlsVisibilityChecker)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        setIndefinite(true)

        findViewByIdCached<SmoothSeekBarControlView>(ViewIds.seek_bar)?.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                // D-pad up on the seek bar drops focus from the whole layout; returning false
                // still lets the key event be handled normally.
                if (event?.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    this@FocusableControlsLayout.clearFocus()
                }
                return false
            }
        })

        // Hides the focusable controls frame on content state 1 and shows it again on state 0.
        controlsVisibilityChecker = object : VDMSPlayerListener.Base() {
            override fun onContentChanged(contentType: Int, previousItem: MediaItem<*, *, *, *, *, *>?, currentBreakItem: BreakItem?) {
                super.onContentChanged(contentType, previousItem, currentBreakItem)
                val frame: FrameLayout = rootView.findViewById<FrameLayout>(R.id.focusable_controls_frame)

                if(contentType == PlaybackEventListener.TYPE_AD){
                    // Example: if the frame is already GONE when an ad starts, the flag stays
                    // false and the frame stays gone when content resumes.
                    if(frame.visibility == View.VISIBLE){
                        hiddenForFocus = true
                        frame.visibility = View.GONE
                    }


                }else if(contentType == PlaybackEventListener.TYPE_CONTENT && hiddenForFocus)
                {
                    hiddenForFocus = false
                        frame.visibility = View.VISIBLE

                }

            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        showControls(false)
        // Pulls focus into the layout when it has children but none is focused; returning false
        // leaves the key unconsumed.
        if (childCount > 0 && focusedChild == null) {
            requestFocus()
        }
        return false
    }

    override fun performClick(): Boolean {
        requestFocus()
        return super.performClick()
    }

    override fun requestChildFocus(child: View, focused: View) {
        super.requestChildFocus(child, focused)
        // Showing the controls on every child focus change keeps the focused control on screen.
        showControls(false)
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event?.action == KeyEvent.ACTION_DOWN &&
                event.keyCode == KeyEvent.KEYCODE_DPAD_CENTER &&
                playerControlsKeyListener != null) {
            // The listener's boolean result is ignored; the event always continues to the normal
            // dispatch below.
            playerControlsKeyListener?.onCenterKey(event.keyCode)
        }
        return super.dispatchKeyEvent(event)
    }

    override fun fitSystemWindows(insets: Rect): Boolean {
        // Skipping super means the insets are never applied as padding and are reported as not
        // consumed.
        return false
    }

    /**
     * Looks up a child view by id and caches the result.
     */
    private inline fun <reified T : View> findViewByIdCached(id: Int): T? {
        val cache = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        var view = cache[id]
        // A missing view is cached as null and looked up again on the next call, so only views
        // that were found are reused.
        if (view == null) {
            view = findViewById<View>(id)
            cache[id] = view
        }
        // Unchecked cast: a view of a different type under this id fails here with
        // ClassCastException.
        return view as T?
    }

    interface OnCenterKeyListener {
        fun onCenterKey(keyCode: Int): Boolean
    }
}
