/*
 * Configuration holding device type, site, language and region for Gson, with @SerializedName
 * tying each property to its JSON key.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data

import com.google.gson.annotations.SerializedName

data class VideoConfig(
        @SerializedName("dev_type") val deviceType : String = "",
        @SerializedName("site") val site : String = "",
        @SerializedName("lang") val language : String = "",
        @SerializedName("region") val region : String = ""
)
