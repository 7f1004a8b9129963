package app.following.ui

import android.view.View
import com.bumptech.glide.request.RequestOptions
import com.yahoo.otterdroid.following.viewholder.BaseFollowableTopicVH

/**
 * [ViewHolder] that renders topic logos centered inside their view.
 */
class DefaultTopicViewHolder(itemView: View, focusChangeListener: View.OnFocusChangeListener?) : BaseFollowableTopicVH(itemView, focusChangeListener) {
    /**
     * Centering inside keeps the whole logo visible without cropping.
     */
    override fun createImageRequestOptions(): RequestOptions = RequestOptions().centerInside()
}
