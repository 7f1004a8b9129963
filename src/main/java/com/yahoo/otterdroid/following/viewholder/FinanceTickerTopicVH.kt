/*
 * Followable topic tile for a finance ticker that differs from its base only in how the logo image
 * is scaled.
 */
package com.yahoo.otterdroid.following.viewholder

import android.view.View
import com.bumptech.glide.request.RequestOptions

/**
 * View Holder for the finance ticker item.
 */
class FinanceTickerTopicVH(itemView: View, focusChangeListener: View.OnFocusChangeListener?) :
        BaseFollowableTopicVH(itemView, focusChangeListener) {

    /**
     * centerInside keeps the whole ticker image visible and never enlarges it beyond its own size.
     */
    override fun createImageRequestOptions(): RequestOptions = RequestOptions().centerInside()
}
