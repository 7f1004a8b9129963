/*
 * Receives either a parsed schedule response or a VEError.
 */
package com.yahoo.android.vemodule.networking

import com.yahoo.android.vemodule.models.network.VEScheduleResponse

interface VENetworkResponseListener {
    fun onResponse(response: VEScheduleResponse)
    fun onNetworkError(error: VEError)
}
