/*
 * Followable topic tile for people that hides the logo background and loads the image
 * circle-cropped at logo size with a person placeholder. It also overrides the logo padding to
 * zero.
 */
package com.yahoo.otterdroid.following.viewholder

import android.view.View
import android.widget.FrameLayout
import com.bumptech.glide.request.RequestOptions
import com.yahoo.otterdroid.R

/**
 * View holder for celebrity topic item.
 */
class CelebrityTopicVH(itemView: View, focusChangeListener: View.OnFocusChangeListener?) :
        BaseFollowableTopicVH(itemView, focusChangeListener) {
    /**
     * INVISIBLE rather than GONE keeps the background's space in the layout.
     */
    init {
        // No background for celebrity type
        logoContainer.findViewById<FrameLayout>(R.id.focusable_topic_logo_background).visibility = View.INVISIBLE
    }

    /**
     * The size override makes the image match the square logo dimension before it is cropped to a
     * circle.
     */
    override fun createImageRequestOptions(): RequestOptions = RequestOptions()
            .circleCrop()
            .override(context.resources.getDimensionPixelSize(R.dimen.topic_grid_item_logo_size))
            .placeholder(R.drawable.ic_otter_person_placeholder)

    /**
     * Zero means no extra logo padding applies to the round photo.
     */
    override fun getLogoPadding(): Int = 0
}
