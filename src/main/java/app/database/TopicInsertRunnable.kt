package app.database

import app.data.model.FollowedTopicEntity
import app.di.FollowingRepository
import app.topic.model.FollowableItem

class TopicInsertRunnable(private val map: Map<String, FollowableItem>, private val repository: FollowingRepository) : Runnable {
    override fun run() {
        // One row is inserted per cached topic; an empty map inserts nothing.
        map.values.forEach {
            repository.localDao.insertFollowedTopic(
                FollowedTopicEntity(it.id, it.type, it.placeholderText, it.name, it.imageUrl
                    ?: "", it.namespace, it.following))
        }
    }
}
