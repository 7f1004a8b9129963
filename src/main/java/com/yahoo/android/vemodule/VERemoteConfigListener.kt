/*
 * Callback contract for remote config results: a config, which may be null, or an error.
 */
package com.yahoo.android.vemodule

import com.yahoo.android.vemodule.models.local.VERemoteConfigEntity
import com.yahoo.android.vemodule.networking.VEError

interface VERemoteConfigListener {
    fun onConfig(config: VERemoteConfigEntity?)
    fun onConfigError(error: VEError)
}
