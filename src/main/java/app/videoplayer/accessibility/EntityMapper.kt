package app.videoplayer.accessibility

import app.topic.model.FollowableItem
import app.topic.model.RelatedTopicItem
import com.yahoo.android.vemodule.models.VEEntity
import com.yahoo.otterdroid.model.remote.EntityGroup
import com.yahoo.otterdroid.ui.fragment.videoplayer.VideoPlayerFragment
import io.reactivex.functions.Function

/**
 * Turns the result map into one related-topic item per VE entity, keeping the order of veEntities.
 */
class EntityMapper<T, R>(private val fragment: VideoPlayerFragment, private val veEntities: ArrayList<VEEntity>) : Function<T, R> {
    override fun apply(t: T): R {
        // The input must be a map; any other type throws ClassCastException here.
        val entityResultMap = t as Map<*, *>
        val relatedTopicsList = ArrayList<RelatedTopicItem>()
        // A missing or null "user_choices" group is not an error; every topic then falls back to
        // its own fields.
        veEntities.forEach { topic ->
            val entityGroups = entityResultMap["user_choices"] as EntityGroup?
            // Prefer the matching user-choice entity; otherwise build the item from the VE entity itself.
            val foundEntity = entityGroups?.entities?.firstOrNull { it.id == topic.id }
            if (foundEntity != null) {
                relatedTopicsList.add(RelatedTopicItem(foundEntity.id,
                        FollowableItem.displayName(foundEntity.longName, foundEntity.id),
                        foundEntity.images?.firstOrNull()?.url, fragment.followingRepository.getFollowingTopics().containsKey(foundEntity.id),
                        foundEntity.type ?: "", FollowableItem.placeholderText(foundEntity.shortName, foundEntity.type),
                        foundEntity.ns ?: ""))
            } else {
                // Null id, type and namespace become empty strings so the item is always built.
                relatedTopicsList.add(RelatedTopicItem(topic.id ?: "",
                        FollowableItem.displayName(topic.longName, topic.id),
                        topic.images?.firstOrNull()?.imageUrl, fragment.followingRepository.getFollowingTopics().containsKey(topic.id),
                        topic.type ?: "", FollowableItem.placeholderText(topic.shortName, topic.type),
                        topic.namespace ?: ""))
            }
        }
        // The list is returned as R unchecked, so R must be a type a list can be cast to.
        @Suppress("UNCHECKED_CAST")
        return relatedTopicsList as R
    }
}
