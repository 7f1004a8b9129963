/*
 * Gson model of the audio section: its results array, empty by default.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems

import com.google.gson.annotations.SerializedName

internal data class Audio(
    @field:SerializedName("result")
    val result: Array<Result> = arrayOf()
)
