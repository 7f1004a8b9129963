/*
 * Gson maps this remote config JSON; any key missing from the JSON leaves its field null.
 */
package com.yahoo.android.vemodule.models.remote

import com.google.gson.annotations.SerializedName

data class VERemoteConfigData(
    @SerializedName(value = "cached_time")
    val cachedTime: String?,
    @SerializedName(value = "log_url")
    val logUrl: String?,
    @SerializedName(value = "schedule_url")
    val scheduleUrl: String?
)
