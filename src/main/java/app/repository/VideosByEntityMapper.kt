package app.repository

import com.yahoo.otterdroid.model.remote.RecentTopicsResponse
import io.reactivex.functions.Function

/**
 * Extracts the entity-keyed video map; returns an empty map when videoExperiences is absent.
 */
class VideosByEntityMapper private constructor() : Function<RecentTopicsResponse, Map<String, RecentTopicsResponse.VideoExperiences.VideosByEntity?>> {
  override fun apply(t : RecentTopicsResponse) : Map<String, RecentTopicsResponse.VideoExperiences.VideosByEntity?>? {
    return t.videoExperiences?.videosByEntity ?: emptyMap()
  }
  companion object {
    val instance = VideosByEntityMapper()
  }
}
