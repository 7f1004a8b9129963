/*
 * Maps the entity list in a pair to followable topic items. For each entity it passes whether the
 * repository's topic cache holds that entity's id. Before mapping, it stores the whole input pair
 * as the fragment's searchResult, and the pair's string is not used.
 */
package app.di

import app.topic.model.FollowableTopicItem
import com.yahoo.otterdroid.following.MoreTopicsFragment
import com.yahoo.otterdroid.model.remote.Entity
import io.reactivex.functions.Function
import kotlin.Pair

internal class TopicListMapper constructor(private val view: MoreTopicsFragment) : Function<Pair<String, List<Entity>>, List<FollowableTopicItem>> {

    @Throws(Exception::class)
    override fun apply(input: Pair<String, List<Entity>>): List<FollowableTopicItem> {
        view.searchResult = input

        val entities = ArrayList<FollowableTopicItem>()
        for (entity in input.second) {
            entities.add(FollowableTopicItem.fromEntity(entity, view.followingRepo.topicCache.containsKey(entity.id)))
        }

        return entities
    }

}
