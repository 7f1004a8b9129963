/*
 * Inserts each topic from the map's values into the repository synchronously, one at a time; the
 * map keys are not used.
 */
package app.database

import com.yahoo.otterdroid.following.FollowingRepository
import com.yahoo.otterdroid.following.model.FollowableTopic

class TopicInsertRunnable(private val map: Map<String, FollowableTopic>, private val repository: FollowingRepository) : Runnable {
    override fun run() {
        map.values.forEach {
            repository.insertTopicDbSync(it)
        }
    }
}
