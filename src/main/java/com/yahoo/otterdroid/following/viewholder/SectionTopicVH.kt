/*
 * Focusable tile for a playlist section that inflates its own layout. It fills the label and logo
 * from the section in the constructor, so each instance shows one section for its whole lifetime.
 */
package com.yahoo.otterdroid.following.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.yahoo.android.vemodule.models.VEPlaylistSection
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.following.OnTopicItemClickListener
import com.yahoo.otterdroid.following.model.BaseTopicItem

/**
 * View holder for topics of type VESection.
 */
class SectionTopicVH(section: VEPlaylistSection, parent: ViewGroup)
        : BaseFocusableTopicVH(LayoutInflater.from(parent.context).inflate(R.layout.layout_focusable_topic_vh, parent, false)) {

    init {
        labelText.text = section.displayTitle

        // Skips null images and takes the first one; with no image or a null URL, no load starts
        // and the logo keeps what the layout shows.
        val url = section.images.filterNotNull().firstOrNull()?.imageUrl
        if (url != null) {
            Glide.with(itemView)
                    .load(url)
                    .apply(RequestOptions().centerInside())
                    .into(logoImageView)
        }
    }

    /**
     * Rebinding changes nothing and no click listener is ever set, so this tile only reacts to
     * focus.
     */
    override fun bind(topic: BaseTopicItem, listener: OnTopicItemClickListener?) {
        // do nothing
    }
}
