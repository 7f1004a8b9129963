/*
 * Builds URLs by appending a slash and the given pixel path to the environment's trkUrl or adUrl.
 */
package com.valsatec.mobile.vrm.redux.utils

import com.valsatec.mobile.vrm.redux.state.Environment

internal fun atTrk(environment: Environment, pixel: String): String {
    return "${environment.trkUrl}/$pixel"
}

internal fun atAd(environment: Environment, pixel: String): String {
    return "${environment.adUrl}/$pixel"
}
