/*
 * Person cell built on BaseFollowableTopicVH. It hides the logo background, sets the logo inset to
 * zero and requests images at the full logo size.
 */
package app.following.ui

import android.view.View
import android.widget.FrameLayout
import app.ui.ids.ViewIds
import com.bumptech.glide.request.RequestOptions
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.following.viewholder.BaseFollowableTopicVH

/**
 * [ViewHolder] for person entities - no logo backgrounds, no logo padding.
 */
class PersonTopicViewHolder(itemView: View, focusChangeListener: View.OnFocusChangeListener?) : BaseFollowableTopicVH(itemView, focusChangeListener) {
    init {
        val logoBackground = logoContainer.findViewById<FrameLayout>(ViewIds.focusable_topic_logo_background)
        // INVISIBLE keeps the background's layout space, so the cell keeps its size.
        logoBackground.visibility = View.INVISIBLE
    }
    override val logoImagePadding: Int = 0

    /**
     * Width and height both use topic_grid_item_logo_size, so images are requested square.
     */
    override fun createImageRequestOptions(): RequestOptions =
        RequestOptions().d()
            .override(context.resources.getDimensionPixelSize(R.dimen.topic_grid_item_logo_size), context.resources.getDimensionPixelSize(R.dimen.topic_grid_item_logo_size))
            .p(R.drawable.ic_otter_person_placeholder)
}
