package com.dratemex.mobile.ad.client.model

import com.google.gson.annotations.SerializedName

/**
 * Kind of an ad in a pod; "noopp" marks a slot with no ad opportunity.
 */
enum class AdType {
    @SerializedName("noopp")
    NOOPP,
    UNDEFINED
}
