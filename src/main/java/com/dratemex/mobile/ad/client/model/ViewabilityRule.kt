package com.dratemex.mobile.ad.client.model

import android.os.Parcelable

import h.g.c.z.b
import kotlinx.android.parcel.Parcelize

/**
 * Every field defaults to -1, so a rule built with no arguments or missing keys reads as unset.
 * The single-letter keys name the serialized fields.
 */
@Parcelize
data class ViewabilityRule(
    @b("c") val consecutive: Int = -1,
    @b("p") val pixels: Int = -1,
    @b("d") val duration: Int = -1,
    @b("t") val type: Int = -1,
    @b("a") val audio: Int = -1
) : Parcelable
