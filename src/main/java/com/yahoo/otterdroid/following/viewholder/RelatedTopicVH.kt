package com.yahoo.otterdroid.following.viewholder

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.ui.ids.ViewIds
import app.di.TopicClickListener
import app.topic.model.RelatedTopicItem
import app.topic.model.TopicItem
import app.following.ui.BaseTopicViewHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.yahoo.otterdroid.R

class RelatedTopicVH(itemView: View) : BaseTopicViewHolder(itemView) {
    /**
     * Logo requests are sized to a square of the related-topic logo dimension, built once per
     * holder.
     */
    val imageRequestOptionsLazy: Lazy<RequestOptions> = lazy {
        val size = resources.getDimensionPixelOffset(R.dimen.related_topic_logo_size)
        RequestOptions().d().override(size, size)
    }

    init {

        // Pressing down from any related topic moves focus to the play_pause view.
        itemView.nextFocusDownId = R.id.play_pause
    }

    /**
     * The topic must be a RelatedTopicItem, or the cast throws.
     */
    override fun bind(topic: TopicItem, clickListener: TopicClickListener?) {
        val relatedTopic = topic as RelatedTopicItem

        val textView = itemView.findViewById<AppCompatTextView>(ViewIds.focusable_topic_label_text)
        textView.text = relatedTopic.topicName

        val starView = itemView.findViewById<AppCompatImageView>(ViewIds.focusable_topic_following_icon)

        // A filled star marks a followed topic and an outline star one not followed.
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

        // Followed topics get the formatted "following" description; others use just the topic
        // name.
        itemView.contentDescription = if (relatedTopic.following)
            context.getString(R.string.following_topic_description_following, relatedTopic.topicName)
        else
            relatedTopic.topicName

        itemView.setOnClickListener { view -> clickListener?.onTopicClick(topic, adapterPosition, view) }
    }
}
