/*
 * When run, updates the repository's topic cache for this topic, passing false.
 */
package app.di

import app.topic.model.FollowableItem
import io.reactivex.functions.Action

internal class SelectTopicAction constructor(private val repo: FollowingRepository, private val topic: FollowableItem) : Action {

    @Throws(Exception::class)
    override fun run() {
        repo.updateTopicCache(topic, false)
    }
}
