/*
 * Binds curated video cards, each showing its title, a Glide-loaded thumbnail, and watching or
 * live markers. The presenter can hand every card one shared TvPlayerView for previews.
 * currentMediaItemId marks the playing card, and each bind compares the card's uuid with it, so
 * set it before cards bind. With the preview flag on, a non-current card gets the shared player
 * and input options naming its uuid. The current card, and any unbound card, drop the player.
 */
package app.tv.presenter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.leanback.widget.Presenter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions
import com.yahoo.otterdroid.OtterDroidApplication
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.model.local.CVPresenterItem
import com.yahoo.otterdroid.video.TvPlayerView
import app.ui.ids.ViewIds.fullscreen_player
import app.ui.ids.ViewIds.live_label
import app.ui.ids.ViewIds.watching_label
import app.ui.ids.ViewIds.watching_play_icon
import player.card.CurationCard

class VideoCardPresenter(val playerView: TvPlayerView?) : Presenter() {

    /**
     * These hold the thumbnail size in px. They stay 0 until the first onCreateViewHolder reads
     * the dimension resources.
     */
    var cardWidth = 0
    var cardHeight = 0

    /**
     * Holds the uuid of the card marked as watching; null marks none.
     */
    var currentMediaItemId: String? = null

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        val videoItem = item as CVPresenterItem

        val cardView = viewHolder.view as CurationCard
        cardView.setTitleText(videoItem.title)
        cardView.mediaItemId = videoItem.uuid
        val id = cardView.mediaItemId

        // A null currentMediaItemId never matches, even when the item's uuid is also null.
        val isCurrent = currentMediaItemId != null && currentMediaItemId == id
        // A card counts as live when the item says so. Otherwise the card asks the fullscreen
        // player view inside it, if that view exists and has a player, whether it is live.
        val isLive = if (!videoItem.live) {
            val player = cardView.findViewById<TvPlayerView>(fullscreen_player)?.player
            player != null && player.isLive
        } else {
            true
        }

        // The status indicator shows for either marker. For example, a live item that is also
        // current shows the watching label, the play icon and the live label.
        cardView.statusIndicator.visibility = if (isCurrent || isLive) View.VISIBLE else View.GONE
        cardView.findViewById<TextView>(watching_label).visibility = if (isCurrent) View.VISIBLE else View.GONE
        cardView.findViewById<ImageView>(watching_play_icon).visibility = if (isCurrent) View.VISIBLE else View.GONE
        cardView.findViewById<View>(live_label).visibility = if (isLive) View.VISIBLE else View.GONE

        // Feature Flag - video preview
        val component = OtterDroidApplication.component
                ?: throw OtterDroidApplication.ComponentNotInitializedException("Component accessed before it was initialized.")
        val showVideoPreview = component.settings().videoPreviewPlayerEnabled

        if (showVideoPreview && playerView != null) {
            if (isCurrent) {
                // Media is cleared only when the shared player sits inside this card's thumbnail
                // container, so a player placed elsewhere is not cleared.
                if (cardView.playerView?.parent === cardView.thumbnailContainer) {
                    cardView.playerView?.clearMediaSource()
                }
                cardView.removePlayerListener()
                cardView.playerView = null
                cardView.inputOptions = null
            } else {
                // Every non-current card gets the same player view instance; only its input
                // options differ, by uuid.
                cardView.playerView = playerView
                cardView.inputOptions = InputOptions.builder()
                        .videoUUid(videoItem.uuid)
                        .experienceName("feed-content")
                        .experienceType("windowed")
                        .build()
            }
        }

        // The loaded image fades in over 300 ms, with cross-fading from the placeholder turned
        // off.
        val builder = DrawableCrossFadeFactory.Builder(300)
        builder.setCrossFadeEnabled(false)
        Glide
                .with(viewHolder.view.context)
                .load(videoItem.thumbnailUrl)
                .placeholder(R.drawable.ic_otter_placeholder_logo)
                .apply(RequestOptions().transform(CenterCrop()))
                .transition(DrawableTransitionOptions.with(builder.build()))
                .into(cardView.mainImageView)
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val cardView = CurationCard(parent.context)

        // Resources are read only while either cached size is still 0, then reused for later
        // cards.
        if (cardWidth == 0 || cardHeight == 0) {
            cardWidth = parent.context.resources.getDimensionPixelSize(R.dimen.curated_video_thumbnail_width)
            cardHeight = parent.context.resources.getDimensionPixelSize(R.dimen.curated_video_thumbnail_height)
        }

        val layoutParams = cardView.thumbnailContainer.layoutParams
        layoutParams.width = cardWidth
        layoutParams.height = cardHeight
        cardView.thumbnailContainer.layoutParams = layoutParams

        cardView.isFocusable = true
        cardView.isFocusableInTouchMode = true
        return ViewHolder(cardView)
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        val cardView = viewHolder.view as CurationCard
        // The player is released the same way as for the current card in bind, so a recycled card
        // keeps no player or input options.
        if (cardView.playerView?.parent === cardView.thumbnailContainer) {
            cardView.playerView?.clearMediaSource()
        }
        cardView.removePlayerListener()
        cardView.playerView = null
        cardView.inputOptions = null

        val ctx = viewHolder.view.context
        // Glide refuses requests tied to a destroyed Activity, so clearing the image is skipped
        // once the Activity is finishing or destroyed.
        if (ctx is Activity) {
            if (ctx.isFinishing) {
                return
            }
            if (ctx.isDestroyed) {
                return
            }
        }

        Glide.with(cardView).clear(cardView.mainImageView)
    }
}
