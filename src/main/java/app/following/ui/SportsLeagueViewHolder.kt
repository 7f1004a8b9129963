/*
 * Sports league group cell. The constructor fixes the background, image size and logo inset. bind
 * picks a bundled logo from the group id, sets the name and wires clicks.
 */
package app.following.ui

import android.view.View
import app.di.TopicClickListener
import app.topic.model.TopicGroupItem
import app.topic.model.TopicItem
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.yahoo.otterdroid.R

/**
 * Shows league icons for sports league groups.
 */
class SportsLeagueViewHolder(itemView: View, focusChangeListener: View.OnFocusChangeListener?) : FocusableTopicViewHolder(itemView, focusChangeListener) {
    private val leagueBackground = resources.getDrawable(R.drawable.topic_sports_league_background, null)
    private val requestOptions: RequestOptions

    init {
        val iconSize = context.resources.getDimensionPixelSize(R.dimen.topic_sports_league_logo_size)
        requestOptions = RequestOptions().override(iconSize, iconSize)

        logoBackground.background = leagueBackground

        // Centres the league logo in the full cell width; for example, a 120 px cell and a 60 px
        // logo give 30 px on each side.
        val imagePadding = (resources.getDimensionPixelSize(R.dimen.topic_grid_item_max_width) -
                resources.getDimensionPixelOffset(R.dimen.topic_sports_league_logo_size)) / 2
        logoImage.setPadding(imagePadding, imagePadding, imagePadding, imagePadding)
    }

    override fun bind(topic: TopicItem, topicClickListener: TopicClickListener?) {
        // Callers must pass a TopicGroupItem; any other TopicItem fails the cast with
        // ClassCastException.
        val group = topic as TopicGroupItem
        // league logos are bundled drawables
        val logoResource = when (group.id) {
            "sports:mlb" -> R.drawable.ic_otter_mlb
            "sports:nba" -> R.drawable.ic_otter_nba
            "sports:nfl" -> R.drawable.ic_otter_nfl
            else -> null
        }
        labelText.text = group.name

        // Only sports:mlb, sports:nba and sports:nfl map to drawables; any other id passes null to
        // load.
        Glide.with(itemView)
            .load(logoResource)
            .apply(requestOptions)
            .into(logoImage)

        itemView.setOnClickListener {
            topicClickListener?.onTopicClick(topic, adapterPosition, itemView)
        }
    }
}
