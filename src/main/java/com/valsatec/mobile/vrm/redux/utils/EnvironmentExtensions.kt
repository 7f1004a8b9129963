package com.valsatec.mobile.vrm.redux.utils

import com.valsatec.mobile.vrm.redux.state.Environment

/**
 * Joins with a single slash, so pixel should not begin with one.
 */
internal fun Environment.atTrk(pixel: String): String {
    return "$trkUrl/$pixel"
}

internal fun Environment.atAd(pixel: String): String {
    return "$adUrl/$pixel"
}
