/*
 * Location block of an auth reply; three integer WOEID fields map from snake_case JSON keys.
 */
package com.yahoo.otterdroid.model.remote

import com.google.gson.annotations.SerializedName

data class OtterAuthLocation(
  val country: String,
  @SerializedName("dma_woeid") val dmaWoeid: Int,
  @SerializedName("woeid") val woeId: Int,
  @SerializedName("zip_woeid") val zipWoeId: Int
)
