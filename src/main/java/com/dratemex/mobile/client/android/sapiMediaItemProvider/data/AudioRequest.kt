package com.dratemex.mobile.client.android.sapiMediaItemProvider.data

import com.google.gson.annotations.SerializedName

/**
 *This data class is for oRepresentation of request
 *{
 *  "ids": "pal.abc.123.pal.def.456,pal.xyz.789.pal.ghi.012,pal.qwe.221",
 *  "audioInput" : {
 *    "videoConfig" : {
 *}}}]
 */
internal data class AudioRequest(
    @SerializedName("ids")
    val ids: String = "",
    @SerializedName("audioInput")
    val audioInput: AudioInput = AudioInput()
)
