/*
 * Parcelable viewability rule with five integer settings that Gson reads from single-letter JSON
 * keys.
 */
package com.dratemex.mobile.ad.client.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Every field defaults to -1 when it is not supplied.
 */
@Parcelize
data class ViewabilityRule(
    @SerializedName("c") val consecutive: Int = -1,
    @SerializedName("p") val pixels: Int = -1,
    @SerializedName("d") val duration: Int = -1,
    @SerializedName("t") val type: Int = -1,
    @SerializedName("a") val audio: Int = -1
) : Parcelable
