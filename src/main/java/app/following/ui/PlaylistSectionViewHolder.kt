/*
 * Cell for one playlist section, filled entirely in the constructor. The section's title becomes
 * the label, and its first image, if any, is loaded centred into the logo.
 */
package app.following.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import app.di.TopicClickListener
import app.topic.model.TopicItem
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.yahoo.android.vemodule.models.VEPlaylistSection
import com.yahoo.otterdroid.R

/**
 * Draws a holder for a [VEPlaylistSection].
 */
class PlaylistSectionViewHolder(section: VEPlaylistSection, parent: ViewGroup) : FocusableTopicViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.layout_focusable_topic_vh, parent, false), null) {
    init {
        labelText.text = section.displayTitle
        section.images?.filterNotNull()?.firstOrNull()?.let {
            // Only the first non-null image is tried; if its URL is null, nothing is loaded, even
            // when later images have one.
            it.imageUrl?.let { imageUrl ->
                Glide.with(itemView)
                    .load(imageUrl)
                    .apply(RequestOptions().centerInside())
                    .into(logoImage)
            }
        }
    }

    override fun bind(topic: TopicItem, topicClickListener: TopicClickListener?) {
        // nothing to do here
    }
}
