/*
 * One pod of slots in the ad configuration schema.
 */
package com.dratemex.mobile.ad.client.model.vrmadconfig

/**
 * VRMAdConfig.hasPrerollAd looks for pods of type "PREROLL".
 */
data class Pod(
    val slots: List<Slot> = listOf(),
    val type: String = ""
)
