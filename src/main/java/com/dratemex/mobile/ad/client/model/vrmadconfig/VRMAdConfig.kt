package com.dratemex.mobile.ad.client.model.vrmadconfig

data class VRMAdConfig(
    val schema: Schema = Schema()
) {
    /** True if a PREROLL pod contains a PREROLL slot with a non-empty aeg list. */
    fun hasPrerollAd(): Boolean =
        schema.pods.any { podIt ->
            (podIt.type == "PREROLL" && podIt.slots.any { it.type == "PREROLL" && it.aeg.isNotEmpty() })
        }
}
