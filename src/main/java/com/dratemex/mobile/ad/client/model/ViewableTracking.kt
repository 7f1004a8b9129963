/*
 * Pairs a viewability rule with URL strings, so both can be passed as one Parcelable.
 */
package com.dratemex.mobile.ad.client.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * Defaults to an all -1 rule and no URLs.
 */
@Parcelize
data class ViewableTracking(
    val rule: ViewabilityRule = ViewabilityRule(),
    val urls: List<String> = listOf()
) : Parcelable {

    companion object
}
