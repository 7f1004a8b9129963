/*
 * Gson model of one audio result, with id, meta, streams and status; every field has a default, so
 * Result() needs no arguments.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems

import com.google.gson.annotations.SerializedName

internal data class Result(
    @field:SerializedName("id")
    val id: String = "",
    @field:SerializedName("meta")
    val meta: Meta = Meta(),
    @field:SerializedName("streams")
    val streams: Array<Stream> = arrayOf(),
    @field:SerializedName("status")
    val status: Status = Status()
)
