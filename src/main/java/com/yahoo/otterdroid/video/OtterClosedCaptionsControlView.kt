package com.yahoo.otterdroid.video

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import app.ui.ids.ViewIds
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.listeners.ClosedCaptionsEventListener
import player.ui.controls.PlayerBinder
import com.yahoo.otterdroid.R
import java.util.HashMap

/**
 * A control view that shows whether closed captions are available.
 *
 */
class OtterClosedCaptionsControlView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs, 0), PlayerBinder {

    private var player: VDMSPlayer? = null
    private var viewCache: HashMap<Int, View?>? = null

    val captionsListener = CaptionsListener()


    /**
     * The caption listener to capture caption changes
     */
    inner class CaptionsListener : ClosedCaptionsEventListener {
        /**
         * The low opacity for the captions button when captions are unavailable
         */
        override fun onClosedCaptionsAvailable(available: Boolean) {
            // The whole control is dimmed to 40% when captions are unavailable, with the
            // explanatory text shown instead.
            alpha = if (available) 1F else 0.4F
            findViewByIdCached<AppCompatTextView>(ViewIds.tv_captions_unavailable)?.visibility = if (available) View.INVISIBLE else View.VISIBLE
        }
    }

    init {
        orientation = VERTICAL

        // The layout's children are added to this view, so ViewIds.tv_captions_unavailable
        // resolves from here.
        inflate(context, R.layout.video_otter_closed_captions, this)
    }

    override fun bind(player: VDMSPlayer?) {
        // The listener is detached from the previous player first, so one player never keeps
        // calling a view bound elsewhere.
        this.player?.removeClosedCaptionsEventListener(captionsListener)
        this.player = player
        this.player?.addClosedCaptionsEventListener(captionsListener)
    }

    /**
     * Looks up a child view by id and caches the result.
     */
    private inline fun <reified T : View> findViewByIdCached(id: Int): T? {
        // The map is made on first use; a null found is not stored for good, so the lookup is
        // retried.
        val cache = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        var view = cache[id]
        if (view == null) {
            view = findViewById<View>(id)
            cache[id] = view
        }
        return view as T?
    }

}
