/*
 * Holder for a related-topic item. Binding sets the name, a filled or outline star depending on
 * follow state, a circle-cropped logo, a content description and then a click listener. Views are
 * looked up again on each bind rather than kept in fields.
 */
package com.yahoo.otterdroid.following.viewholder

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.ui.ids.ViewIds
import com.yahoo.otterdroid.following.OnTopicItemClickListener
import com.yahoo.otterdroid.following.model.BaseTopicItem
import com.yahoo.otterdroid.following.model.RelatedTopicItem
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.yahoo.otterdroid.R

class RelatedTopicVH(itemView: View) : BaseTopicVH(itemView) {
    /**
     * Built on the first bind and reused; the logo is cropped to a circle and sized to a square of
     * the dimension, e.g. 96px gives 96 by 96.
     */
    val imageRequestOptionsLazy: Lazy<RequestOptions> = lazy {
        val size = res.getDimensionPixelOffset(R.dimen.related_topic_logo_size)
        RequestOptions().circleCrop().override(size, size)
    }

    init {

        // Pressing down from this item moves focus to the view with id play_pause.
        itemView.nextFocusDownId = R.id.play_pause
    }

    override fun bind(topic: BaseTopicItem, clickListener: OnTopicItemClickListener?) {
        val relatedTopic = topic as RelatedTopicItem

        val textView = itemView.findViewById<AppCompatTextView>(ViewIds.focusable_topic_label_text)
        textView.text = relatedTopic.name

        val starView = itemView.findViewById<AppCompatImageView>(ViewIds.focusable_topic_following_icon)

        val followingIconDrawable = if (relatedTopic.following) {
            R.drawable.ic_otter_star_filled
        } else {
            R.drawable.ic_otter_star
        }
        starView.setImageResource(followingIconDrawable)

        val logoImageView = itemView.findViewById<AppCompatImageView>(ViewIds.focusable_topic_logo_image)

        Glide.with(itemView)
                .load(relatedTopic.imageUrl)
                .apply(imageRequestOptionsLazy.value)
                .into(logoImageView)

        itemView.contentDescription = if (relatedTopic.following)
            context.getString(R.string.following_topic_description_following, relatedTopic.name)
        else
            relatedTopic.name

        // The position is read when the item is clicked, so it follows adapter changes made since
        // bind.
        itemView.setOnClickListener { view -> clickListener?.onTopicItemClick(topic, adapterPosition, view) }
    }
}
