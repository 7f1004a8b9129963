/*
 * Backs a RecyclerView of topic rows. Each BaseTopicItem is mapped to a view type by its class and
 * fields, onCreateViewHolder inflates the matching holder, and onBindViewHolder passes the item
 * and the click listener to it. The list is replaced either all at once through setItems or
 * through updateItems, which diffs the old list against the new one. The adapter keeps the
 * RecyclerView it is attached to, so the shared focus listener given to the focusable holders can
 * scroll a focused row to the middle. Companion helpers show a sign-in prompt with an analytics
 * event and announce follow-state changes for accessibility.
 */
package com.yahoo.otterdroid.following

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.otterdroid.R
import app.analytics.EventTracker
import com.yahoo.otterdroid.following.model.BaseTopicItem
import com.yahoo.otterdroid.following.model.FollowableTopic
import com.yahoo.otterdroid.following.model.FollowableTopicItem
import com.yahoo.otterdroid.following.model.MoreTopicsItem
import com.yahoo.otterdroid.following.model.NoSearchResultsItem
import com.yahoo.otterdroid.following.model.RelatedTopicItem
import com.yahoo.otterdroid.following.model.TopicGroupItem
import com.yahoo.otterdroid.following.viewholder.BaseTopicVH
import com.yahoo.otterdroid.following.viewholder.CelebrityTopicVH
import com.yahoo.otterdroid.following.viewholder.FinanceTickerTopicVH
import com.yahoo.otterdroid.following.viewholder.MoreTopicVH
import com.yahoo.otterdroid.following.viewholder.RelatedTopicVH
import com.yahoo.otterdroid.following.viewholder.SportsLeagueTopicVH
import com.yahoo.otterdroid.following.viewholder.SportsTeamTopicVH
import com.yahoo.otterdroid.following.viewholder.TopicHeaderVH
import com.yahoo.otterdroid.following.viewholder.TopicSearchNoResultVH
import app.ui.components.SignInPromptDialog

/**
 * The nullable listener is passed unchanged to every holder's bind call.
 */
class TopicsAdapter(val listener: OnTopicItemClickListener?) : RecyclerView.Adapter<BaseTopicVH>() {

    private var topics: List<BaseTopicItem> = emptyList()
    /**
     * Stays null until onAttachedToRecyclerView runs, so the focus listener does nothing before
     * attachment.
     */
    private var recyclerView: RecyclerView? = null

    // Scrolls the newly focused item to the vertical center of the list
    private val focusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
        if (hasFocus) {
            recyclerView?.run {
                val parentCenter = height / 2
                // Example: in a 1000 px tall list, a 200 px view at y 700 has its center at 800,
                // so the list scrolls 300 px down. A view above the middle gives a negative offset
                // and scrolls up.
                val focusedViewCenter = view.y + view.height / 2
                smoothScrollBy(0, (focusedViewCenter - parentCenter).toInt())
            }
        }
    }

    companion object {
        private const val TAG = "TopicsAdapter"
        /**
         * These values are returned by getItemViewType and switched on in onCreateViewHolder, so
         * the two must change together.
         */
        const val ITEM_TYPE_MORE_TOPICS = 0
        const val ITEM_TYPE_HEADER = 1
        const val ITEM_TYPE_TOPIC_GROUP = 2
        const val ITEM_TYPE_NO_SEARCH_RESULTS = 3
        const val ITEM_TYPE_SPORTS_TEAM = 4
        const val ITEM_TYPE_FINANCE_TICKER = 5
        const val ITEM_TYPE_CELEBRITY = 6
        const val ITEM_TYPE_SPORTS_LEAGUE = 7
        const val ITEM_TYPE_RELATED_TOPIC = 8

        fun showSignInPromptDialog(
            fragmentManager: FragmentManager,
            listener: SignInPromptDialog.SignInPromptListener? = null,
            productSection: String,
            entityName: String
        ) {
            // The dialog is shown under a fixed fragment tag, and the analytics event is sent in
            // the same call, with the section and entity name as parameters.
            SignInPromptDialog(listener).show(fragmentManager, "OtterSignInPromptDialog")
            EventTracker.createEvent("follow_signin_prompt")
                    .addParam("p_sec", productSection)
                    .addParam("slk", entityName)
                    .send()
        }

        fun announceFollowingStateToggle(topic: FollowableTopic, view: View?) {
            view?.run {
                // The message is chosen from the value of following when this is called and is
                // formatted with the topic name. A null view skips the announcement.
                val announcementResId = if (topic.following) {
                    R.string.following_topic_toggle_announcement_follow
                } else {
                    R.string.following_topic_toggle_announcement_unfollow
                }
                announceForAccessibility(context.getString(announcementResId, topic.name))
            }
        }
    }

    fun getTopics(): List<BaseTopicItem> {
        return topics
    }

    fun setItems(items: List<BaseTopicItem>) {
        topics = items
        // Rebinds every row without item animations; use updateItems when changes should animate.
        notifyDataSetChanged()
    }

    fun updateItems(items: List<BaseTopicItem>) {
        // The diff must be computed before topics is replaced, because it compares the old list
        // with the new one. Dispatch comes after the assignment so that the resulting notify calls
        // see the new size.
        val result = DiffUtil.calculateDiff(TopicDiffCallback(topics, items))
        topics = items
        result.dispatchUpdatesTo(this)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseTopicVH {
        val inflater = LayoutInflater.from(parent.context)
        // MORE_TOPICS and TOPIC_GROUP have no branch of their own here, so both fall to the else
        // branch and get a MoreTopicVH.
        return when (viewType) {
            ITEM_TYPE_HEADER -> TopicHeaderVH(inflater.inflate(R.layout.grid_item_topic_header, parent, false))
            ITEM_TYPE_NO_SEARCH_RESULTS -> TopicSearchNoResultVH(
                    inflater.inflate(R.layout.grid_item_no_search_results, parent, false))
            ITEM_TYPE_SPORTS_TEAM -> SportsTeamTopicVH(
                    inflater.inflate(R.layout.layout_focusable_topic_vh, parent, false), focusChangeListener)
            ITEM_TYPE_SPORTS_LEAGUE -> SportsLeagueTopicVH(
                    inflater.inflate(R.layout.layout_focusable_topic_vh, parent, false), focusChangeListener)
            ITEM_TYPE_FINANCE_TICKER -> FinanceTickerTopicVH(
                    inflater.inflate(R.layout.layout_focusable_topic_vh, parent, false), focusChangeListener)
            ITEM_TYPE_CELEBRITY -> CelebrityTopicVH(
                    inflater.inflate(R.layout.layout_focusable_topic_vh, parent, false), focusChangeListener)
            ITEM_TYPE_RELATED_TOPIC -> RelatedTopicVH(
                    inflater.inflate(R.layout.layout_related_topic_vh, parent, false))
            else -> MoreTopicVH(inflater.inflate(R.layout.layout_focusable_topic_vh, parent, false))
        }
    }

    override fun getItemCount(): Int {
        return topics.size
    }

    override fun onBindViewHolder(holder: BaseTopicVH, position: Int) {
        // Position comes from RecyclerView and is within 0 until topics.size.
        holder.bind(topics[position], listener)
    }

    override fun onViewRecycled(holder: BaseTopicVH) {
        holder.onViewRecycled()
    }

    override fun getItemViewType(position: Int): Int {
        return getItemViewType(topics[position])
    }

    fun getItemViewType(topic: BaseTopicItem): Int {
        // Class checks run in order, so an item matching several classes takes the first match.
        // Any unmatched subclass renders as a header.
        return when {
            topic is MoreTopicsItem -> ITEM_TYPE_MORE_TOPICS
            topic is FollowableTopicItem -> when {
                FollowableTopicItem.isCelebrityTopic(topic.type) -> ITEM_TYPE_CELEBRITY
                FollowableTopicItem.isFinanceTicker(topic.type) -> ITEM_TYPE_FINANCE_TICKER
                else -> ITEM_TYPE_SPORTS_TEAM
            }
            topic is TopicGroupItem -> {
                // Groups are split by container id: a sports-league container gets the focusable
                // league holder, and any other container gets the group type.
                if (FollowableTopicItem.isSportsLeagueTopic(topic.containerId)) {
                    ITEM_TYPE_SPORTS_LEAGUE
                } else {
                    ITEM_TYPE_TOPIC_GROUP
                }
            }
            topic is NoSearchResultsItem -> ITEM_TYPE_NO_SEARCH_RESULTS
            topic is RelatedTopicItem -> ITEM_TYPE_RELATED_TOPIC
            else -> ITEM_TYPE_HEADER
        }
    }
}
