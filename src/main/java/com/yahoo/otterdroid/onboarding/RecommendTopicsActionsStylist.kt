/*
 * Binds onboarding topic actions to an item layout with a logo that Glide loads. Each action's
 * edit description holds comma-separated data: the first piece is kept as topicId and the last
 * piece is the image path. The stylist keeps per-item state in fields, so those fields reflect
 * only the most recently created or bound item.
 */
package com.yahoo.otterdroid.onboarding

import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.core.view.isVisible

import com.yahoo.otterdroid.R

import com.bumptech.glide.Glide

import androidx.leanback.widget.GuidedAction
import androidx.leanback.widget.GuidedActionsStylist

class RecommendTopicsActionsStylist : BaseOnboardingActionsStylist() {
    var topicId: String? = ""
    var logoContainer: FrameLayout? = null

    override fun onProvideItemLayoutId(): Int = R.layout.item_onboarding_topics_action

    override fun onCreateViewHolder(group: ViewGroup): GuidedActionsStylist.ViewHolder {
        val viewHolder = super.onCreateViewHolder(group)
        // This is overwritten each time a view holder is created, so it points to the container of
        // the latest created item.
        logoContainer = viewHolder.itemView?.findViewById(R.id.focusable_topic_logo_container)
        return viewHolder
    }

    override fun onBindViewHolder(viewHolder: GuidedActionsStylist.ViewHolder, action: GuidedAction) {
        super.onBindViewHolder(viewHolder, action)
        // For example, "sports:team,logo.png" gives topicId "sports:team" and path "logo.png".
        // With no comma, both are the whole string, and a null description leaves both null.
        val keys = action.editDescription?.split(",")
        topicId = keys?.first()
        val path = keys?.last()

        // Actions with id -1 hide the focusable logo container.
        viewHolder.itemView?.findViewById<FrameLayout>(R.id.focusable_topic_logo_container)?.let { it.isVisible = action.id != -1L }

        viewHolder.itemView?.apply {
            val logo = findViewById<ImageView>(R.id.guidedactions_item_icon)
            logo?.run {
                isVisible = true
                val padding = viewHolder.itemView?.resources?.getDimensionPixelOffset(R.dimen.onboarding_recommend_topic_logo_size)?.let {
                    val rightSize = if (topicId.equals("sports:team")) {
                        resources.getDimensionPixelOffset(R.dimen.topic_sports_team_logo_size)
                    } else {
                        it
                    }
                    (it - rightSize) / 2
                } ?: 0
                setPadding(padding, padding, padding, padding)
                val logoSize = resources.getDimensionPixelSize(R.dimen.onboarding_recommend_topic_logo_size)
                val request = Glide.with(this)
                    .asBitmap()
                    .centerInside()
                    .override(logoSize, logoSize)
                request.load(path)
                request.into(this)
            }
        }
    }
}
