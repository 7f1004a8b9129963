/*
 * Extension properties turn slot availability, item source kind and a quartile index into short
 * string codes, recomputed on each read.
 */
package com.valsatec.mobile.vrm.redux.state

import com.valsatec.mobile.vrm.redux.state.vrm2.VrmResponse

val Slot.typeLC get() = type.lowercase()

val Slot.taken get() = if (this.slot.equals("AVAIL", ignoreCase = true)) "1" else "2"

val VrmResponse.Success.taken get() = if (this.slot.equals("AVAIL", ignoreCase = true)) "1" else "2"

val Item.Source.medS
    get() = when (this) {
        is Item.Source.Url -> "1"
        is Item.Source.Xml -> "2"
    }

/**
 * Negative values or values above 3 fall through to "100".
 */
val Int.quartileString
    get() = when (this) {
        0 -> "0"
        1 -> "25"
        2 -> "50"
        3 -> "75"
        else -> "100"
    }
