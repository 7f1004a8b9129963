/*
 * Holds one notification record parsed by Gson from snake_case JSON keys; the window start and end
 * times stay unparsed strings.
 */
package com.yahoo.otterdroid.model.remote

import com.google.gson.annotations.SerializedName

/**
 * Only id and the two window bounds are declared non-null; the display fields may be absent.
 */
data class OnDemandNotification(
  @SerializedName("id") val id: String,
  @SerializedName("window_start_date_time_utc") val windowStartDateTimeUtc: String,
  @SerializedName("window_end_date_time_utc") val windowEndDateTimeUtc: String,
  @SerializedName("title") val title: String?,
  @SerializedName("description") val description: String?,
  @SerializedName("image_url") val imageUrl: String?,
  @SerializedName("deeplink_uri") val deeplinkUri: String?
)
