/*
 * Gson maps "noad" and "noopp" to the first two constants, while UNDEFINED matches only its own
 * name.
 */
package com.dratemex.mobile.ad.client.model

import com.google.gson.annotations.SerializedName

/**
 * Kind of an ad in a pod; "noopp" marks a slot with no ad opportunity.
 */
enum class AdType {
    @SerializedName("noad")
    NO_AD,
    @SerializedName("noopp")
    NO_OPP,
    UNDEFINED
}
