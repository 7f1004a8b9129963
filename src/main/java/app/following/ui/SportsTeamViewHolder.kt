/*
 * Sports team cell on BaseFollowableTopicVH that insets the logo and requests fixed-size, centred
 * images at the team logo size.
 */
package app.following.ui

import android.view.View
import com.bumptech.glide.request.RequestOptions
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.following.viewholder.BaseFollowableTopicVH

/**
 * Draws a sports team cell.
 *
 * Like [DefaultTopicViewHolder], but with fixed-size logos and bigger padding.
 */
class SportsTeamViewHolder(itemView: View, focusChangeListener: View.OnFocusChangeListener?) : BaseFollowableTopicVH(itemView,
    focusChangeListener) {
    init {
        logoImage.setPadding(logoImagePadding, logoImagePadding, logoImagePadding, logoImagePadding)
    }

    /**
     * A getter with no backing field, computed on each read, so the init block above already sees
     * the value. For example, an 80 px logo and a 48 px team logo give 16 px.
     */
    override val logoImagePadding: Int
        get() = (resources.getDimensionPixelOffset(R.dimen.topic_grid_item_logo_size) -
        resources.getDimensionPixelOffset(R.dimen.topic_sports_team_logo_size)) / 2

    override fun createImageRequestOptions(): RequestOptions = RequestOptions()
        .override(resources.getDimensionPixelOffset(R.dimen.topic_sports_team_logo_size), resources.getDimensionPixelOffset(R.dimen.topic_sports_team_logo_size))
        .centerInside()
}
