/*
 * Gson-mapped remote config payload whose fields follow snake_case JSON keys, any of which may be
 * null.
 */
package app.config.network

import com.google.gson.annotations.SerializedName

data class VERemoteConfigData (
    @SerializedName("cached_time")
    var cachedTime: String?,

    @SerializedName("log_url")
    var logUrl: String?,

    @SerializedName("schedule_url")
    var scheduleUrl: String?
) {
    /**
     * The no-arg constructor leaves all three fields null.
     */
    constructor() : this(null, null, null)
}
