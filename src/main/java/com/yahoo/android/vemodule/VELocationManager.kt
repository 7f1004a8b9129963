package com.yahoo.android.vemodule

import android.location.Location

/**
 * Holds the last device location for the schedule request and tells its listeners when it changes.
 */
class VELocationManager private constructor() : VEEventDispatcher<VELocationListener>() {
    var cachedLocation: Location? = null

    companion object {
        @JvmStatic
        val instance = VELocationManager()
    }
}
