/*
 * Shows curated video items as focusable cards in a Leanback row, loading each thumbnail with
 * Glide. When the preview setting is on and a shared player view was passed in, that player is
 * attached to every card except the one playing. setCurrentId records which item is playing, and
 * each bind compares the card's uuid against it to set the card's status and to decide whether to
 * attach the preview. Unbinding clears the card's video and cancels its image load, so a recycled
 * card starts empty.
 */
package com.yahoo.otterdroid.ui.presenter

import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.injection.Injector
import com.yahoo.otterdroid.model.local.CVPresenterItem
import com.yahoo.otterdroid.ui.VideoCardView
import com.yahoo.otterdroid.video.TvPlayerView

class CuratedVideoPresenter(private val previewPlayerView: TvPlayerView?) : Presenter() {
    companion object {
        private const val TAG = "CuratedVideoPresenter"
    }

    /**
     * Cached on the first onCreateViewHolder and reused for every later card; zero means the
     * dimensions have not been read yet.
     */
    private var thumbnailWidth = 0
    private var thumbnailHeight = 0
    /**
     * Only cards bound after setCurrentId see the new value, because cards already on screen keep
     * their status until they are rebound.
     */
    private var currentMediaItemId: String? = null

    final override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val cardView = VideoCardView(parent.context)

        if (thumbnailWidth == 0 || thumbnailHeight == 0) {
            thumbnailWidth = parent.context
                    .resources
                    .getDimensionPixelSize(R.dimen.curated_video_thumbnail_width)
            thumbnailHeight = parent.context
                    .resources
                    .getDimensionPixelSize(R.dimen.curated_video_thumbnail_height)
        }

        cardView.setMainContentDimensions(thumbnailWidth, thumbnailHeight)
        cardView.isFocusable = true
        cardView.isFocusableInTouchMode = true

        return ViewHolder(cardView)
    }

    final override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        // The cast throws ClassCastException if the adapter supplies any other item type.
        val cvPresenterItem = item as CVPresenterItem

        val cardView = viewHolder.view as VideoCardView

        // Load and set card Image and text
        cardView.titleText = cvPresenterItem.title

        cardView.mediaItemId = cvPresenterItem.uuid
        // For example, if the current id is "a" and this item's uuid is "a", the card is marked as
        // playing.
        cardView.setVideoStatus(isPlaying(cardView.mediaItemId), cvPresenterItem.live)

        if (Injector.get().settings().videoPreviewPlayerEnabled && previewPlayerView != null) {
            // The playing card has its video cleared instead of getting preview info, so the
            // shared preview player is not attached to it.
            if (isPlaying(cardView.mediaItemId)) {
                cardView.clearVideo()
            } else {
                val options = InputOptions.builder()
                        .videoUUid(cvPresenterItem.uuid)
                        .experienceName("feed-content")
                        .experienceType("windowed")
                        .build()
                cardView.setSharedPreviewPlayerInfo(previewPlayerView, options)
            }
        }

        // The error drawable replaces a failed load, and CenterCrop fills the card's fixed
        // thumbnail size.
        Glide.with(viewHolder.view.context)
                .load(cvPresenterItem.thumbnailUrl)
                .error(R.drawable.ic_otter_placeholder_logo)
                .apply(RequestOptions().transform(CenterCrop()))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(cardView.mainImageView)
    }

    private fun isPlaying(uuid: String?): Boolean {
        // The null check means a null current id never counts as playing, even when the card's
        // uuid is also null.
        return currentMediaItemId != null && currentMediaItemId == uuid
    }

    final override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        val cardView = viewHolder.view as VideoCardView
        cardView.clearVideo()
        // Cancels any pending load so a recycled card cannot receive an earlier item's image.
        Glide.with(cardView).clear(cardView.mainImageView)
    }

    fun setCurrentId(id: String?) {
        currentMediaItemId = id
    }
}
