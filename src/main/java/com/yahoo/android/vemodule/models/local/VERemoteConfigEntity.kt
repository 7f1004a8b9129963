/*
 * Holds the SDK's resolved configuration: site id, cache time, and log and schedule endpoints,
 * each with a fixed fallback. The companion builds it from defaults or from fetched remote config
 * data.
 */
package com.yahoo.android.vemodule.models.local

import android.net.Uri
import com.yahoo.android.vemodule.models.remote.VERemoteConfigData

/**
 * Configurations for SDK
 */
data class VERemoteConfigEntity(
    val siteId: String = "",
    val cachedTime: String? = "",
    val logUri: Uri = Uri.parse("https://log.service.example/log/"),
    val scheduleUri: Uri = getDefaultScheduleUri(siteId)
) {
    companion object {
        /**
         * Only a siteId of exactly "aol" gets the sports host; any other value, including the
         * empty default, gets the schedule host.
         */
        fun getDefaultScheduleUri(siteId: String): Uri {
            return if (siteId == "aol") {
                Uri.parse("https://sports.service.example/v1/video-exp/schedule/")
            } else {
                Uri.parse("https://schedule.service.example/v2/video-exp/schedule/")
            }
        }

        /**
         * A null or empty logUrl or scheduleUrl becomes the fixed default, and this schedule
         * fallback ignores siteId.
         */
        fun fromRemoteConfigData(siteId: String, data: VERemoteConfigData): VERemoteConfigEntity {
            return VERemoteConfigEntity(
                siteId = siteId,
                cachedTime = data.cachedTime,
                logUri = Uri.parse(if (data.logUrl.isNullOrEmpty()) "https://log.service.example/log/" else data.logUrl),
                scheduleUri = Uri.parse(if (data.scheduleUrl.isNullOrEmpty()) "https://schedule.service.example/v2/video-exp/schedule/" else data.scheduleUrl)
            )
        }
    }
}
