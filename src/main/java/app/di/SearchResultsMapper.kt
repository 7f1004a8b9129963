/*
 * Pairs each search response with the query that produced it, using an empty list when the
 * response has no search results.
 */
package app.di

import com.yahoo.otterdroid.model.remote.Entity
import com.yahoo.otterdroid.model.remote.EntitySearchResponse

import io.reactivex.functions.Function

class SearchResultsMapper(private val query: String) : Function<EntitySearchResponse, Pair<String, List<Entity>>> {

    override fun apply(response: EntitySearchResponse): Pair<String, List<Entity>> {
        return Pair(query, response.result.searchResults.orEmpty())
    }
}
