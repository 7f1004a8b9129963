/*
 * Shows a sports-team topic tile on top of the followable base, changing only how the team logo is
 * sized and padded. The base's lazily computed padding is applied once at construction, and the
 * overridden options make Glide fit the logo inside a fixed square.
 */
package com.yahoo.otterdroid.following.viewholder

import android.view.View

import com.bumptech.glide.request.RequestOptions
import com.yahoo.otterdroid.R

class SportsTeamTopicVH(
    itemView: View,
    focusChangeListener: View.OnFocusChangeListener?
) : BaseFollowableTopicVH(itemView, focusChangeListener) {
    init {
        val topicLogoPadding = logoPaddingLazy.value
        logoImageView.setPadding(topicLogoPadding, topicLogoPadding, topicLogoPadding, topicLogoPadding)
    }

    /**
     * centerInside scales the logo to fit the square without cropping it.
     */
    override fun createImageRequestOptions() =
        RequestOptions().override(res.getDimensionPixelOffset(R.dimen.topic_sports_team_logo_size)).centerInside()

    override fun getLogoPadding(): Int {
        val logoSize = res.getDimensionPixelOffset(R.dimen.topic_grid_item_logo_size)
        val logoImageSize = res.getDimensionPixelOffset(R.dimen.topic_sports_team_logo_size)
        // Half the gap between the grid logo slot and the team logo, which centres the logo in the
        // slot.
        return (logoSize - logoImageSize) / 2
    }

}
