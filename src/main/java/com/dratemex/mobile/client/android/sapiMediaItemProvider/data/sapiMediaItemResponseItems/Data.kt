/*
 * Gson model of the data object, wrapping the required audio section.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems

import com.google.gson.annotations.SerializedName

internal data class Data(
    @field:SerializedName("audio")
    val audio: Audio
)
