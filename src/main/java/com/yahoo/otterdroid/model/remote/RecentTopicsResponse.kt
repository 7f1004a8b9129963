/*
 * Models a recent-topics reply whose optional video block maps keys to topic summaries; the
 * companion of RecentTopic turns one summary and its key into an Entity, rewriting the celebrity
 * type's namespace.
 */
package com.yahoo.otterdroid.model.remote

import com.google.gson.annotations.SerializedName

data class RecentTopicsResponse(
  @SerializedName("video_experiences") val videoExperiences: VideoExperiences?
) {
  data class VideoExperiences(
    @SerializedName("fetch_time") val fetchTime: String,
    @SerializedName("percentage_entities_with_videos") val percentageEntitiesWithVideos: Double,
    @SerializedName("total_video_length_in_seconds") val totalVideoLengthInSeconds: Int,
    @SerializedName("videos_by_entity") val videosByEntity: Map<String, RecentTopic>?
  ) {
    data class RecentTopic(
      @SerializedName("image") val image: String,
      @SerializedName("name") val name: String,
      @SerializedName("number_of_videos") val numberOfVideos: Int,
      @SerializedName("total_video_length_in_seconds") val totalVideoLengthInSeconds: Int,
      @SerializedName("type") val type: String,
      @SerializedName("videos_uuids") val videosUuids: List<String>
    ) {
      companion object {
        /**
         * Only "celebrity" is rewritten, to "wiki"; any other type passes through unchanged as its
         * own namespace.
         */
        private fun convertTypeToNamespace(type: String): String {
          return when (type) {
            "celebrity" -> "wiki"
            else -> type
          }
        }
        fun toEntity(recentTopic: RecentTopic, id: String): Entity {
          // Passes an empty string third and a single Image built from the image string, with both
          // integer arguments set to zero.
          return Entity(
            id,
            recentTopic.type,
            "",
            recentTopic.name,
            listOf(
              Image(recentTopic.image, 0, 0)
            ),
            convertTypeToNamespace(recentTopic.type)
          )
        }
      }
    }
  }
}
