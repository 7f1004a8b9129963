/*
 * Wraps an entity search reply, in which the "search" object carries the query text and the
 * matching entities under "search_results".
 */
package com.yahoo.otterdroid.model.remote

import com.google.gson.annotations.SerializedName

data class EntitySearchResponse(
    @SerializedName("search") val result: Search
) {
    data class Search(
        val query: String,
        @SerializedName("search_results") val searchResults: List<Entity>? = emptyList()
    )
}
