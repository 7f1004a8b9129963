/*
 * Shows a leanback image card whose main image sits, with a status indicator overlay, inside a
 * rounded FrameLayout, and which previews video in that container while focused. On gaining focus
 * with the indicator hidden, the shared TvPlayerView is moved into the container at zero alpha and
 * given a CardPlayerListener and the card's InputOptions. On losing focus, the view's media source
 * is cleared, the view is detached and the listener is removed. Callers must set playerView and
 * inputOptions before focus, or no preview starts.
 */
package player.card

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.leanback.widget.ImageCardView
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.video.TvPlayerView

class CurationCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.imageCardViewStyle
) : ImageCardView(context, null, defStyleAttr) {
    /**
     * Falls back to 0f, which gives square corners.
     */
    val cornerRadius = resources?.getDimension(R.dimen.curated_videos_default_corner_radius) ?: 0f
    var playerView: TvPlayerView? = null
    private val container = FrameLayout(context)
    val thumbnailContainer: FrameLayout get() = container
    var inputOptions: InputOptions? = null
    var mediaItemId: String? = null
    /**
     * A single listener instance, so that removePlayerListener removes exactly the listener that
     * was added.
     */
    private val playerListener: CardPlayerListener = CardPlayerListener(this)

    var statusIndicator: ViewGroup

    init {
        // Move the main image view from its parent into the container
        (mainImageView.parent as? ViewGroup)?.removeView(mainImageView)
        mainImageView.visibility = View.VISIBLE
        // Reuses the existing params, sets both sizes to MATCH_PARENT, then reassigns them so the
        // change triggers a new layout.
        mainImageView.layoutParams.apply {
            this.width = ViewGroup.LayoutParams.MATCH_PARENT
            this.height = ViewGroup.LayoutParams.MATCH_PARENT
            mainImageView.layoutParams = this
        }
        container.addView(mainImageView)

        val inflater = LayoutInflater.from(context)
        // Inflated against the container for its layout params but not attached, then added
        // explicitly.
        statusIndicator = inflater.inflate(
            R.layout.video_status_indicator,
            container,
            false
        ) as ViewGroup
        container.addView(statusIndicator)

        mainImageView.clipToOutline = true
        mainImageView.outlineProvider = RoundedOutlineProvider(this)
        container.setPadding(0, 0, 0, 0); // No padding, corners

        // Inserted as the card's first child, ahead of its existing children.
        addView(container, 0)

        findViewById<TextView>(R.id.title_text).apply {
            typeface = ResourcesCompat.getFont(context, R.font.yahoo_sans_regular)
        }
    }

    /**
     * Also called from the listener once the player is prepared, so the listener fires only once
     * per focus.
     */
    fun removePlayerListener() {
        playerView?.removePlayerViewEventListener(playerListener)
    }

    override fun onFocusChanged(hasFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(hasFocus, direction, previouslyFocusedRect)
        // The outline changes with focus, so it must be recomputed on every focus change.
        mainImageView.invalidateOutline()

        // A visible status indicator suppresses the preview entirely.
        if (statusIndicator.visibility != View.VISIBLE) {
            if (hasFocus) {
                playerView?.let { apiView ->
                    inputOptions?.let { inputOptions ->
                        (apiView.parent as? ViewGroup)?.removeView(apiView)
                        // Stays invisible until the listener fades it in after preparation.
                        apiView.alpha = 0f

                        apiView.addPlayerViewEventListener(playerListener)
                        apiView.setInputOptions(inputOptions)
                        container.addView(apiView)
                    }
                }
            } else {
                // Clears the media source before detaching, so unfocused cards do not keep loading
                // or playing.
                playerView?.clearMediaSource()
                (playerView?.parent as? ViewGroup)?.removeView(playerView)
                removePlayerListener()
            }
        }
    }

}
