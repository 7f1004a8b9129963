/*
 * One slot within a pod, holding untyped aeg entries.
 */
package com.dratemex.mobile.ad.client.model.vrmadconfig

/**
 * hasPrerollAd needs type "PREROLL" and a non-empty aeg list.
 */
data class Slot(
    val aeg: List<Any> = listOf(),
    val type: String = ""
)
