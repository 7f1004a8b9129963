/*
 * Renders a sports-league topic tile: construction fixes the logo background and centres the logo
 * with padding, and each bind sets the label, loads a league logo chosen by topic id through
 * Glide, and wires the tile's click to the listener. The league-specific padding and request
 * options are computed once per view holder, so every rebind reuses them.
 */
package com.yahoo.otterdroid.following.viewholder

import android.view.View

import androidx.core.content.res.ResourcesCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.following.OnTopicItemClickListener
import com.yahoo.otterdroid.following.model.BaseTopicItem
import com.yahoo.otterdroid.following.model.TopicGroupItem

class SportsLeagueTopicVH(
    itemView: View,
    focusChangeListener: View.OnFocusChangeListener?
) : BaseFocusableTopicVH(itemView, focusChangeListener) {
    /**
     * Loaded once per view holder and applied in init, so rebinding never resets the tile
     * background.
     */
    private val logoBackgroundDrawable = ResourcesCompat.getDrawable(res,
        R.drawable.topic_sports_league_background, null)
    /**
     * Glide decodes the logo at the league logo size, so a large drawable is not inflated at full
     * resolution.
     */
    private val reqOptions = RequestOptions()
        .override(context.resources.getDimensionPixelSize(R.dimen.topic_sports_league_logo_size))

    init {
        logoBackground.background = logoBackgroundDrawable
        // Equal padding on every side centres the logo inside the tile width, e.g. a 120px max
        // width and an 80px logo give 20px per side.
        val size = (res.getDimensionPixelSize(R.dimen.topic_grid_item_max_width) -
                res.getDimensionPixelOffset(R.dimen.topic_sports_league_logo_size)) / 2
        logoImageView.setPadding(size, size, size, size)
    }

    override fun bind(topic: BaseTopicItem, listener: OnTopicItemClickListener?) {
        // The cast throws if the adapter binds any item other than a TopicGroupItem. Only these
        // three ids get a logo; any other id passes null to Glide.
        val logoRes = when ((topic as TopicGroupItem).id) {
            "sports:nfl" -> R.drawable.ic_otter_nfl
            "sports:nba" -> R.drawable.ic_otter_nba
            "sports:mlb" -> R.drawable.ic_otter_mlb
            else -> null
        }
        labelText.text = topic.name

        Glide.with(itemView)
            .load(logoRes)
            .apply(reqOptions)
            .into(logoImageView)

        itemView.setOnClickListener {
            // adapterPosition is read when the click happens, not at bind time, so it reflects
            // moves made after binding.
            listener?.onTopicItemClick(topic, adapterPosition, itemView)
        }
    }
}
