/*
 * Both callbacks take a nullable location, so listeners must handle having none.
 */
package com.yahoo.android.vemodule

import android.location.Location

/**
 * Told of the device location that VELocationManager holds.
 */
interface VELocationListener {
    fun onLocationUpdated(location: Location?)

    fun onLocationUpdatedAfterAuthChanged(location: Location?)
}
