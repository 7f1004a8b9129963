/*
 * Shows a mixed list of topic items in a RecyclerView, choosing a view holder and layout for each
 * item kind. getItemViewType maps each item to a type code through getTopicViewType,
 * onCreateViewHolder turns that code into a holder, and onBindViewHolder passes the item and the
 * shared click listener to it. The list is replaced in one step with setTopics, or through a
 * TopicDiffCallback diff with updateTopics. Focusable holders share a listener that scrolls the
 * focused row toward the middle of the attached RecyclerView.
 */
package app.di

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.following.viewholder.RelatedTopicVH
import app.following.ui.BaseTopicViewHolder
import app.following.ui.DefaultTopicViewHolder
import app.following.ui.MoreTopicsViewHolder
import app.following.ui.PersonTopicViewHolder
import app.following.ui.SportsLeagueViewHolder
import app.following.ui.SportsTeamViewHolder
import app.following.ui.TopicEmptyViewHolder
import app.following.ui.TopicHeaderViewHolder
import app.topic.model.FollowableTopicItem
import app.topic.model.MoreTopicsItem
import app.topic.model.RelatedTopicItem
import app.topic.model.TopicGroupItem
import app.topic.model.TopicItem
import app.topic.model.TopicSeparatorItem

class TopicAdapter(
    private val itemClickListener: TopicClickListener
): RecyclerView.Adapter<BaseTopicViewHolder>() {
    /**
     * Type codes for getItemViewType; they only need to be distinct. Codes with no branch of their
     * own in onCreateViewHolder, the separator and group types, fall to its else branch.
     */
    companion object {
        private const val TOPIC_HEADER_TYPE = 1
        private const val TOPIC_SEPARATOR_TYPE = 0
        private const val TOPIC_GROUP_TYPE = 2
        private const val MORE_TOPICS_TYPE = 3
        private const val TOPIC_TYPE = 4
        private const val COMMODITY_TOPIC_TYPE = 5
        private const val TOPIC_PEOPLE_TYPE = 6
        private const val TOPIC_SPORTS_LEAGUE_TYPE = 7
        private const val TOPIC_RELATED_TYPE = 8
    }

    /**
     * Set in onAttachedToRecyclerView; until then it is null and the focus listener does nothing.
     */
    var recyclerView: RecyclerView? = null
    /**
     * setTopics and updateTopics both replace this list rather than change it in place; JvmField
     * exposes it to Java as a plain field.
     */
    @JvmField
    var topics: List<TopicItem> = listOf()

    /**
     * Order of checks matters: the celebrity test runs first, so an item with type
     * "finance:ticker" gets COMMODITY_TOPIC_TYPE only when isCelebrity is false for it. Any item
     * that matches no branch, headers included, gets TOPIC_HEADER_TYPE.
     */
    fun getTopicViewType(topicItem: TopicItem): Int {
        return when(topicItem) {
            is TopicSeparatorItem -> TOPIC_SEPARATOR_TYPE
            is FollowableTopicItem -> {
                if (FollowableTopicItem.isCelebrity(topicItem.type)) {
                    TOPIC_PEOPLE_TYPE
                } else if (!topicItem.type.isNullOrEmpty() && topicItem.type == "finance:ticker") {
                    COMMODITY_TOPIC_TYPE
                } else {
                    TOPIC_TYPE
                }
            }
            is TopicGroupItem -> {
                // Only a group whose containerId is "sports:leagues" gets the league type; a null
                // or other id gives the plain group type.
                if (!topicItem.containerId.isNullOrEmpty() && topicItem.containerId == "sports:leagues") {
                    TOPIC_SPORTS_LEAGUE_TYPE
                } else {
                    TOPIC_GROUP_TYPE
                }
            }
            is MoreTopicsItem -> MORE_TOPICS_TYPE
            is RelatedTopicItem -> TOPIC_RELATED_TYPE
            else -> TOPIC_HEADER_TYPE
        }
    }

    // On focus change listener to scroll selected list item vertically to center
    private val focusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
        if (hasFocus) {
            // Scrolls by the gap between the view's centre and the list's centre. For example, a
            // list 1000 tall and a view 100 tall at y 700 give (700 + 50) - 500 = 250 pixels down.
            recyclerView?.let { recycler ->
                val middle = recycler.height / 2
                recycler.smoothScrollBy(0, ((view.y + view.height / 2) - middle).toInt())
            }
        }

    }

    /**
     * Only the focusable layouts get focusChangeListener; the header, related, empty-result and
     * fallback holders are built without it. The else branch builds a MoreTopicsViewHolder for the
     * separator and group types.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseTopicViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TOPIC_HEADER_TYPE -> {
                TopicHeaderViewHolder(inflater.inflate(R.layout.grid_item_topic_header, parent, false))
            }
            TOPIC_SPORTS_LEAGUE_TYPE -> {
                SportsLeagueViewHolder(inflater.inflate(R.layout.layout_focusable_topic_vh, parent, false),
                        focusChangeListener)
            }
            TOPIC_TYPE -> {
                SportsTeamViewHolder(inflater.inflate(R.layout.layout_focusable_topic_vh, parent, false),
                        focusChangeListener)
            }
            COMMODITY_TOPIC_TYPE -> {
                DefaultTopicViewHolder(inflater.inflate(R.layout.layout_focusable_topic_vh, parent, false),
                        focusChangeListener)
            }
            TOPIC_PEOPLE_TYPE -> {
                PersonTopicViewHolder(inflater.inflate(R.layout.layout_focusable_topic_vh, parent, false),
                        focusChangeListener)
            }
            TOPIC_RELATED_TYPE -> {
                RelatedTopicVH(inflater.inflate(R.layout.layout_related_topic_vh, parent, false))
            }
            // A MoreTopicsItem is shown with the no-search-results layout.
            MORE_TOPICS_TYPE -> {
                TopicEmptyViewHolder(inflater.inflate(R.layout.grid_item_no_search_results, parent, false))
            }
            else -> {
                MoreTopicsViewHolder(inflater.inflate(R.layout.layout_focusable_topic_vh, parent, false))
            }
        }
    }

    /**
     * Rebinds every row with no per-item change events; updateTopics keeps row identity by running
     * a diff instead.
     */
    fun setTopics(topics: List<TopicItem>) {
        this.topics = topics
        notifyDataSetChanged()
    }

    /**
     * The diff is computed against the old list before topics is replaced. topics must already
     * hold the new list when dispatchUpdatesTo runs, so that binds caused by the updates read the
     * new items. calculateDiff runs on the calling thread.
     */
    fun updateTopics(newData: List<TopicItem>) {
        val diffUtil = TopicDiffCallback(oldTopics = topics, newTopics = newData)

        val diffResult = DiffUtil.calculateDiff(diffUtil)

        topics = newData

        diffResult.dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int {
        return topics.size
    }

    override fun getItemViewType(position: Int): Int {
        return getTopicViewType(topics[position])
    }

    override fun onAttachedToRecyclerView(recycler: RecyclerView) {
        super.onAttachedToRecyclerView(recycler)
        recyclerView = recycler
    }

    /**
     * Each holder binds itself and wires its own clicks from the item and the listener.
     */
    override fun onBindViewHolder(holder: BaseTopicViewHolder, position: Int) {
       holder.bind(topics[position], itemClickListener)
    }

    override fun onViewRecycled(holder: BaseTopicViewHolder) {
    }
}
