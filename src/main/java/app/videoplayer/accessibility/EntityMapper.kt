/*
 * Turns a response map of entity groups into related-topic items, one for each VE entity given at
 * construction and in the same order. Each VE entity is looked up by id among the entities of the
 * "user_choices" group. A match supplies the item fields; otherwise the VE entity's own fields are
 * used. Follow state comes from the fragment's following repository at the moment of mapping. As
 * an RxJava Function, it can serve as a map step in a stream.
 */
package app.videoplayer.accessibility

import com.yahoo.otterdroid.following.model.BaseTopicItem
import com.yahoo.otterdroid.following.model.FollowableTopic
import com.yahoo.otterdroid.following.model.RelatedTopicItem
import com.yahoo.android.vemodule.models.VEEntity
import com.yahoo.otterdroid.model.remote.EntityGroup
import com.yahoo.otterdroid.ui.fragment.videoplayer.VideoPlayerFragment
import io.reactivex.functions.Function

class EntityMapper(private val fragment: VideoPlayerFragment, private val veEntities: ArrayList<VEEntity>) : Function<Map<String, EntityGroup>, List<BaseTopicItem>> {
    override fun apply(t: Map<String, EntityGroup>): List<BaseTopicItem> {
        val entityResultMap = t
        val relatedTopicsList = ArrayList<BaseTopicItem>()
        // The output always has exactly veEntities.size items. A missing "user_choices" group or
        // an empty map sends every topic down the fallback branch.
        veEntities.forEach { topic ->
            val entityGroups = entityResultMap["user_choices"]
            // Prefer the matching user-choice entity; otherwise build the item from the VE entity itself.
            val foundEntity = entityGroups?.entities?.firstOrNull { it.id == topic.id }
            if (foundEntity != null) {
                relatedTopicsList.add(RelatedTopicItem(foundEntity.id,
                        FollowableTopic.formatTopicLabel(foundEntity.longName, foundEntity.id),
                        foundEntity.images?.firstOrNull()?.url, fragment.followingRepository.getFollowingTopics().containsKey(foundEntity.id),
                        foundEntity.type ?: "", FollowableTopic.formatPlaceholderText(foundEntity.shortName, foundEntity.type),
                        foundEntity.ns ?: ""))
            } else {
                // A null id, type or namespace becomes an empty string here, while the followed
                // flag is checked with the raw id.
                relatedTopicsList.add(RelatedTopicItem(topic.id ?: "",
                        FollowableTopic.formatTopicLabel(topic.longName, topic.id),
                        topic.images?.firstOrNull()?.imageUrl, fragment.followingRepository.getFollowingTopics().containsKey(topic.id),
                        topic.type ?: "", FollowableTopic.formatPlaceholderText(topic.shortName, topic.type),
                        topic.namespace ?: ""))
            }
        }
        return relatedTopicsList
    }
}
