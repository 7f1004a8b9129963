/*
 * Base holder for grid tiles of followable topics. Binding fills the label, shows the following
 * icon only for followed topics, toggles the placeholder text, loads the logo with request options
 * built once per holder, and sets a content description. Subclasses supply the image options and
 * may change the logo padding or how the placeholder is shown.
 */
package com.yahoo.otterdroid.following.viewholder

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.ui.ids.ViewIds
import com.yahoo.otterdroid.following.TopicAccessibilityDelegate
import com.yahoo.otterdroid.following.OnTopicItemClickListener
import com.yahoo.otterdroid.following.model.BaseTopicItem
import com.yahoo.otterdroid.following.model.FollowableTopicItem
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.yahoo.otterdroid.R

abstract class BaseFollowableTopicVH(itemView: View, listener: View.OnFocusChangeListener?) : BaseFocusableTopicVH(itemView, listener) {
    /**
     * Computed on first read, so a subclass override of getLogoPadding is not called while the
     * base constructor runs.
     */
    val logoPaddingLazy: Lazy<Int> = lazy {
        getLogoPadding()
    }

    /**
     * The subclass options are capped to the max grid item width in both dimensions, e.g. a 200px
     * dimension gives override(200, 200); they are built on the first bind and reused after that.
     */
    val imageRequestOptionsLazy: Lazy<RequestOptions> = lazy {
        val maxWidth = res.getDimensionPixelSize(R.dimen.topic_grid_item_max_width)
        createImageRequestOptions().override(maxWidth, maxWidth)
    }

    init {
        itemView.accessibilityDelegate = TopicAccessibilityDelegate()
    }

    abstract fun createImageRequestOptions() : RequestOptions

    open fun getLogoPadding(): Int {
        return 0
    }

    override fun bind(topic: BaseTopicItem, clickListener: OnTopicItemClickListener?) {
        // The cast throws if the adapter passes any other topic type.
        val followableTopic = topic as FollowableTopicItem

        labelText.text = followableTopic.name

        val isFollowing = followableTopic.following

        val followingIcon = itemView.findViewById<AppCompatImageView>(ViewIds.focusable_topic_following_icon)
        followingIcon.visibility = if (isFollowing) View.VISIBLE else View.GONE

        // adapterPosition is read when the click happens, not at bind time, so it reflects moves
        // made since binding.
        itemView.setOnClickListener { view -> clickListener?.onTopicItemClick(topic, adapterPosition, view) }

        val url = followableTopic.imageUrl
        // A null or empty url shows the topic's placeholder text; otherwise the placeholder is
        // hidden and its text cleared.
        if (url.isNullOrEmpty()) {
            setLogoPlaceholder(true, followableTopic)
        } else {
            setLogoPlaceholder(false, null)
        }

            Glide.with(itemView)
                    .load(followableTopic.imageUrl)
                    .apply(imageRequestOptionsLazy.value)
                    .into(logoImageView)

        val description  =
                if (followableTopic.following) context.getString(R.string.following_topic_description_following, followableTopic.name)
                else followableTopic.name
        itemView.contentDescription =  description
    }

    open fun setLogoPlaceholder(isVisible : Boolean, topic : FollowableTopicItem?){
        if(isVisible){
            logoContainer.findViewById<AppCompatTextView>(ViewIds.focusable_topic_logo_placeholder_text).visibility=View.VISIBLE
            logoContainer.findViewById<AppCompatTextView>(ViewIds.focusable_topic_logo_placeholder_text).text = topic?.placeholderText
        }else{
            logoContainer.findViewById<AppCompatTextView>(ViewIds.focusable_topic_logo_placeholder_text).visibility=View.GONE
            logoContainer.findViewById<AppCompatTextView>(ViewIds.focusable_topic_logo_placeholder_text).text = ""
        }
    }
}
