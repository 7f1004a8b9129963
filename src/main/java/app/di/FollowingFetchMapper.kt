/*
 * Rx function that ignores the incoming topic list and swaps in a forced refetch of following
 * entities, which bypasses the repository's ten-minute reuse.
 */
package app.di

import com.yahoo.otterdroid.following.FollowingMenuFragment
import com.yahoo.otterdroid.model.remote.EntityGroup

import io.reactivex.Single
import io.reactivex.functions.Function

class FollowingFetchMapper(private val loader: FollowingMenuFragment.TopicsLoader) : Function<List<*>, Single<Map<String, EntityGroup>>> {
    override fun apply(topics: List<*>): Single<Map<String, EntityGroup>> = loader.followingRepo.fetchFollowingEntities(true)
}
